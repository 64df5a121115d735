/*
 * Stand-in for the outside SMS billing service (not rebuilt here). It answers UNPAID:
 * the send always fails unless a test has set GameSession.paid = true.
 */
public class SendTask extends Thread {

	private final MessageCanvas canvas;

	public SendTask(MessageCanvas c) {
		this.canvas = c;
	}

	/** Sends through the session on this thread, then updates the canvas. */
	public void run() {
		GameSession.pause();
		GameSession.send();
		MessageCanvas.onSessionUpdate(canvas);
	}
}
