import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Array;

import org.junit.Test;

/** Enemies and combat: kills and their rewards, the player hit, lives running out to game over. */
public class CombatTest {
	/** From the world map, with the full game paid, into stage s of area a (its quest done, so no event). */
	static void enter(GameDriver g, int a, int s) throws Exception {
		int[] quests = (int[]) g.get(g.get("Game", "questManager"), "questStates");
		for (int q = 0; q < 8; q += 2) {
			quests[q] = 2;
		}
		g.set("Game", "stage", s);
		g.toPlay(a);
		g.waitPlay(20000, true);
		assertEquals(a, g.num("Game", "chapter"));
	}

	@Test
	public void killsPayHitsHurtAndLostLivesEndInGameOver() throws Exception {
		final GameDriver g = new GameDriver();
		g.toMainMenu();
		g.toWorldMap();
		enter(g, 1, 0);
		assertEquals(60, ((short[]) g.get("Network", "spawnData")).length);
		final Object p = g.get("Game", "player");
		// The shop keeper of the stage's wave records offers the shop only while the player is near.
		Object keeper = Array.get(g.get("Game", "sceneActors"), 0);
		assertEquals(0, g.num(keeper, "type"));
		int x = g.num(p, "posX");
		g.set(p, "posX", g.num(keeper, "x") - 30);
		g.waitFor("shop offer", 2000, new GameDriver.Check() {
			public boolean ok() throws Exception {
				return (Boolean) g.get("Game", "nearShop");
			}
		});
		g.set(p, "posX", x);
		g.waitFor("no shop offer", 2000, new GameDriver.Check() {
			public boolean ok() throws Exception {
				return !(Boolean) g.get("Game", "nearShop");
			}
		});
		// The kill quest of this area (quest 0, 山贼 = type 4) counts the kills.
		((int[]) g.get(g.get("Game", "questManager"), "questStates"))[0] = 1;
		int[] counts = new int[1];
		((java.util.Hashtable) g.get(g.get("Game", "questManager"), "activeQuests")).put("0", counts);
		int exp = g.num(p, "exp"), gold = g.num(p, "gold");
		// The first enemies come from the right edge; walk at them and fight.
		g.hold(GameDriver.RIGHT, 600);
		long end = System.currentTimeMillis() + 30000;
		int score = 0;
		while (g.num(p, "kills") == 0 && System.currentTimeMillis() < end) {
			g.press(GameDriver.FIRE);
			score = Math.max(score, g.num(p, "score"));
		}
		assertTrue(g.num(p, "kills") > 0);
		assertTrue(g.num(p, "exp") > exp || g.num(p, "level") > 0);
		assertTrue(g.num(p, "gold") > gold);
		assertTrue(Math.max(score, g.num(p, "score")) > 0);
		assertEquals(g.num(p, "kills"), counts[0]);
		// Standing still, the next enemy reaches the player and strikes.
		g.waitFor("a hit", 30000, new GameDriver.Check() {
			public boolean ok() throws Exception {
				return g.num(p, "hp") < g.num(p, "maxHp");
			}
		});

		// Two lives' worth: the first death brings the player back, the second opens the revive offer.
		g.set("Game", "coins", 1);
		for (int life = 0; life < 2; life++) {
			g.waitFor("an enemy", 20000, new GameDriver.Check() {
				public boolean ok() throws Exception {
					return g.living() != null;
				}
			});
			Object e = g.living();
			g.set(e, "x", g.num(p, "posX") + 30);
			g.set(e, "y", g.num(p, "posY"));
			g.call(p, "setHp", 1);
			g.waitFor("death", 20000, new GameDriver.Check() {
				public boolean ok() throws Exception {
					return g.num(p, "hp") == 0;
				}
			});
			if (life == 0) {
				g.waitFor("respawn", 5000, new GameDriver.Check() {
					public boolean ok() throws Exception {
						return g.num(p, "hp") == g.num(p, "maxHp");
					}
				});
				assertEquals(0, g.num("Game", "coins"));
			}
		}
		g.waitFor("revive offer", 5000, new GameDriver.Check() {
			public boolean ok() throws Exception {
				return g.num("MessageCanvas", "kind") == 2 && g.get("GameSession", "prefix") != null;
			}
		});
		g.press(GameDriver.SOFT_RIGHT);
		g.waitFor("game over", 3000, new GameDriver.Check() {
			public boolean ok() throws Exception {
				return g.num("Game", "currentScreen") == 4;
			}
		});
		assertEquals(5, g.num(Array.get(g.get("Game", "sceneActors"), 5), "type"));
		// The offer screen had paused the game (hideNotify); a key resumes it on the game-over screen.
		g.waitState(6, 3000);
		g.press(GameDriver.FIRE);
		g.waitState(4, 3000);
		Thread.sleep(1500);
		g.press(GameDriver.SOFT_LEFT);
		g.waitFor("world map", 5000, new GameDriver.Check() {
			public boolean ok() throws Exception {
				return g.num("Game", "menuState") == 12 && g.num("Game", "screenState") == 3;
			}
		});
	}
}
