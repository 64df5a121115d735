import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Area 0's tutorial event (key prompt, dialog), then area 1's quest from its start to its completion event. */
public class QuestEventTest {
	private static final int FIRE = GameDriver.FIRE;
	private GameDriver game;

	private int num(String field) throws Exception {
		return game.num("Game", field);
	}

	private void check(String what, final String field, final int value) throws Exception {
		game.waitFor(what, 15000, new GameDriver.Check() {
			public boolean ok() throws Exception {
				return num(field) == value;
			}
		});
	}

	/** 5 first shows the whole page; further 5s page on until play resumes. */
	private void readDialog() throws Exception {
		check("dialog", "currentScreen", 7);
		game.press(FIRE);
		assertEquals(true, game.get("Game", "pageComplete"));
		for (int i = 0; i < 20 && num("currentScreen") == 7; i++) {
			game.press(FIRE);
			game.waitFor("page typed", 5000, new GameDriver.Check() {
				public boolean ok() throws Exception {
					return num("currentScreen") != 7 || Boolean.TRUE.equals(game.get("Game", "pageComplete"));
				}
			});
		}
		check("back in play", "currentScreen", 0);
	}

	@Test
	public void tutorialPromptDialogThenAQuestCompletes() throws Exception {
		game = new GameDriver();
		game.toMainMenu();

		game.toWorldMap();
		game.toPlay(0);
		check("key prompt 5", "tutorialKey", 5);
		game.press(GameDriver.SOFT_LEFT);
		game.press(55);
		assertEquals("LSK and 7 leave the prompt", 5, num("tutorialKey"));
		assertEquals(0, num("currentScreen"));
		game.press(FIRE);
		assertEquals(-1, num("tutorialKey"));
		readDialog();
		Thread.sleep(300);
		assertEquals("the tutorial ended", false, game.call("Storage", "isRunning"));

		// Quit through the system menu, start again and enter area 1: its quest starts with event 4.
		game.press(GameDriver.SOFT_LEFT);
		check("pause", "currentScreen", 2);
		game.press(GameDriver.LEFT);
		game.press(FIRE);
		game.press(GameDriver.UP);
		game.press(FIRE);
		game.waitMenu(0, 10000);
		game.toWorldMap();
		game.toPlay(1);
		Object quests = game.get("Game", "questManager");
		int[] states = (int[]) game.get(quests, "questStates");
		assertEquals(1, states[0]);
		readDialog();
		assertEquals(30, game.num("QuestManager", "targetCount"));

		// Area 2's quest runs beside it (as entering area 2 starts it) and keeps its own counters.
		game.call(quests, "advance", 2, 3);
		assertEquals(1, states[2]);
		// Asked again away from its start place (3), it stays in progress.
		game.call(quests, "advance", 2, 4);
		assertEquals(1, states[2]);
		// Kills count through the method Network.hurt calls, with the enemy type as the place: 山贼 are type 4.
		game.call(quests, "onItemCollected", 3, 0, 100, 200);
		assertEquals("a kill elsewhere does not count", 0, game.num("QuestManager", "progress"));
		for (int i = 0; i < 29; i++) {
			game.call(quests, "onItemCollected", 4, 0, 100, 200);
		}
		assertEquals(29, game.num("QuestManager", "progress"));
		assertEquals(1, states[0]);
		game.call(quests, "onItemCollected", 4, 0, 100, 200);
		assertEquals(2, states[0]);
		assertEquals(1, states[2]);
		assertEquals("寻找凤凰", game.get("QuestManager", "statusText"));
		assertEquals("completion event 5 queued", true, game.call("Storage", "isQueued"));

		// The next stage load runs it.
		game.call("Game", "changeState", (byte) 4);
		game.waitState(4, 20000);
		readDialog();
	}
}
