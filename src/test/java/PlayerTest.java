/*
 * Drives the player's controls in live play, using one game that is started once for the class and
 * brought into area 0 before any test runs. The tests run in name order on the same player; most
 * start with place(), which resets the position, facing and HP, but other changes carry over, such
 * as the purchase flag set in c_, the level gained in f_ and the lives spent in h_. Timing is
 * measured in frames() sleeps of 85 ms each, so the assertions made after a wait assume the game
 * keeps about that pace. Network.talking is set after the opening event, and h_ clears it only
 * until the target enemy lands one blow.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The player's controls in play, with the stand-in set paid; the boss stands still beside it. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayerTest {
	static GameDriver game;
	static Object player;

	/**
	 * Reads an int field of the player, such as posX, state, hp or attack.
	 */
	static int p(String field) throws Exception {
		return game.num(player, field);
	}

	/**
	 * Sleeps for about n frames, at 85 ms per frame.
	 */
	static void frames(int n) throws Exception {
		Thread.sleep(n * 85L);
	}

	/** New game, the world map, area 0 (paid in test code), loading, the tutorial prompt and dialog. */
	@BeforeClass
	public static void play() throws Exception {
		game = new GameDriver();
		game.toMainMenu();
		game.toWorldMap();
		player = game.toPlay(0);
		assertEquals(0, game.num("Game", "currentScreen"));
		game.finishEvent();
		assertEquals(0, game.num("Game", "currentScreen"));
		// h_ clears this flag so the target enemy can strike the player, and then sets it again.
		game.set("Network", "talking", true);
		// the walk-in from x -28 ends 30 px past the left bound, on the floor band
		game.waitPlay(3000, true);
		// 245 is the floor band's row where the walk-in ends; x must be more than 30.
		assertTrue(p("posX") > 30 && p("posY") == 245);
	}

	/** Puts the player at (x, y), idle and whole, and lets a frame pass. */
	static void place(int x, int y, int facing) throws Exception {
		// x goes in as the fourth argument, y as the sixth and the facing as the last; getMaxHp's
		// result is passed straight into setHp, so the player is back to full HP.
		game.call(player, "setPosition", 0, 0, 0, x, 0, y, facing);
		game.call(player, "setHp", game.call(player, "getMaxHp"));
		frames(2);
	}

	@Test
	public void a_walksRunsAndJumpsInsideTheBand() throws Exception {
		// Holding RIGHT for 500 ms moves the player from 100 to somewhere between 118 and 150;
		// direction 1 means facing right and 0 means facing left. Holding UP stops at y 200, the
		// top of the band.
		place(100, 250, 1);
		game.hold(GameDriver.RIGHT, 500);
		int x = p("posX");
		assertTrue("walked right " + x, x >= 118 && x <= 150);
		assertEquals(1, p("direction"));
		game.hold(GameDriver.LEFT, 500);
		assertTrue(p("posX") < x);
		assertEquals(0, p("direction"));
		game.hold(GameDriver.UP, 1500);
		assertEquals(200, p("posY"));
		assertEquals(0, p("state"));
		frames(10);
		// 6 twice runs right, 10 px a frame while held
		x = p("posX");
		// A tap followed by a hold counts as the double tap, which starts the run (state 2); FIRE
		// while running gives state 3.
		game.press(GameDriver.RIGHT);
		game.key(GameDriver.RIGHT, true);
		frames(4);
		assertEquals(2, p("state"));
		// 5 while running: the running attack
		game.press(GameDriver.FIRE);
		assertEquals(3, p("state"));
		game.key(GameDriver.RIGHT, false);
		frames(10);
		assertEquals(0, p("state"));
		assertTrue("ran " + (p("posX") - x), p("posX") - x > 50);
		// 1 jumps up-left and lands back on the floor
		x = p("posX");
		// Key 49 is 1: it starts a jump (state 4) that is off the ground (posZ > 0), faces left
		// and ends more than 40 px to the left.
		game.press(49);
		assertEquals(4, p("state"));
		assertTrue(p("posZ") > 0);
		assertEquals(0, p("direction"));
		game.waitFor("landing", 4000, new GameDriver.Check() {
			public boolean ok() throws Exception {
				return p("state") == 0;
			}
		});
		assertEquals(0, p("posZ"));
		assertTrue(p("posX") < x - 40);
	}

	/** A still 500-HP enemy in slot 19 at (x, y): the target of the attacks. */
	static Object target(int x, int y) throws Exception {
		// Slot 19 is the last slot that living() scans; the final argument, 500, is the enemy's
		// HP, which the damage checks subtract from.
		Object enemy = game.enemy(19);
		game.call(enemy, "init", 19, 3, 20, x, 0, y, 0, 4, 500);
		return enemy;
	}

	@Test
	public void b_comboOfFourHitsTheEnemyAndTimesOut() throws Exception {
		// The enemy starts 30 px in front of the player; five FIRE presses give states 6, 7, 8, 9
		// and 5, and at least three of the hits deal attack damage.
		place(100, 250, 1);
		Object enemy = target(130, 250);
		String seen = "";
		for (int i = 0; i < 5; i++) {
			game.press(GameDriver.FIRE);
			seen += p("state");
		}
		assertEquals("6 7 8 9 then the finisher", "67895", seen);
		assertEquals(27, p("action"));
		assertTrue("the hits follow the knocked-back enemy", game.num(enemy, "hp") <= 500 - 3 * p("attack"));
		assertTrue("the hit combo counts", p("score") >= 3);
		frames(12);
		assertEquals(0, p("state"));
		// one hit, then no fresh 5: the combo ends by itself; an enemy behind is not hit
		game.call(player, "setFacing", 0, true);
		int hp = game.num(enemy, "hp");
		game.press(GameDriver.FIRE);
		assertEquals(6, p("state"));
		frames(12);
		assertEquals(0, p("state"));
		assertEquals(hp, game.num(enemy, "hp"));
	}

	@Test
	public void c_holdingFiveChargesAndNineReleases() throws Exception {
		place(60, 250, 1);
		((boolean[]) game.get("MessageCanvas", "flags"))[3] = true;
		// Holding FIRE for 12 frames and then letting go leaves the player charging in state 14,
		// and the charge keeps building while nothing else is pressed.
		game.key(GameDriver.FIRE, true);
		frames(12);
		game.key(GameDriver.FIRE, false);
		assertEquals(14, p("state"));
		assertEquals(true, game.get(player, "charging"));
		// not yet full: 9 does nothing
		game.hold(GameDriver.RIGHT, 300);
		assertEquals(14, p("state"));
		game.waitFor("full charge", 3000, new GameDriver.Check() {
			public boolean ok() throws Exception {
				return p("charge") > 10 && game.num("Game", "heroKeyPrompt") == 9;
			}
		});
		// Key 57 is 9: once the charge is above 10 and the HUD prompts 9, it releases the charge
		// into state 25.
		game.press(57);
		assertEquals(25, p("state"));
		assertEquals(false, game.get(player, "charging"));
		frames(10);
		assertEquals(0, p("state"));
	}

	@Test
	public void d_potionsOnHashAndStarUpToTheMaxima() throws Exception {
		place(60, 250, 1);
		// Key 35 (#) drinks the potion in slot 0 and then the one in slot 1: HP goes from 10 to
		// 60, then to the maximum of 100. Key 42 (*) uses slot 6 and fills MP up to its maximum.
		int[] stock = (int[]) game.get("Game", "itemCounts");
		stock[0] = 1;
		stock[1] = 1;
		stock[6] = 1;
		game.call(player, "setHp", 10);
		game.call(player, "setMp", 190);
		game.press(35);
		assertEquals(60, p("hp"));
		assertEquals(0, stock[0]);
		game.press(35);
		assertEquals("the next potion, up to the maximum", 100, p("hp"));
		assertEquals(0, stock[1]);
		game.press(42);
		assertEquals(0, stock[6]);
		assertEquals(game.call(player, "getMaxMp"), game.call(player, "getMp"));
	}

	@Test
	public void e_skillWithFlagThreeCostsRageAndShowsItsBanner() throws Exception {
		place(60, 250, 1);
		// Key 55 is 7: the skill costs 50 rage (60 to 10) and freezes the game while its banner
		// shows. The target is far away, yet it still loses one attack's worth of HP three times.
		Object enemy = target(200, 280);
		game.call(player, "setMp", 60);
		game.press(55);
		assertEquals(15, p("state"));
		assertEquals(true, game.get("Game", "frozen"));
		assertEquals(1, game.num("Game", "activeSkill"));
		assertEquals(10, p("mp"));
		// too little rage left for the other skill
		game.waitFor("banner over", 5000, new GameDriver.Check() {
			public boolean ok() throws Exception {
				return !Boolean.TRUE.equals(game.get("Game", "frozen")) && p("state") == 0;
			}
		});
		assertEquals(0, game.num("Game", "activeSkill"));
		assertEquals("hit anywhere on screen", 500 - 3 * p("attack"), game.num(enemy, "hp"));
		int mp = p("mp");
		// With only 10 rage left, key 9 does nothing.
		game.press(57);
		assertEquals(0, p("state"));
		assertEquals(mp, p("mp"));
	}

	@Test
	public void f_levelsRaiseTheStats() throws Exception {
		int level = p("level"), attack = p("attack"), maxHp = p("maxHp"), maxExp = p("maxExp");
		// Adding maxExp + 5 gives exactly one level and keeps 5 experience; attack rises by 2,
		// maxHp by 20 and maxExp grows. Later tests see these raised stats.
		game.call(player, "addExp", maxExp + 5);
		assertEquals(level + 1, p("level"));
		assertEquals(5, p("exp"));
		assertEquals(attack + 2, p("attack"));
		assertEquals(maxHp + 20, p("maxHp"));
		assertTrue(p("maxExp") > maxExp);
	}

	@Test
	public void g_chapterEndWalksToTheCentreAndAnswers() throws Exception {
		// The exit walk takes the player to the centre of the 240-px-wide screen, so posX minus
		// the camera offset is about 120, and to about row 250.
		place(200, 210, 1);
		game.set(player, "exitWalkRequested", true);
		game.waitFor("exitWalkDone", 9000, new GameDriver.Check() {
			public boolean ok() throws Exception {
				return Boolean.TRUE.equals(game.get(player, "exitWalkDone"));
			}
		});
		int cam = game.num("Game", "cameraOffsetX");
		assertTrue("at the centre", Math.abs(p("posX") - cam - 120) <= 10 && Math.abs(p("posY") - 250) <= 10);
		assertEquals(23, p("action"));
	}

	@Test
	public void h_hurtStunsThenDeathRespawnsWhileALifeIsLeft() throws Exception {
		// The target stands 30 px in front of the player; one blow leaves maxHp - 4 + defense, so
		// the defense is taken off a blow of 4.
		place(60, 250, 1);
		target(90, 250);
		game.set("Network", "talking", false);
		game.waitFor("a blow", 5000, new GameDriver.Check() {
			public boolean ok() throws Exception {
				return p("state") == 10;
			}
		});
		game.set("Network", "talking", true);
		assertEquals(p("maxHp") - 4 + p("defense"), p("hp"));
		assertEquals("the HUD blinks", true, ((boolean[]) game.get(game.get("Game", "healthIndicator"), "flags"))[1]);
		frames(10);
		assertEquals(0, p("state"));
		// a life left: back on its feet with full HP
		game.set("Game", "coins", 1);
		game.call(player, "hurt", 9999, 1);
		assertEquals(11, p("state"));
		assertEquals(true, game.call(player, "isDead"));
		game.waitFor("respawn", 4000, new GameDriver.Check() {
			public boolean ok() throws Exception {
				return p("state") == 0;
			}
		});
		assertEquals(0, game.num("Game", "coins"));
		assertEquals(game.call(player, "getMaxHp"), game.call(player, "getHp"));
		// none left: it stays dead and Game opens the purchase screen
		frames(30);
		game.call(player, "hurt", 9999, 1);
		game.waitFor("game over", 4000, new GameDriver.Check() {
			public boolean ok() throws Exception {
				return game.num("Game", "coins") < 0;
			}
		});
		frames(5);
		assertEquals(11, p("state"));
		assertFalse((Boolean) game.call(player, "isAlive"));
	}
}
