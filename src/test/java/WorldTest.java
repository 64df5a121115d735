import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

/** Entering an area: the stage load, the player's walk-in, the camera and the section lock. */
public class WorldTest {
	private static final int FIRE = GameDriver.FIRE, RIGHT = GameDriver.RIGHT, DOWN = GameDriver.DOWN;
	private GameDriver game;
	private Object player;

	/** Keys go in through the emulator's display, as its keypad sends them. */
	private void key(int code, long millis) throws Exception {
		holdUntil(code, millis, null);
	}

	/** Holds a key for the time given, or until the check holds (failing if it does not). */
	private void holdUntil(int code, long millis, GameDriver.Check check) throws Exception {
		DisplayAccess d = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
		d.keyPressed(code);
		try {
			if (check == null) {
				Thread.sleep(millis);
			} else {
				game.waitFor("check while holding " + code, millis, check);
			}
		} finally {
			d.keyReleased(code);
			Thread.sleep(150);
		}
	}

	private MethodHandle handle(String cls, String name, Class<?>... args) throws Exception {
		Method m = game.type(cls).getDeclaredMethod(name, args);
		m.setAccessible(true);
		return MethodHandles.lookup().unreflect(m);
	}

	private int num(String field) throws Exception {
		return game.num("Game", field);
	}

	private void waitFor(String what, GameDriver.Check check) throws Exception {
		game.waitFor(what, 15000, check);
	}

	/** Main menu → new game → world map → the area (unlocked and paid in test code) → loading → play. */
	private void enterArea(final int area) throws Exception {
		key(FIRE, 150);
		waitFor("world map", new GameDriver.Check() {
			public boolean ok() throws Exception {
				return num("menuState") == 12 && Boolean.TRUE.equals(game.get(game.canvas, "canAttack"));
			}
		});
		((int[]) game.get("Game", "comboDamage"))[area] = 1;
		for (int i = 0; i < area; i++) {
			key(RIGHT, 150);
		}
		((boolean[]) game.get("MessageCanvas", "flags"))[1] = true;
		key(FIRE, 150);
		game.waitState(7, 2000);
		game.waitState(4, 15000);
		assertEquals(0, num("currentScreen"));
		assertEquals(false, game.get("CleanupTask", "running"));
		assertEquals(area, num("barIndex"));
		assertEquals(0, num("stage"));
		player = game.get("Game", "player");
	}

	/** The player walks in from the left edge of the screen onto the floor band. */
	private void walkIn() throws Exception {
		assertTrue(game.num(player, "posX") < 0);
		// An area opens with its event (area 0: the 5 prompt, then the dialog's pages).
		for (int i = 0; i < 12 && game.num("Storage", "running") >= 0; i++) {
			key(FIRE, 150);
		}
		assertEquals(-1, game.num("Storage", "running"));
		waitFor("walk-in", new GameDriver.Check() {
			public boolean ok() throws Exception {
				return Boolean.FALSE.equals(game.get(player, "entering"));
			}
		});
		assertTrue(game.num(player, "posX") > 30);
		assertEquals(245, game.num(player, "posY"));
		assertEquals(0, num("cameraOffsetX"));
	}

	@Test
	public void enteringAreasLoadsTheStageAndTheCameraHoldsInsideTheSections() throws Exception {
		game = new GameDriver();
		game.toMainMenu();

		enterArea(0);
		Object[] images = (Object[]) game.get("Engine", "actorImages");
		for (int i = 0; i < images.length; i++) {
			assertNotNull("actor image " + i, images[i]);
		}
		walkIn();
		// One section {0, 800}: the camera follows the player to the right and stops at 800 - 240.
		holdUntil(RIGHT, 15000, new GameDriver.Check() {
			public boolean ok() throws Exception {
				return num("cameraOffsetX") == 560;
			}
		});
		key(RIGHT, 1000);
		assertEquals(560, num("cameraOffsetX"));
		assertEquals(0, num("leftBound"));
		assertEquals(800, num("rightBound"));
		assertTrue(game.num(player, "posX") <= 800);

		// The system entry of the pause menu leaves for the main menu.
		key(GameDriver.SOFT_LEFT, 150);
		for (int i = 0; i < 4; i++) {
			key(RIGHT, 150);
		}
		key(FIRE, 150);
		for (int i = 0; i < 3; i++) {
			key(DOWN, 150);
		}
		key(FIRE, 150);
		waitFor("main menu", new GameDriver.Check() {
			public boolean ok() throws Exception {
				return game.num("Game", "screenState") == 3 && num("menuState") == 0 && Boolean.TRUE.equals(game.get(game.canvas, "canAttack"));
			}
		});

		// Area 1, stage 0 is level 3, sections {0, 400, 800}; its first spawn point fires at once.
		enterArea(1);
		walkIn();
		holdUntil(RIGHT, 15000, new GameDriver.Check() {
			public boolean ok() throws Exception {
				return num("cameraOffsetX") == 160;
			}
		});
		key(RIGHT, 1000);
		assertTrue(num("aliveCount") > 0);
		assertEquals(0, num("leftBound"));
		assertEquals(400, num("rightBound"));
		assertEquals(160, num("cameraOffsetX"));
		assertTrue(game.num(player, "posX") <= 400);

		// Every enemy of the section falls; the lock opens to the whole level and the hint shows.
		final MethodHandle hurt = handle("Network", "hurt", int.class, int.class);
		final Object[] enemies = (Object[]) game.get("Game", "enemies");
		waitFor("section clear", new GameDriver.Check() {
			public boolean ok() throws Exception {
				for (Object e : enemies) {
					if (game.num(e, "id") != -1) {
						try {
							hurt.invoke(e, 1000, 1);
						} catch (Throwable t) {
							throw new Exception(t);
						}
					}
				}
				return Boolean.TRUE.equals(game.get("Game", "atEdge"));
			}
		});
		assertEquals(800, num("rightBound"));
		assertNotNull(game.get("Game", "hintImage"));
		holdUntil(RIGHT, 8000, new GameDriver.Check() {
			public boolean ok() throws Exception {
				return num("cameraOffsetX") >= 300;
			}
		});
		assertEquals(0, num("leftBound"));
		assertEquals(800, num("rightBound"));

		// Every level loads on the shipped data: the task ends and play begins. The loads start from
		// the suspended screen (5), which draws nothing, so no frame is drawn while images are freed.
		MethodHandle screen = handle("Game", "setCurrentScreen", int.class);
		MethodHandle change = handle("Game", "changeState", byte.class);
		for (int level = 0; level < 15; level++) {
			try {
				screen.invoke(5);
				Thread.sleep(200);
				game.set("Game", "barIndex", level / 3);
				game.set("Game", "stage", level % 3);
				change.invoke((byte) 4);
				screen.invoke(0);
			} catch (Throwable t) {
				throw new Exception(t);
			}
			game.waitState(7, 2000);
			game.waitState(4, 15000);
			assertEquals(false, game.get("CleanupTask", "running"));
		}
	}
}
