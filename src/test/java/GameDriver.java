import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the game in MicroEmulator's headless host, as the phone would, and reaches its classes
 * through the MIDlet's own class loader. Keys go in through the canvas; state is read back from
 * the game's fields.
 */
public class GameDriver {
	public static final int UP = 50, DOWN = 56, LEFT = 52, RIGHT = 54, FIRE = 53, SOFT_LEFT = -6, SOFT_RIGHT = -7;
	/** The current MIDlet's class loader and its game canvas (attach finds them again after a restart). */
	public ClassLoader loader;
	public Object canvas;

	public GameDriver() throws Exception {
		Thread host = new Thread() {
			public void run() {
				Headless.main(new String[] { "--rms", "memory", "--resizableDevice", "240", "320", "--appclasspath", System.getProperty("app.cp"), "MyMIDlet" });
			}
		};
		host.setDaemon(true);
		host.start();
		for (int i = 0; i < 200 && MIDletBridge.getCurrentMIDlet() == null; i++) {
			Thread.sleep(50);
		}
		attach();
	}

	/** Reaches the current MIDlet: its class loader, then its canvas once made. */
	public void attach() throws Exception {
		loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
		Object made = null;
		for (int i = 0; i < 200 && (made = get("MyMIDlet", "canvas")) == null; i++) {
			Thread.sleep(50);
		}
		canvas = made;
	}

	public Class<?> type(String name) throws Exception {
		return loader.loadClass(name);
	}

