/*
 * Stand-in for the outside SMS billing service (not rebuilt here). It answers UNPAID:
 * every send fails. Only test code may set GameSession.paid = true to simulate a paid send.
 */
public class GameSession {

	/** Test hook only: main code never sets this. While false, every send fails. */
	static boolean paid = false;

	/** Messages sent in this session (MessageCanvas resets it to 0). */
	static int sent = 0;
	/** Messages needed to complete the purchase. */
	static int total = 1;
	/** Text before and after "您已发送N条，还需发送M条。" on the prompt. */
	static String prefix = "";
	static String suffix = "";
	/** Completion text (screen 30). */
	static String text = "";
	/** Failure text (screen 27). */
	static String retryText = "";
	/** Lines for state 2 (failed with messages). */
	static String[] messages = new String[0];

	/** -1 failed/retry, 0 ready/next message, 1 cancelled, 2 failed with messages. */
	private static int state = 0;

	public GameSession() {
		state = 0;
		retryText = "发送失败，请检查网络后重试。";
		messages = new String[] { "发送失败。" };
		suffix = "按左软键发送，右软键退出。";
		switch (MessageCanvas.kind) {
		case 1:
			total = 2;
			prefix = "开启完整游戏，可进入全部地区。";
			text = "购买成功，全部地区已开启。";
			break;
		case 2:
			total = 1;
			prefix = "复活后可继续本局游戏。";
			text = "购买成功，按返回键复活。";
			break;
		case 3:
			total = 1;
			prefix = "开启全部技能。";
			text = "购买成功，技能已开启。";
			break;
		default:
			total = 1;
			prefix = "";
			text = "购买成功。";
			break;
		}
		MessageCanvas.switchPending = true;
	}

	public int getState() {
		return state;
	}

	static void setState(int s) {
		state = s;
	}

	/** The one stand-in send: fails unless a test has set paid. */
	static synchronized void send() {
		if (paid) {
			sent++;
			state = 0;
		} else {
			state = -1;
		}
	}

	/** Simulated network time, used by SendTask and RetryTask. */
	static void pause() {
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
		}
	}
}
