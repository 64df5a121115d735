import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.Rectangle;
import org.microemu.device.j2se.J2SEDeviceDisplay;

/**
 * The SMS purchase screens (MessageCanvas) as a new user meets them: the billing stand-in answers
 * unpaid; only this test sets GameSession.paid to complete each kind.
 */
public class PurchaseTest {
	private GameDriver game;
	private Object mc;

	/**
	 * A key through the emulator's display, to whichever screen is current, as the keypad sends it
	 * (GameDriver.call fails from a method's 16th call under the MIDlet class loader on JDK 17).
	 */
	private void key(int code) throws Exception {
		DisplayAccess d = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
		d.keyPressed(code);
		Thread.sleep(150);
		d.keyReleased(code);
		Thread.sleep(120);
	}

	private Object current() throws Exception {
		return MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess().getCurrent();
	}

	private int screen() throws Exception {
		return game.num(mc, "screen");
	}

	private void waitScreen(final int screen) throws Exception {
		game.waitFor("purchase screen " + screen, 3000, new GameDriver.Check() {
			public boolean ok() throws Exception {
				return screen() == screen;
			}
		});
	}

	private String text() throws Exception {
		StringBuilder b = new StringBuilder();
		for (Object line : (Object[]) game.get(mc, "lines")) {
			b.append(line);
		}
		return b.toString();
	}

	private boolean flag(int kind) throws Exception {
		return ((boolean[]) game.get("MessageCanvas", "flags"))[kind];
	}

	/** The purchase screen shows its prompt and the game pauses behind it. */
	private void opened(final int kind) throws Exception {
		game.waitFor("purchase kind " + kind, 3000, new GameDriver.Check() {
			public boolean ok() throws Exception {
				return current() == mc && game.num("Game", "screenState") == 6 && game.get(mc, "lines") != null
						&& text().contains("您已发送");
			}
		});
		assertEquals(kind, game.num("MessageCanvas", "kind"));
		assertEquals(1, screen());
	}

	/** Back on the game canvas: any key ends the pause the purchase screen caused. */
	private void resume(int state) throws Exception {
		game.waitFor("game shown", 3000, new GameDriver.Check() {
			public boolean ok() throws Exception {
				return current() == game.canvas;
			}
		});
		key(GameDriver.UP);
		game.waitState(state, 3000);
	}

	/** Paid: send until the done screen shows, then leave it with the right soft key. */
	private void complete(int kind) throws Exception {
		opened(kind);
		for (int total = game.num("GameSession", "total"); total > 0; total--) {
			assertTrue(text(), text().contains("还需发送" + total + "条"));
			key(-6);
			assertEquals(0, screen());
			waitScreen(total == 1 ? 30 : 1);
		}
		assertFalse(flag(kind));
		key(-7);
		assertTrue(flag(kind));
	}

	@Test
	public void unpaidFailsThenPaidCompletesEachKind() throws Throwable {
		game = new GameDriver();
		// MicroEmulator's default 176x220 device cannot take the game's 240x320 fades.
		J2SEDeviceDisplay d = (J2SEDeviceDisplay) DeviceFactory.getDevice().getDeviceDisplay();
		d.setDisplayRectangle(new Rectangle(0, 0, 240, 320));
		d.setDisplayPaintable(new Rectangle(0, 0, 240, 320));
		game.set(((EmulatorContext) game.get(d, "context")).getDisplayComponent(), "displayImage", null);
		mc = game.get("Game", "gameData");
		game.toMainMenu();
		key(GameDriver.FIRE);
		game.waitFor("world map", 8000, new GameDriver.Check() {
			public boolean ok() throws Exception {
				return game.num("Game", "menuState") == 12 && Boolean.TRUE.equals(game.get(game.canvas, "canAttack"));
			}
		});

		// Unpaid: the prompt counts, sending shows screen 0 then the retry screen; retry resends,
		// back returns to the prompt, and leaving the prompt returns to the world map.
		key(GameDriver.FIRE);
		opened(1);
		assertTrue(text(), text().contains("您已发送0条，还需发送2条。"));
		key(-6);
		assertEquals(0, screen());
		waitScreen(27);
		assertTrue(text().contains("发送失败"));
		key(-6);
		assertEquals(0, screen());
		waitScreen(27);
		key(-7);
		assertEquals(1, screen());
		key(-7);
		resume(3);
		assertEquals(12, game.num("Game", "menuState"));
		assertEquals(0, game.num("GameSession", "sent"));
		assertFalse(flag(1));

		// Paid (test code only), kind 1: two messages, stored in "Flag222"; then 5 on the map enters play.
		game.set("GameSession", "paid", true);
		key(GameDriver.FIRE);
		complete(1);
		((boolean[]) game.get("MessageCanvas", "flags"))[1] = false;
		game.call("MessageCanvas", "loadFlags");
		assertTrue(flag(1));
		resume(3);
		key(GameDriver.FIRE);
		game.waitState(4, 20000);
		// The opening event: 5 at its key prompt and through its dialog.
		Method active = game.type("Storage").getDeclaredMethod("isActive");
		active.setAccessible(true);
		for (int i = 0; i < 40 && ((Boolean) java.lang.invoke.MethodHandles.lookup().unreflect(active).invoke()
				|| game.num("Game", "currentScreen") != 0); i++) {
			key(GameDriver.FIRE);
		}
		assertEquals(0, game.num("Game", "currentScreen"));
		final Object player = game.get("Game", "player");
		game.waitFor("walk-in", 10000, new GameDriver.Check() {
			public boolean ok() throws Exception {
				return !(Boolean) game.get(player, "entering");
			}
		});

		// Kind 3: key 7 without flag 3, completed, back in play; then 7 uses the skill.
		key(55);
		complete(3);
		resume(4);
		assertEquals(0, game.num("Game", "currentScreen"));
		game.call(player, "setMp", 100);
		key(55);
		assertEquals(1, game.num("Game", "bossPhase"));
		assertSame(game.canvas, current());
		game.waitFor("skill end", 5000, new GameDriver.Check() {
			public boolean ok() throws Exception {
				return game.num(player, "state") == 0;
			}
		});

		// Kind 2: the last life lost (no life left); the revive brings the player back into play.
		assertEquals(0, game.num("Game", "coins"));
		game.call(player, "hurt", 1000, 0);
		complete(2);
		resume(4);
		Thread.sleep(500);
		assertEquals(0, game.num("Game", "currentScreen"));
		assertEquals(0, game.num("Game", "coins"));
		assertEquals(Boolean.TRUE, game.call(player, "isAlive"));
		assertSame(game.canvas, current());

		// Unpaid kind 2, left from the prompt: game over.
		game.set("GameSession", "paid", false);
		Thread.sleep(2000); // the revive's invulnerable frames

		game.call(player, "hurt", 1000, 0);
		opened(2);
		key(-7);
		resume(4);
		assertEquals(4, game.num("Game", "currentScreen"));
	}
}
