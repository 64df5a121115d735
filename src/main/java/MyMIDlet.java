import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: creates the one Game canvas, shows it, and ends the application when the game loop
 * ends.
 */
public class MyMIDlet extends MIDlet {
	static MyMIDlet instance;
	static Game canvas;

	protected void startApp() {
		// Almost all Game state is static, so a resumed MIDlet keeps the one canvas it made.
		if (canvas == null) {
			instance = this;
			canvas = new Game();
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
		// The music players belong to the host, which may outlive the MIDlet: stop them.
		SaveSlots.instance.stopAll();
	}

	void finish() {
		destroyApp(true);
		notifyDestroyed();
	}
}
