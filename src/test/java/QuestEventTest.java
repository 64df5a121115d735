import static org.junit.Assert.assertEquals;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;

import org.junit.Test;

/** Area 0's tutorial event (key prompt, dialog), then area 1's quest from its start to its completion event. */
public class QuestEventTest {
	private static final int FIRE = GameDriver.FIRE;
	private GameDriver game;

	/** A static call through a method handle (GameDriver.call fails from a method's 16th call on). */
	private Object call(String cls, Object target, String name, Object... args) throws Throwable {
		for (Method m : game.type(cls).getDeclaredMethods()) {
			if (m.getName().equals(name) && m.getParameterTypes().length == args.length) {
				m.setAccessible(true);
				Object[] all = args;
				if (target != null) {
					all = new Object[args.length + 1];
					all[0] = target;
					System.arraycopy(args, 0, all, 1, args.length);
				}
				return MethodHandles.lookup().unreflect(m).invokeWithArguments(all);
			}
		}
		throw new NoSuchMethodException(name);
	}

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

	/** From the main menu: 5, the world map, 6 steps times, 5, the loading, play. */
	private void enterArea(int steps) throws Exception {
		game.press(FIRE);
		game.waitFor("world map", 10000, new GameDriver.Check() {
			public boolean ok() throws Exception {
				return num("menuState") == 12 && Boolean.TRUE.equals(game.get(game.canvas, "canAttack"));
			}
		});
		((int[]) game.get("Game", "comboDamage"))[1] = 1;
		for (int i = 0; i < steps; i++) {
			game.press(GameDriver.RIGHT);
		}
		game.press(FIRE);
		game.waitState(4, 20000);
	}

	/** 5 first shows the whole page; further 5s page on until play resumes. */
	private void readDialog() throws Exception {
		check("dialog", "currentScreen", 7);
		game.press(FIRE);
		assertEquals(true, game.get("Game", "isDashing"));
		for (int i = 0; i < 20 && num("currentScreen") == 7; i++) {
			game.press(FIRE);
			game.waitFor("page typed", 5000, new GameDriver.Check() {
				public boolean ok() throws Exception {
					return num("currentScreen") != 7 || Boolean.TRUE.equals(game.get("Game", "isDashing"));
				}
			});
		}
		check("back in play", "currentScreen", 0);
	}

	@Test
	public void tutorialPromptDialogThenAQuestCompletes() throws Throwable {
		game = new GameDriver();
		game.toMainMenu();
		((boolean[]) game.get("MessageCanvas", "flags"))[1] = true;

		enterArea(0);
		check("key prompt 5", "lastAction", 5);
		game.press(GameDriver.SOFT_LEFT);
		game.press(55);
		assertEquals("LSK and 7 leave the prompt", 5, num("lastAction"));
		assertEquals(0, num("currentScreen"));
		game.press(FIRE);
		assertEquals(-1, num("lastAction"));
		readDialog();
		Thread.sleep(300);
		assertEquals("the tutorial ended", false, call("Storage", null, "isActive"));

		// Quit through the system menu, start again and enter area 1: its quest starts with event 4.
		game.press(GameDriver.SOFT_LEFT);
		check("pause", "currentScreen", 2);
		game.press(GameDriver.LEFT);
		game.press(FIRE);
		game.press(GameDriver.UP);
		game.press(FIRE);
		game.waitFor("main menu", 10000, new GameDriver.Check() {
			public boolean ok() throws Exception {
				return num("screenState") == 3 && num("menuState") == 0 && Boolean.TRUE.equals(game.get(game.canvas, "canAttack"));
			}
		});
		enterArea(1);
		Object quests = game.get("Game", "inventory");
		int[] states = (int[]) game.get(quests, "questStates");
		assertEquals(1, states[0]);
		readDialog();
		assertEquals(30, game.num("QuestManager", "lastValue"));

		// Area 2's quest runs beside it (as entering area 2 starts it) and keeps its own counters.
		call("QuestManager", quests, "advance", 2, 3);
		assertEquals(1, states[2]);
		// Kills count through the method Network.hurt calls, with the enemy type as the place: 山贼 are type 4.
		call("QuestManager", quests, "onItemCollected", 3, 0, 100, 200);
		assertEquals("a kill elsewhere does not count", 0, game.num("QuestManager", "progress"));
		for (int i = 0; i < 29; i++) {
			call("QuestManager", quests, "onItemCollected", 4, 0, 100, 200);
		}
		assertEquals(29, game.num("QuestManager", "progress"));
		assertEquals(1, states[0]);
		call("QuestManager", quests, "onItemCollected", 4, 0, 100, 200);
		assertEquals(2, states[0]);
		assertEquals(1, states[2]);
		assertEquals("寻找凤凰", game.get("QuestManager", "statusText"));
		assertEquals("completion event 5 queued", true, call("Storage", null, "exists"));

		// The next stage load runs it.
		call("Game", null, "changeState", (byte) 4);
		game.waitState(4, 20000);
		readDialog();
	}
}
