import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.lang.invoke.MethodHandles;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

/**
 * Saving from the pause menu, continuing after a new start of the MIDlet, and the name form, in one
 * run: the name form test goes on in the area that Continue entered.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SaveTest {
	private static final int FIRE = GameDriver.FIRE, LEFT = GameDriver.LEFT, RIGHT = GameDriver.RIGHT, UP = GameDriver.UP;
	static GameDriver g;

	@Test
	public void a_savedProgressComesBackAfterANewStartAndContinue() throws Throwable {
		g = new GameDriver();
		// The headless host's 176x220 default device throws on the game's 240x320 fades.
		J2SEDeviceDisplay d = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
		d.setDisplayRectangle(new Rectangle(0, 0, 240, 320));
		d.setDisplayPaintable(new Rectangle(0, 0, 240, 320));
		g.set(((EmulatorContext) g.get(d, "context")).getDisplayComponent(), "displayImage", null);
		((boolean[]) g.get("MessageCanvas", "flags"))[1] = true;
		g.toMainMenu();
		// With no save, Continue leaves the main menu as it is.
		press(g, RIGHT);
		press(g, FIRE);
		Thread.sleep(500);
		assertEquals(3, g.num("Game", "screenState"));
		assertEquals(1, g.num("Game", "menuIndex"));

		// New game, area 1 (unlocked as if area 0 were cleared); entering it starts quest 0.
		press(g, LEFT);
		press(g, FIRE);
		waitPlay(g, 12, 3);
		((int[]) g.get("Game", "comboDamage"))[1] = 1;
		press(g, RIGHT);
		press(g, FIRE);
		waitPlay(g, 0, 4);
		settle(g);
		assertEquals(1, g.num("Game", "barIndex"));
		Object p = g.get("Game", "player");
		g.set(p, "level", 3);
		g.set(p, "exp", 42);
		g.set(p, "maxExp", 250);
		g.call(p, "setJump", 31);
		g.call(p, "setMaxHp", 300);
		g.call(p, "setHp", 250);
		g.call(p, "setGold", 777);
		g.call(p, "setDefense", 9);
		g.set("Game", "coins", 3);
		((int[]) g.get("Game", "buffer"))[7] = 2;
		((Vector) g.get("Game", "eventQueue")).addElement("31");
		((int[]) g.get("Game", "unlocked"))[1] = 2;
		Object quests = g.get("Game", "inventory");
		int[] questStates = ((int[]) g.get(quests, "questStates")).clone();
		assertEquals(1, questStates[0]);

		// Pause menu, system menu, quit to the main menu: this saves.
		press(g, GameDriver.SOFT_LEFT);
		press(g, LEFT);
		press(g, FIRE);
		press(g, UP);
		press(g, FIRE);
		waitPlay(g, 0, 3);

		restart(g);
		g.toMainMenu();
		press(g, RIGHT);
		press(g, FIRE);
		waitPlay(g, 0, 4);
		assertEquals(1, g.num("Game", "barIndex"));
		assertEquals(0, g.num("Game", "stage"));
		assertArrayEquals(new int[] { 1, 1, 0, 0, 0 }, (int[]) g.get("Game", "comboDamage"));
		p = g.get("Game", "player");
		assertEquals(3, g.num(p, "level"));
		assertEquals(42, g.num(p, "exp"));
		assertEquals(250, g.num(p, "maxExp"));
		assertEquals(31, ((Number) g.call(p, "getAttack")).intValue());
		assertEquals(300, ((Number) g.call(p, "getMaxHp")).intValue());
		assertEquals(250, ((Number) g.call(p, "getHp")).intValue());
		assertEquals(777, ((Number) g.call(p, "getGold")).intValue());
		assertEquals(9, ((Number) g.call(p, "getDefense")).intValue());
		assertEquals(3, g.num("Game", "coins"));
		assertEquals(2, ((int[]) g.get("Game", "buffer"))[7]);
		assertEquals("[31]", g.get("Game", "eventQueue").toString());
		assertEquals(2, ((int[]) g.get("Game", "unlocked"))[1]);
		quests = g.get("Game", "inventory");
		assertArrayEquals(questStates, (int[]) g.get(quests, "questStates"));
		assertEquals("杀死山贼", g.get("QuestManager", "statusText"));
	}

	@Test
	public void b_nameFormKeepsTheNameAndScoreOnOkAndNothingOnBack() throws Throwable {
		Object p = g.get("Game", "player");
		g.set(p, "score", 1234);
		// The end of the last level (area 4, stage 2, chapter flag -1) opens the name form.
		g.set("Game", "barIndex", 4);
		g.set("Game", "stage", 2);
		((int[]) g.get("Game", "flagsArray"))[4] = -1;
		g.waitFor("the name form", 10000, new GameDriver.Check() {
			public boolean ok() throws Exception {
				return g.num("Game", "currentScreen") == 8;
			}
		});
		Object form = g.get("Game", "optionForm");
		assertEquals(form, Display.getDisplay((MIDlet) g.get("MyMIDlet", "midlet")).getCurrent());
		((TextField) g.get("Game", "nameField")).setString(" AB");
		g.call(g.canvas, "commandAction", g.get("Game", "okCommand"), form);
		assertEquals(3, g.num("Game", "currentScreen"));
		assertArrayEquals(new String[] { "AB" }, (String[]) g.get("Game", "itemNames"));
		assertEquals(1234, ((int[]) g.get("Game", "itemPrices"))[0]);
		assertEquals(0, ((int[]) g.get("Game", "itemPrices"))[1]);
		// The table comes back from its record store.
		g.set("Game", "itemNames", null);
		g.set("Game", "itemPrices", new int[10]);
		g.call("Interactable", "refresh");
		assertArrayEquals(new String[] { "AB" }, (String[]) g.get("Game", "itemNames"));
		assertEquals(1234, ((int[]) g.get("Game", "itemPrices"))[0]);

		// Back keeps the table as it was, in memory and in the store.
		g.set(p, "score", 5000);
		g.call("Game", "setCurrentScreen", 8);
		g.call(g.canvas, "commandAction", g.get("Game", "backCommand"), g.get("Game", "optionForm"));
		assertEquals(3, g.num("Game", "currentScreen"));
		g.call("Interactable", "refresh");
		assertArrayEquals(new String[] { "AB" }, (String[]) g.get("Game", "itemNames"));
		assertEquals(1234, ((int[]) g.get("Game", "itemPrices"))[0]);
	}

	/** Waits until the game shows the given menu state (screenState 3) or play screen (4). */
	private static void waitPlay(final GameDriver g, final int sub, final int state) throws Throwable {
		g.waitFor("state " + state + "/" + sub, 20000, new GameDriver.Check() {
			public boolean ok() throws Exception {
				return g.num("Game", "screenState") == state
						&& g.num("Game", state == 3 ? "menuState" : "currentScreen") == sub
						&& Boolean.TRUE.equals(g.get(g.canvas, "canMove")) && Boolean.TRUE.equals(g.get(g.canvas, "canAttack"));
			}
		});
	}

	/** Reads the dialogs and answers the key prompts of the area's scripted event. */
	private static void settle(GameDriver g) throws Throwable {
		for (int i = 0; i < 200 && (g.num("Game", "currentScreen") == 7 || g.num("Storage", "running") >= 0); i++) {
			int action = g.num("Game", "lastAction");
			if (g.num("Game", "currentScreen") == 7 || action == 5) {
				press(g, FIRE);
			} else if (action == 7 || action == 9) {
				press(g, 48 + action);
			} else {
				Thread.sleep(100);
			}
		}
	}

	/**
	 * Quits the MIDlet from the main menu and starts it again in the same emulator, which keeps its
	 * memory record stores; the driver then reaches the new MIDlet's classes.
	 */
	private static void restart(final GameDriver g) throws Throwable {
		while (g.num("Game", "menuIndex") != 5) {
			press(g, LEFT);
		}
		press(g, FIRE);
		g.waitFor("the game to end", 5000, new GameDriver.Check() {
			public boolean ok() {
				return !MIDletBridge.getCurrentMIDlet().getClass().getName().equals("MyMIDlet");
			}
		});
		((Common) MIDletBridge.getMicroEmulator()).initMIDlet(true);
		ClassLoader loader = MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
		setFinal(g, "loader", loader);
		Object canvas = null;
		for (int i = 0; i < 200 && (canvas = g.get("MyMIDlet", "canvas")) == null; i++) {
			Thread.sleep(50);
		}
		setFinal(g, "canvas", canvas);
	}

	/**
	 * GameDriver.press through a method handle: after 15 reflective calls of one method the JDK
	 * generates an accessor class, which the MIDlet class loader cannot define.
	 */
	private static void press(GameDriver g, int key) throws Throwable {
		key(g, "keyPressed", key);
		Thread.sleep(150);
		key(g, "keyReleased", key);
		Thread.sleep(120);
	}

	private static void key(GameDriver g, String name, int key) throws Throwable {
		Method m = g.canvas.getClass().getDeclaredMethod(name, int.class);
		m.setAccessible(true);
		MethodHandles.lookup().unreflect(m).invoke(g.canvas, key);
	}

	private static void setFinal(GameDriver g, String name, Object value) throws Throwable {
		Field f = GameDriver.class.getField(name);
		f.setAccessible(true);
		f.set(g, value);
	}
}
