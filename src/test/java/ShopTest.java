/*
 * Drives one play session of area 0 through the shop, the quick potion keys and the pause menu's
 * panels. Every test method runs in name order on the same static driver and player. Each method
 * starts from the screen, stock and gold the previous one left, so reordering the methods or
 * running one alone breaks the later key sequences. Results are checked by reading and setting
 * game fields through the driver.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The shop, the quick potions, and the pause menu with its panels, in one run from the start. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopTest {
	/**
	 * Keypad key codes: 53, 50, 56, 52 and 54 are the characters 5, 2, 8, 4 and 6, and the two
	 * soft keys use negative codes.
	 */
	static final int FIRE = 53, UP = 50, DOWN = 56, LEFT = 52, RIGHT = 54, LSK = -6, RSK = -7;
	static GameDriver g;
	static Object player;

	/** Plays area 0 from the world map (the purchase paid in test code), past the tutorial. */
	static void play() throws Exception {
		// The guard starts the game only on the first call, so later calls reuse the session the
		// first test opened.
		if (g != null) {
			return;
		}
		g = new GameDriver();
		g.toMainMenu();
		g.toWorldMap();
		player = g.toPlay(0);
		// The tutorial takes only the key it shows (or 5 in its dialogs).
		g.finishEvent();
		assertEquals(-1, g.num("Storage", "running"));
		assertEquals(0, g.num("Game", "currentScreen"));
	}

	static int p(String field) throws Exception {
		return g.num(player, field);
	}

	static int game(String field) throws Exception {
		// Reads from the driver's canvas object, unlike num on the class name Game, which reads
		// Game's fields.
		return g.num(g.canvas, field);
	}

	static int[] stock() throws Exception {
		return (int[]) g.get("Game", "itemCounts");
	}

	/** 5 opens the detail popup, the next 5 buys; the popup stays for the next try. */
	static void buy() throws Exception {
		// Checking the flag first keeps the key count right whether or not an earlier buy left the
		// popup open.
		if (!Boolean.TRUE.equals(g.get(g.canvas, "buyConfirmOpen"))) {
			g.press(FIRE);
		}
		g.press(FIRE);
	}

	@Test
	public void a_zeroNearTheKeeperOpensTheShopAndGoldDecides() throws Exception {
		play();
		g.set(player, "gold", 10000);
		g.set("Game", "nearShop", true);
		// 48 is the 0 key, pressed with nearShop set as if the player stood by the keeper.
		g.press(48);
		assertEquals(true, g.get("Game", "shopOpen"));
		assertEquals(0, game("selectedItem"));
		g.press(FIRE);
		assertEquals(true, g.get(g.canvas, "buyConfirmOpen"));
		g.press(FIRE);
		assertEquals(3, game("buyResult"));
		assertEquals(1, stock()[0]);
		// Item 0 costs 100: 10000 - 100 = 9900, and buyResult 3 marks the success.
		assertEquals(9900, p("gold"));
		// With 50 gold, below the 100 price, the buy is refused with result 1, and neither stock
		// nor gold changes.
		g.set(player, "gold", 50);
		g.press(FIRE);
		assertEquals(1, game("buyResult"));
		assertEquals(1, stock()[0]);
		assertEquals(50, p("gold"));
	}

	@Test
	public void b_aTreasureIsBoughtOnceAndItsBonusAppliesOnce() throws Exception {
		g.set(player, "gold", 100000);
		g.press(RSK);
		g.press(DOWN, 5);
		g.press(RIGHT, 2);
		// 唤魔丹 (32) raises the rage maximum by its own flag, whether 活血丹 (30) is owned or not.
		int maxMp = p("maxMp");
		buy();
		assertEquals(maxMp + 400, p("maxMp"));
		g.press(RSK);
		g.press(LEFT, 2);
		int maxHp = p("maxHp");
		buy();
		// The two treasures took 8000 of the 100000 gold, and a second try on the owned treasure
		// gives result 2 and charges nothing.
		assertEquals(92000, p("gold"));
		assertEquals(maxHp + 500, p("maxHp"));
		g.press(FIRE);
		assertEquals(2, game("buyResult"));
		assertEquals(92000, p("gold"));
		assertEquals(maxHp + 500, p("maxHp"));
		assertEquals(2, ((Vector<?>) g.get("Game", "treasureIds")).size());
	}

	@Test
	public void c_orbsAddLevelsAndItemsApplyAtOnce() throws Exception {
		g.press(RSK);
		g.press(LEFT, 4);
		assertEquals(26, game("selectedItem"));
		int level = p("level"), maxHp = p("maxHp");
		buy();
		assertEquals(level + 3, p("level"));
		assertEquals(maxHp + 60, p("maxHp"));
		g.press(RSK);
		g.press(UP);
		int defense = p("defense");
		buy();
		assertEquals(defense + 3, p("defense"));
		assertEquals(1, stock()[20]);
	}

	@Test
	public void d_potionsBoughtAreDrunkWithHashAndStar() throws Exception {
		g.press(RSK);
		g.press(UP, 2);
		assertEquals(8, game("selectedItem"));
		buy();
		g.press(RSK);
		g.press(RSK);
		assertEquals(false, g.get("Game", "shopOpen"));
		// Play goes on after the shop closes.
		int tick = g.num("Game", "frameTick");
		Thread.sleep(400);
		assertTrue(g.num("Game", "frameTick") > tick + 2);
		g.set(player, "hp", 10);
		g.set(player, "mp", 0);
		// 35 is #, which drinks the HP potion in stock slot 0: 10 + 50 = 60. The second # finds
		// the slot empty, and HP stays 60.
		g.press(35);
		assertEquals(60, p("hp"));
		assertEquals(0, stock()[0]);
		g.press(35);
		assertEquals(60, p("hp"));
		// 42 is *, which drinks the potion bought into slot 8, raising MP from 0 to 120.
		g.press(42);
		assertEquals(120, p("mp"));
		assertEquals(0, stock()[8]);
	}

	@Test
	public void e_statusShowsThePlayersValuesAndRightSoftGoesBack() throws Exception {
		g.set(player, "gold", 777);
		g.press(LSK);
		assertEquals(2, g.num("Game", "currentScreen"));
		assertEquals(0, game("subState"));
		g.press(FIRE);
		assertEquals(1, game("subState"));
		int[][] shown = (int[][]) g.get(g.canvas, "statValues");
		// The panel shows the level one higher than the player's level field.
		assertEquals(p("level") + 1, shown[0][0]);
		assertEquals(777, shown[2][0]);
		assertEquals(p("maxHp"), shown[3][1]);
		g.press(RSK);
		assertEquals(0, game("subState"));
		g.press(RSK);
		assertEquals(0, g.num("Game", "currentScreen"));
	}

	@Test
	public void f_theBagShowsTwoPagesAndAUsedItemActs() throws Exception {
		stock()[1] = 2;
		stock()[13] = 1;
		g.set(player, "hp", 10);
		g.press(LSK);
		g.press(RIGHT);
		g.press(FIRE);
		assertEquals(2, game("subState"));
		g.press(RIGHT);
		assertEquals(1, g.num("Game", "currentTab"));
		g.press(LEFT);
		assertEquals(0, g.num("Game", "currentTab"));
		g.press(FIRE);
		g.press(RIGHT);
		g.press(FIRE);
		assertEquals(1, stock()[1]);
		// The item used from slot 1 heals 100, taking HP from 10 to 110.
		assertEquals(110, p("hp"));
		// Page 1: 逍遥扇 (cell 1) is attack +2.
		g.press(RSK);
		g.press(FIRE);
		g.press(RIGHT);
		g.press(FIRE);
		int attack = p("attack");
		g.press(FIRE);
		assertEquals(0, stock()[13]);
		assertEquals(attack + 2, p("attack"));
		assertEquals(110, p("hp"));
		g.press(RSK);
		assertEquals(0, game("subState"));
	}

	@Test
	public void g_treasuresScrollAndTheQuestShows() throws Exception {
		Vector<String> owned = (Vector<String>) g.get("Game", "treasureIds");
		owned.addElement("33");
		owned.addElement("34");
		owned.addElement("35");
		g.press(RIGHT);
		g.press(FIRE);
		assertEquals(3, game("subState"));
		g.press(DOWN, 4);
		// Two treasures bought in b and three added here make five entries, so four downs leave
		// the cursor at 3 with a scroll of 1.
		assertEquals(3, g.num("Game", "treasureCursor"));
		assertEquals(1, g.num("Game", "treasureScroll"));
		g.press(RSK);
		g.press(RIGHT);
		g.press(FIRE);
		assertEquals(4, game("subState"));
		g.press(RSK);
		assertEquals(0, game("subState"));
	}

	@Test
	public void h_systemMenuMusicHelpAndBackToTheGame() throws Exception {
		g.press(RIGHT);
		g.press(FIRE);
		assertEquals(5, game("subState"));
		g.press(DOWN);
		g.press(FIRE);
		assertEquals(7, game("subState"));
		g.press(DOWN);
		assertEquals(0, g.num("Game", "volume"));
		g.press(UP);
		assertEquals(100, g.num("Game", "volume"));
		g.press(RSK);
		assertEquals(5, game("subState"));
		g.press(DOWN, 2);
		g.press(FIRE);
		assertEquals(8, game("subState"));
		g.press(DOWN);
		// With a single help page the expected page is 0, so Math.min keeps the check valid for
		// any page count.
		assertEquals(Math.min(1, g.num("Game", "helpPageCount") - 1), game("page"));
		g.press(RSK);
		g.press(FIRE);
		assertEquals(0, g.num("Game", "currentScreen"));
	}

	@Test
	public void i_quitGoesToTheMainMenu() throws Exception {
		g.press(LSK);
		g.press(FIRE);
		assertEquals(5, game("subState"));
		g.press(UP);
		g.press(FIRE);
		assertEquals(3, g.num("Game", "screenState"));
		assertEquals(0, g.num("Game", "menuState"));
		assertFalse((Boolean) g.get("Game", "shopOpen"));
	}
}