	private static Field field(Class<?> c, String name) throws Exception {
		for (; c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f;
			} catch (NoSuchFieldException e) {
			}
		}
		throw new NoSuchFieldException(name);
	}

	/** A static field of a game class. */
	public Object get(String cls, String name) throws Exception {
		return field(type(cls), name).get(null);
	}

	public void set(String cls, String name, Object value) throws Exception {
		field(type(cls), name).set(null, value);
	}

	/** A field of a game object. */
	public Object get(Object obj, String name) throws Exception {
		return field(obj.getClass(), name).get(obj);
	}

	public void set(Object obj, String name, Object value) throws Exception {
		field(obj.getClass(), name).set(obj, value);
	}

	public int num(String cls, String name) throws Exception {
		return ((Number) get(cls, name)).intValue();
	}

	public int num(Object obj, String name) throws Exception {
		return ((Number) get(obj, name)).intValue();
	}

	/**
	 * Calls a method of a game object (or a static one when target is a class name). It goes through
	 * a method handle: Method.invoke fails from a method's 16th call on, as the JDK's generated
	 * accessor cannot load under the MIDlet's class loader.
	 */
	public Object call(Object target, String name, Object... args) throws Exception {
		Class<?> c = target instanceof String ? type((String) target) : target.getClass();
		Object self = target instanceof String ? null : target;
		for (; c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
					m.setAccessible(true);
					Object[] all = args;
					if (self != null) {
						all = new Object[args.length + 1];
						all[0] = self;
						System.arraycopy(args, 0, all, 1, args.length);
					}
					try {
						return MethodHandles.lookup().unreflect(m).invokeWithArguments(all);
					} catch (Exception | Error e) {
						throw e;
					} catch (Throwable t) {
						throw new Exception(t);
					}
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** The emulator's display of the current MIDlet. */
	public static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
	}

	/** Puts a key down, or lets it up, through the emulator's display as its keypad does. */
	public void key(int keyCode, boolean down) {
		if (down) {
			display().keyPressed(keyCode);
		} else {
			display().keyReleased(keyCode);
		}
	}

	/** Holds a key for the given time, sent through the emulator's display as its keypad does. */
	public void hold(int keyCode, long millis) throws Exception {
		holdUntil(keyCode, millis, null);
	}

	/** Holds a key until the check holds (failing after the time), or for the time without a check. */
	public void holdUntil(int keyCode, long millis, Check check) throws Exception {
		DisplayAccess display = display();
		display.keyPressed(keyCode);
		try {
			if (check == null) {
				Thread.sleep(millis);
			} else {
				waitFor("check while holding " + keyCode, millis, check);
			}
		} finally {
			display.keyReleased(keyCode);
			Thread.sleep(120);
		}
	}

	/** Presses a key and holds it until a frame takes it (at most 2 s), as a player's tap. */
	public void press(int keyCode) throws Exception {
		DisplayAccess display = display();
		display.keyPressed(keyCode);
		Thread.sleep(100);
		for (int i = 0; i < 50 && num("Game", "pressedKey") != 0; i++) {
			Thread.sleep(40);
		}
		display.keyReleased(keyCode);
		Thread.sleep(100);
	}

	public void press(int keyCode, int times) throws Exception {
		for (int i = 0; i < times; i++) {
			press(keyCode);
		}
	}

	public interface Check {
		boolean ok() throws Exception;
	}

	/** Waits until the check holds; fails after the timeout. */
	public void waitFor(String what, long millis, Check check) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!check.ok()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			Thread.sleep(40);
		}
	}

	public void waitState(final int screenState, long millis) throws Exception {
		waitFor("screenState " + screenState, millis, new Check() {
			public boolean ok() throws Exception {
				return num("Game", "screenState") == screenState;
			}
		});
	}

	/** Waits until menu screen m (screenState 3) stands and its fade has ended. */
	public void waitMenu(final int m, long millis) throws Exception {
		waitFor("menu " + m, millis, new Check() {
			public boolean ok() throws Exception {
				return num("Game", "screenState") == 3 && num("Game", "menuState") == m
						&& Boolean.TRUE.equals(get(canvas, "fadeInDone")) && Boolean.TRUE.equals(get(canvas, "fadeOutDone"));
			}
		});
	}

	/**
	 * Waits for play: screenState 4 on the play screen (0) with the stage loaded; with walkedIn, also
	 * until frames run and the player has walked in.
	 */
	public void waitPlay(long millis, final boolean walkedIn) throws Exception {
		waitFor(walkedIn ? "walk-in" : "play", millis, new Check() {
			public boolean ok() throws Exception {
				return num("Game", "screenState") == 4 && num("Game", "currentScreen") == 0 && !(Boolean) get("CleanupTask", "running")
						&& (!walkedIn || num("Game", "frameTick") > 0 && !(Boolean) get(get("Game", "player"), "entering"));
			}
		});
	}

	/** From the start: logo, sound prompt (music off), loading, the main menu. */
	public void toMainMenu() throws Exception {
		waitState(1, 10000);
		press(SOFT_RIGHT);
		waitState(3, 15000);
		waitMenu(0, 5000);
	}

	/** From the main menu: 5 (New game), then the world map after its fade. */
	public void toWorldMap() throws Exception {
		press(FIRE);
		waitMenu(12, 20000);
	}

	/**
	 * From the world map: the area, paid (purchase flag 1) and unlocked in test code, under the cursor
	 * (6 until it stands there), then 5, the loading screen (7) and play; returns the player.
	 */
	public Object toPlay(int area) throws Exception {
		waitMenu(12, 20000);
		((boolean[]) get("MessageCanvas", "flags"))[1] = true;
		((int[]) get("Game", "chapterOpen"))[area] = 1;
		for (int i = 0; i < 5 && num("Game", "selectedChapter") != area; i++) {
			press(RIGHT);
		}
		press(FIRE);
		waitState(7, 2000);
		waitPlay(20000, false);
		return get("Game", "player");
	}

	/** Answers the area's scripted event until it ends: the key each prompt shows, 5 in its dialogs. */
	public void finishEvent() throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (num("Game", "currentScreen") == 7 || num("Storage", "running") >= 0) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for the event to end");
			}
			int action = num("Game", "tutorialKey");
			if (num("Game", "currentScreen") == 7) {
				press(FIRE);
			} else if (action == 5 || action == 7 || action == 9) {
				press(48 + action);
			} else {
				Thread.sleep(40);
			}
		}
	}

	/** The enemy in slot i. */
	public Object enemy(int i) throws Exception {
		return ((Object[]) get("Game", "enemies"))[i];
	}

	/** The first living enemy, or null. */
	public Object living() throws Exception {
		for (int i = 0; i < 20; i++) {
			if ((Boolean) get(enemy(i), "active")) {
				return enemy(i);
			}
		}
		return null;
	}
}
