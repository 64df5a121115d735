import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Array;

import org.junit.Test;

/** Bosses and progress: a boss beaten leads to the next stage, a last stage to the trial end, level 14 to the epilogue. */
public class BossTest {
	/**
	 * Kills each enemy the stage brings through its own hurt, until done holds; whenever none is
	 * alive the camera is put at the level's end so every spawn point fires.
	 */
	static void clear(GameDriver g, GameDriver.Check done) throws Exception {
		Object p = g.get("Game", "player");
		int[] row = ((int[][]) g.get("Game", "sectionBounds"))[3 * g.num("Game", "chapter") + g.num("Game", "stage")];
		long end = System.currentTimeMillis() + 60000;
		while (!done.ok()) {
			assertTrue("stage not cleared in time", System.currentTimeMillis() < end);
			g.set(p, "hp", g.num(p, "maxHp"));
			Object e = g.living();
			if (e != null) {
				g.call(e, "hurt", 9999, 1);
			} else if (g.num("Game", "aliveCount") == 0 && g.num("Game", "cameraOffsetX") < row[row.length - 1] - 240) {
				g.set("Game", "cameraOffsetX", row[row.length - 1] - 240);
				g.set(p, "posX", row[row.length - 1] - 180);
			}
			Thread.sleep(40);
		}
	}

	static void beatBoss(final GameDriver g, int hp) throws Exception {
		final Object boss = Array.get(g.get("Game", "bosses"), 0);
		clear(g, new GameDriver.Check() {
			public boolean ok() throws Exception {
				return g.num(boss, "id") == 0;
			}
		});
		assertEquals(true, g.get("Game", "bossFight"));
		assertEquals(hp, g.num("Game", "bossMaxHp"));
		int stage = g.num("Game", "stage");
		for (int i = 0; i < 10 && g.num("Game", "stage") == stage; i++) {
			g.call(boss, "hurt", hp / 3, 1);
			assertEquals(Math.min(hp, (i + 1) * (hp / 3)), g.num("Game", "bossDamage0"));
			Thread.sleep(100);
		}
		g.waitFor("next stage", 10000, new GameDriver.Check() {
			public boolean ok() throws Exception {
				return g.num("Game", "stage") == stage + 1;
			}
		});
		g.waitPlay(20000, true);
		assertEquals(false, g.get("Game", "bossFight"));
	}

	@Test
	public void bossesLeadOnAndLastStagesEndTheArea() throws Exception {
		final GameDriver g = new GameDriver();
		g.toMainMenu();
		g.toWorldMap();
		CombatTest.enter(g, 1, 0);
		final Object p = g.get("Game", "player");
		int exp = g.num(p, "exp") + 100 * g.num(p, "level");
		beatBoss(g, 360);
		assertEquals(50, ((short[]) g.get("Network", "spawnData")).length);
		assertTrue(g.num(p, "exp") + 100 * g.num(p, "level") > exp);
		beatBoss(g, 360);

		// The area's last stage: no boss; the last kill closes the area and opens the next.
		final Object boss = Array.get(g.get("Game", "bosses"), 0);
		clear(g, new GameDriver.Check() {
			public boolean ok() throws Exception {
				assertEquals(-1, g.num(boss, "id"));
				return g.num("Game", "currentScreen") == 6;
			}
		});
		assertEquals(1, ((int[]) g.get("Game", "chapterOpen"))[2]);
		g.waitFor("world map", 15000, new GameDriver.Check() {
			public boolean ok() throws Exception {
				return g.num("Game", "menuState") == 12 && g.num("Game", "screenState") == 3;
			}
		});
		assertEquals(2, g.num("Game", "mapCursor"));

		// Level 14 ends in the name form, then the victory screen with the epilogue.
		CombatTest.enter(g, 4, 2);
		clear(g, new GameDriver.Check() {
			public boolean ok() throws Exception {
				return g.num("Game", "currentScreen") == 8;
			}
		});
		g.call(g.canvas, "commandAction", g.get("Game", "okCommand"), g.get("Game", "nameForm"));
		assertEquals(3, g.num("Game", "currentScreen"));
		assertNotNull(g.get("Game", "epilogueText"));
	}
}
