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
	public final ClassLoader loader;
	public final Object canvas;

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

	/** Calls a method of a game object (or a static one when target is a class name). */
	public Object call(Object target, String name, Object... args) throws Exception {
		Class<?> c = target instanceof String ? type((String) target) : target.getClass();
		Object self = target instanceof String ? null : target;
		for (; c != null; c = c.getSuperclass()) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
					m.setAccessible(true);
					return m.invoke(self, args);
				}
			}
		}
		throw new NoSuchMethodException(name);
	}

	/** Holds a key for the given time, sent through the emulator's display as its keypad does. */
	public void hold(int keyCode, long millis) throws Exception {
		DisplayAccess display = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
		display.keyPressed(keyCode);
		Thread.sleep(millis);
		display.keyReleased(keyCode);
		Thread.sleep(120);
	}

	/** Presses a key and holds it until a frame takes it (at most 2 s), as a player's tap. */
	public void press(int keyCode) throws Exception {
		DisplayAccess display = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
		display.keyPressed(keyCode);
		Thread.sleep(100);
		for (int i = 0; i < 50 && num("Game", "pressedKey") != 0; i++) {
			Thread.sleep(40);
		}
		display.keyReleased(keyCode);
		Thread.sleep(100);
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

	/** From the start: logo, sound prompt (music off), loading, the main menu. */
	public void toMainMenu() throws Exception {
		waitState(1, 10000);
		press(SOFT_RIGHT);
		waitState(3, 15000);
		waitFor("main menu", 5000, new Check() {
			public boolean ok() throws Exception {
				return num("Game", "menuState") == 0 && Boolean.TRUE.equals(get(canvas, "canAttack"));
			}
		});
	}
}
