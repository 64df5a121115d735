import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The scripted events. An event is queued with queue(id) and runs from the next stage load.
 * Its script, /res/event/<id>, is a list of command pairs {op, arg}: 1 waits arg frames, 2 shows
 * key arg as a prompt (Game moves step on when that key is pressed), 3 opens dialog arg, 0 ends
 * the event. step is the index of the current command.
 */
public class Storage {
	static int step;
	/** The dialog the script opens; setCurrentScreen(7) shows it. */
	static int dialog;
	private static int queued = -1;
	private static int running = -1;
	private static short[] script;
	private static int timer;

	static void queue(int id) {
		queued = id;
	}

	static boolean isQueued() {
		return queued >= 0;
	}

	static void startQueued() {
		running = queued;
		queued = -1;
		script = Strings.readNumbers("/res/event/" + running);
		step = 0;
		timer = 0;
		// A met kill or item target hides the enemies (Game's draw) until the next event load.
		Game.questManager.targetMet = false;
	}

	/** An event runs: play runs the script instead of the world, keys and the HUD rest. */
	static boolean isRunning() {
		return running >= 0;
	}

	/** One frame of the script. */
	static void tick() {
		int arg = script[step * 2 + 1];
		switch (script[step * 2]) {
		case 1:
			if (++timer < arg) {
				return;
			}
			timer = 0;
			break;
		case 2:
			Game.tutorialKey = arg;
			return;
		case 3:
			dialog = arg;
			Game.setCurrentScreen(7);
			break;
		default:
			running = -1;
			return;
		}
		++step;
	}

	/** Dialog id of /res/event/dialog: its line id, segments split by form feeds. */
	static String dialogText(int id) {
		String all = "";
		try {
			InputStream in = Storage.class.getResourceAsStream("/res/event/dialog");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			for (int c; (c = in.read()) != -1;) {
				out.write(c);
			}
			in.close();
			all = new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		int start = 0;
		for (int i = 0; i < id; ++i) {
			start = all.indexOf('\n', start) + 1;
		}
		int end = all.indexOf('\n', start);
		return all.substring(start, end < 0 ? all.length() : end);
	}
}
