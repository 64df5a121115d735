/*
 * Runs one copy of the game through its main menu, map and settings screens, keeping a single
 * static driver for the whole class. The tests run in name order and each starts where the one
 * before left the game, so their order is part of the test: a_ creates the driver and reaches the
 * main menu, the middle tests open a screen and come back to the menu, and i_ ends the MIDlet, so
 * it must run last. Keys go in through the driver, and state is read from Game's static fields or
 * from fields of the game canvas.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;

/** The main menu, music and help jobs, in one run of the game from its start. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
	static GameDriver game;

	/**
	 * Only a_ calls this; the later tests use the field directly, so they rely on a_ having
	 * created the driver.
	 */
	static GameDriver game() throws Exception {
		if (game == null) {
			game = new GameDriver();
		}
		return game;
	}

	static void press(int code) throws Exception {
		game.press(code);
	}

	/**
	 * Both slots of the SaveSlots instance are checked together, because each music choice turns
	 * both on or both off.
	 */
	boolean musicOn(int i) throws Exception {
		return ((boolean[]) game.get(game.get("SaveSlots", "instance"), "musicOn"))[i];
	}

	/**
	 * Reads from the canvas, not from Game: cursorIndex, page and transitionType live on the
	 * canvas.
	 */
	int num(String field) throws Exception {
		return game.num(game.canvas, field);
	}

	/** On the main menu: 6 until entry n, then 5, then screen m after the fade. */
	void open(int n, int m) throws Exception {
		// Six presses are enough to reach any of the six wrapping entries; the assertion fails if
		// the cursor never lands on n.
		for (int i = 0; i < 6 && game.num("Game", "menuIndex") != n; i++) {
			press(GameDriver.RIGHT);
		}
		assertEquals(n, game.num("Game", "menuIndex"));
		press(GameDriver.FIRE);
		game.waitMenu(m, 10000);
	}

	/** The right soft key fades back to the main menu, its cursor still on the entry left. */
	void back() throws Exception {
		// The entry is read before leaving so that the check after the fade can prove the cursor
		// was kept.
		int entry = game.num("Game", "menuIndex");
		press(GameDriver.SOFT_RIGHT);
		game.waitMenu(0, 10000);
		assertEquals(entry, game.num("Game", "menuIndex"));
	}

	@Test
	public void a_soundPromptRightSoftKeyLeavesMusicOff() throws Exception {
		// The sound prompt is screenState 1; its right soft key chooses music off, which leaves
		// volume 0 and the cursor on the second choice.
		game().waitState(1, 10000);
		press(GameDriver.SOFT_RIGHT);
		assertFalse(musicOn(0) || musicOn(1));
		assertEquals(0, game.num("Game", "volume"));
		assertEquals(1, num("cursorIndex"));
		game.waitState(3, 15000);
		game.waitMenu(0, 10000);
	}

	@Test
	public void b_mainMenuFourAndSixWrapOverSixEntries() throws Exception {
		// The cursor starts on entry 0, so LEFT wraps to 5; then RIGHT twice goes 5 to 0 to 1, UP
		// leaves it there and LEFT goes back to 0, which c_ needs.
		press(GameDriver.LEFT);
		assertEquals(5, game.num("Game", "menuIndex"));
		press(GameDriver.RIGHT);
		press(GameDriver.RIGHT);
		assertEquals(1, game.num("Game", "menuIndex"));
		press(GameDriver.UP);
		press(GameDriver.LEFT);
		assertEquals(0, game.num("Game", "menuIndex"));
		assertEquals(0, game.num("Game", "menuState"));
	}

	@Test
	public void c_newGameFadesToMapWithOnlyFirstAreaOpen() throws Exception {
		// Set to a non-zero chapter first, so the 0 checked after the fade proves New game resets
		// it.
		game.set("Game", "chapter", 3);
		press(GameDriver.FIRE);
		// Read right after the key, before the fade ends: the pending transition already names map
		// screen 12.
		assertEquals(12, num("transitionType"));
		game.waitMenu(12, 10000);
		assertEquals(0, game.num("Game", "chapter"));
		assertEquals("[1, 0, 0, 0, 0]", java.util.Arrays.toString((int[]) game.get("Game", "chapterOpen")));
		// RIGHT moves the map cursor from 0 to 1; LEFT twice goes 1 to 0 to 4, wrapping over the
		// five areas, and selectedChapter stays 0 while the cursor moves.
		press(GameDriver.RIGHT);
		assertEquals(1, game.num("Game", "mapCursor"));
		press(GameDriver.LEFT);
		press(GameDriver.LEFT);
		assertEquals(4, game.num("Game", "mapCursor"));
		assertEquals(0, game.num("Game", "selectedChapter"));
		// No wait is needed: the right soft key sets menuState 0 on the same key.
		press(GameDriver.SOFT_RIGHT);
		assertEquals(0, game.num("Game", "menuState"));
		assertEquals(3, game.num("Game", "screenState"));
	}

	@Test
	public void d_musicSettingTwoOnEightOff() throws Exception {
		// Entry 2 opens music screen 3; UP (key 2) turns music on, with slot 1 current and volume
		// 100, and DOWN (key 8) turns it off again.
		open(2, 3);
		press(GameDriver.UP);
		assertTrue(musicOn(0) && musicOn(1));
		assertEquals(1, game.num(game.get("SaveSlots", "instance"), "current"));
		assertEquals(100, game.num("Game", "volume"));
		assertEquals(0, num("cursorIndex"));
		press(GameDriver.DOWN);
		assertFalse(musicOn(0) || musicOn(1));
		assertEquals(0, game.num("Game", "volume"));
		assertEquals(1, num("cursorIndex"));
		back();
	}

	@Test
	public void e_helpPagesTurnWithTwoAndEight() throws Exception {
		// Paging is clamped: with 3 pages, the DOWN presses give 1, 2, 2, and UP at page 0 stays
		// at 0.
		open(3, 4);
		int pages = game.num("Game", "helpPageCount");
		assertTrue(pages > 1);
		assertEquals(0, num("page"));
		press(GameDriver.UP);
		assertEquals(0, num("page"));
		for (int i = 1; i <= pages; i++) {
			press(GameDriver.DOWN);
			assertEquals(Math.min(i, pages - 1), num("page"));
		}
		press(GameDriver.UP);
		assertEquals(pages - 2, num("page"));
		back();
	}

	@Test
	public void f_aboutShowsContactLineFromData() throws Exception {
		open(4, 5);
		// The about screen's lines, joined together, give exactly the contact string held in Game.
		assertEquals("  示例游戏公司客服电话：000-00000000", game.get("Game", "contactInfo"));
		StringBuilder shown = new StringBuilder();
		for (String line : (String[]) game.get("Game", "aboutLines")) {
			shown.append(line);
		}
		assertEquals("  示例游戏公司客服电话：000-00000000", shown.toString());
		back();
	}

	@Test
	public void g_hideAndShowPauseOnlyOffTheMainMenu() throws Exception {
		// On the main menu, hideNotify does not pause the game; on the help screen it switches to
		// pause state 6, and showNotify alone does not leave it.
		game.call(game.canvas, "hideNotify");
		assertEquals(3, game.num("Game", "screenState"));
		open(3, 4);
		game.call(game.canvas, "hideNotify");
		assertEquals(6, game.num("Game", "screenState"));
		game.call(game.canvas, "showNotify");
		Thread.sleep(200);
		assertEquals(6, game.num("Game", "screenState"));
		int page = num("page");
		// The key only ends the pause: the game returns to menu 4 and the help page is not turned.
		press(GameDriver.DOWN);
		assertEquals(3, game.num("Game", "screenState"));
		assertEquals(4, game.num("Game", "menuState"));
		assertEquals(page, num("page"));
		back();
	}

	@Test
	public void h_soundPromptLeftSoftKeyTurnsMusicOn() throws Exception {
		// The cast makes the argument a Byte, because invokeWithArguments cannot narrow an Integer
		// to a byte parameter; state 1 reopens the sound prompt.
		game.call("Game", "changeState", (byte) 1);
		press(GameDriver.SOFT_LEFT);
		assertTrue(musicOn(0) && musicOn(1));
		assertEquals(100, game.num("Game", "volume"));
		game.waitState(3, 15000);
		game.waitMenu(0, 10000);
	}

	@Test
	public void i_exitEndsTheLoopAndTheMidlet() throws Exception {
		// From entry 0, LEFT wraps to entry 5 (exit); FIRE clears Game.running, and the MIDlet is
		// gone once the bridge reports a different current MIDlet.
		final Object midlet = MIDletBridge.getCurrentMIDlet();
		press(GameDriver.LEFT);
		press(GameDriver.FIRE);
		assertFalse((Boolean) game.get("Game", "running"));
		game.waitFor("MIDlet destroyed", 5000, new GameDriver.Check() {
			public boolean ok() {
				return MIDletBridge.getCurrentMIDlet() != midlet;
			}
		});
	}
}
