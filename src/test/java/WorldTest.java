import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** Entering an area: the stage load, the player's walk-in, the camera and the section lock. */
public class WorldTest {
	private static final int FIRE = GameDriver.FIRE, RIGHT = GameDriver.RIGHT, DOWN = GameDriver.DOWN;
	private GameDriver game;
	private Object player;

	private int num(String field) throws Exception {
		return game.num("Game", field);
	}

	private void waitFor(String what, GameDriver.Check check) throws Exception {
		game.waitFor(what, 15000, check);
	}

	/** Main menu → new game → world map → the area (unlocked and paid in test code) → loading → play. */
	private void enterArea(final int area) throws Exception {
		game.toWorldMap();
		player = game.toPlay(area);
		assertEquals(0, num("currentScreen"));
		assertEquals(false, game.get("CleanupTask", "running"));
		assertEquals(area, num("chapter"));
		assertEquals(0, num("stage"));
	}

	/** The player walks in from the left edge of the screen onto the floor band. */
	private void walkIn() throws Exception {
		assertTrue(game.num(player, "posX") < 0);
		// An area opens with its event (area 0: the 5 prompt, then the dialog's pages).
		game.finishEvent();
		assertEquals(-1, game.num("Storage", "running"));
		game.waitPlay(15000, true);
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
		game.holdUntil(RIGHT, 15000, new GameDriver.Check() {
			public boolean ok() throws Exception {
				return num("cameraOffsetX") == 560;
			}
		});
		game.hold(RIGHT, 1000);
		assertEquals(560, num("cameraOffsetX"));
		assertEquals(0, num("leftBound"));
		assertEquals(800, num("rightBound"));
		assertTrue(game.num(player, "posX") <= 800);

		// The system entry of the pause menu leaves for the main menu.
		game.press(GameDriver.SOFT_LEFT);
		game.press(RIGHT, 4);
		game.press(FIRE);
		game.press(DOWN, 3);
		game.press(FIRE);
		game.waitMenu(0, 15000);

		// Area 1, stage 0 is level 3, sections {0, 400, 800}; its first spawn point fires at once.
		enterArea(1);
		walkIn();
		game.holdUntil(RIGHT, 15000, new GameDriver.Check() {
			public boolean ok() throws Exception {
				return num("cameraOffsetX") == 160;
			}
		});
		game.hold(RIGHT, 1000);
		assertTrue(num("aliveCount") > 0);
		assertEquals(0, num("leftBound"));
		assertEquals(400, num("rightBound"));
		assertEquals(160, num("cameraOffsetX"));
		assertTrue(game.num(player, "posX") <= 400);

		// Every enemy of the section falls; the lock opens to the whole level and the hint shows.
		final Object[] enemies = (Object[]) game.get("Game", "enemies");
		waitFor("section clear", new GameDriver.Check() {
			public boolean ok() throws Exception {
				for (Object e : enemies) {
					if (game.num(e, "id") != -1) {
						game.call(e, "hurt", 1000, 1);
					}
				}
				return Boolean.TRUE.equals(game.get("Game", "sectionClear"));
			}
		});
		assertEquals(800, num("rightBound"));
		assertNotNull(game.get("Game", "hintImage"));
		game.holdUntil(RIGHT, 8000, new GameDriver.Check() {
			public boolean ok() throws Exception {
				return num("cameraOffsetX") >= 300;
			}
		});
		assertEquals(0, num("leftBound"));
		assertEquals(800, num("rightBound"));

		// Every level loads on the shipped data: the task ends and play begins. The loads start from
		// the suspended screen (5), which draws nothing, so no frame is drawn while images are freed.
		for (int level = 0; level < 15; level++) {
			game.call("Game", "setCurrentScreen", 5);
			Thread.sleep(200);
			game.set("Game", "chapter", level / 3);
			game.set("Game", "stage", level % 3);
			game.call("Game", "changeState", (byte) 4);
			game.call("Game", "setCurrentScreen", 0);
			game.waitState(7, 2000);
			game.waitState(4, 15000);
			assertEquals(false, game.get("CleanupTask", "running"));
		}
	}
}
