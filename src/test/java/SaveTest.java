import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;

/**
 * Saving from the pause menu, continuing after a new start of the MIDlet, and the name form, in one
 * run: the name form test goes on in the area that Continue entered.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest {
	private static final int FIRE = GameDriver.FIRE, LEFT = GameDriver.LEFT, RIGHT = GameDriver.RIGHT, UP = GameDriver.UP;
	static GameDriver g;

	@Test
	public void a_savedProgressComesBackAfterANewStartAndContinue() throws Exception {
		g = new GameDriver();
		g.toMainMenu();
		// With no save, Continue leaves the main menu as it is.
		g.press(RIGHT);
		g.press(FIRE);
		Thread.sleep(500);
		assertEquals(3, g.num("Game", "screenState"));
		assertEquals(1, g.num("Game", "menuIndex"));

		// New game, area 1 (unlocked as if area 0 were cleared); entering it starts quest 0.
		g.press(LEFT);
		g.toWorldMap();
		Object p = g.toPlay(1);
		g.finishEvent();
		assertEquals(1, g.num("Game", "chapter"));
		g.set(p, "level", 3);
		g.set(p, "exp", 42);
		g.set(p, "maxExp", 250);
		g.call(p, "setAttack", 31);
		g.call(p, "setMaxHp", 300);
		g.call(p, "setHp", 250);
		g.call(p, "setGold", 777);
		g.call(p, "setDefense", 9);
		g.set("Game", "coins", 3);
		((int[]) g.get("Game", "itemCounts"))[7] = 2;
		((Vector) g.get("Game", "treasureIds")).addElement("31");
		((int[]) g.get("Game", "treasureFactor"))[1] = 2;
		Object quests = g.get("Game", "questManager");
		int[] questStates = ((int[]) g.get(quests, "questStates")).clone();
		assertEquals(1, questStates[0]);

		// Pause menu, system menu, quit to the main menu: this saves.
		g.press(GameDriver.SOFT_LEFT);
		g.press(LEFT);
		g.press(FIRE);
		g.press(UP);
		g.press(FIRE);
		g.waitMenu(0, 20000);

		restart(g);
		g.toMainMenu();
		g.press(RIGHT);
		g.press(FIRE);
		g.waitPlay(20000, false);
		assertEquals(1, g.num("Game", "chapter"));
		assertEquals(0, g.num("Game", "stage"));
		assertArrayEquals(new int[] { 1, 1, 0, 0, 0 }, (int[]) g.get("Game", "chapterOpen"));
		p = g.get("Game", "player");
		assertEquals(3, g.num(p, "level"));
		assertEquals(42, g.num(p, "exp"));
		assertEquals(250, g.num(p, "maxExp"));
		assertEquals(31, ((Number) g.call(p, "getAttack")).intValue());
		assertEquals(300, ((Number) g.call(p, "getMaxHp")).intValue());
		assertEquals(300, ((Number) g.call(p, "getHp")).intValue());
		assertEquals(777, ((Number) g.call(p, "getGold")).intValue());
		assertEquals(9, ((Number) g.call(p, "getDefense")).intValue());
		assertEquals(3, g.num("Game", "coins"));
		assertEquals(2, ((int[]) g.get("Game", "itemCounts"))[7]);
		assertEquals("[31]", g.get("Game", "treasureIds").toString());
		assertEquals(2, ((int[]) g.get("Game", "treasureFactor"))[1]);
		quests = g.get("Game", "questManager");
		assertArrayEquals(questStates, (int[]) g.get(quests, "questStates"));
		assertEquals("杀死山贼", g.get("QuestManager", "statusText"));

		// No life left, the revive refused: game over; 返回 saves the dead player; Continue enters
		// with the player alive at full HP and the rest kept.
		g.set("Game", "coins", 0);
		g.finishEvent();
		g.waitPlay(20000, true);
		g.call(p, "hurt", 1000, 0);
		final Object offer = g.get("Game", "gameData");
		g.waitFor("the revive offer", 5000, new GameDriver.Check() {
			public boolean ok() throws Exception {
				return GameDriver.display().getCurrent() == offer && g.get(offer, "lines") != null;
			}
		});
		g.press(GameDriver.SOFT_RIGHT);
		g.waitFor("game over", 5000, new GameDriver.Check() {
			public boolean ok() throws Exception {
				return g.num("Game", "currentScreen") == 4;
			}
		});
		g.press(GameDriver.SOFT_RIGHT);
		g.waitMenu(0, 20000);
		g.press(RIGHT);
		g.press(FIRE);
		g.waitPlay(20000, false);
		p = g.get("Game", "player");
		assertEquals(300, ((Number) g.call(p, "getHp")).intValue());
		assertEquals(3, g.num(p, "level"));
		assertEquals(0, g.num(p, "state"));
	}

	@Test
	public void b_nameFormKeepsTheNameAndScoreOnOkAndNothingOnBack() throws Exception {
		Object p = g.get("Game", "player");
		g.set(p, "score", 1234);
		// The end of the last level (area 4, stage 2, chapter flag -1) opens the name form.
		g.set("Game", "chapter", 4);
		g.set("Game", "stage", 2);
		((int[]) g.get("Game", "clearedChapters"))[4] = -1;
		g.waitFor("the name form", 10000, new GameDriver.Check() {
			public boolean ok() throws Exception {
				return g.num("Game", "currentScreen") == 8;
			}
		});
		Object form = g.get("Game", "nameForm");
		assertEquals(form, Display.getDisplay((MIDlet) g.get("MyMIDlet", "instance")).getCurrent());
		((TextField) g.get("Game", "nameField")).setString(" AB");
		g.call(g.canvas, "commandAction", g.get("Game", "okCommand"), form);
		assertEquals(3, g.num("Game", "currentScreen"));
		assertArrayEquals(new String[] { "AB" }, (String[]) g.get("Game", "highScoreNames"));
		assertEquals(1234, ((int[]) g.get("Game", "highScores"))[0]);
		assertEquals(0, ((int[]) g.get("Game", "highScores"))[1]);
		// The table comes back from its record store.
		g.set("Game", "highScoreNames", null);
		g.set("Game", "highScores", new int[10]);
		g.call("Interactable", "loadHighScores");
		assertArrayEquals(new String[] { "AB" }, (String[]) g.get("Game", "highScoreNames"));
		assertEquals(1234, ((int[]) g.get("Game", "highScores"))[0]);

		// Back keeps the table as it was, in memory and in the store.
		g.set(p, "score", 5000);
		g.call("Game", "setCurrentScreen", 8);
		g.call(g.canvas, "commandAction", g.get("Game", "backCommand"), g.get("Game", "nameForm"));
		assertEquals(3, g.num("Game", "currentScreen"));
		g.call("Interactable", "loadHighScores");
		assertArrayEquals(new String[] { "AB" }, (String[]) g.get("Game", "highScoreNames"));
		assertEquals(1234, ((int[]) g.get("Game", "highScores"))[0]);
	}

	/**
	 * Quits the MIDlet from the main menu and starts it again in the same emulator, which keeps its
	 * memory record stores; the driver then reaches the new MIDlet's classes.
	 */
	private static void restart(final GameDriver g) throws Exception {
		while (g.num("Game", "menuIndex") != 5) {
			g.press(LEFT);
		}
		g.press(FIRE);
		g.waitFor("the game to end", 5000, new GameDriver.Check() {
			public boolean ok() {
				return !MIDletBridge.getCurrentMIDlet().getClass().getName().equals("MyMIDlet");
			}
		});
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		g.attach();
	}
}
