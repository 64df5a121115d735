import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The SMS purchase screens (MessageCanvas) as a new user meets them: the billing stand-in answers
 * unpaid; only this test sets GameSession.paid to complete each kind.
 */
public class PurchaseTest {
	private GameDriver game;
	private Object mc;

	private Object current() throws Exception {
		return GameDriver.display().getCurrent();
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
		game.press(GameDriver.UP);
		game.waitState(state, 3000);
	}

	/** Paid: send until the done screen shows, then leave it with the right soft key. */
	private void complete(int kind) throws Exception {
		opened(kind);
		for (int total = game.num("GameSession", "total"); total > 0; total--) {
			assertTrue(text(), text().contains("还需发送" + total + "条"));
			game.press(-6);
			assertEquals(0, screen());
			waitScreen(total == 1 ? 30 : 1);
		}
		assertFalse(flag(kind));
		game.press(-7);
		assertTrue(flag(kind));
	}

	@Test
	public void unpaidFailsThenPaidCompletesEachKind() throws Exception {
		game = new GameDriver();
		mc = game.get("Game", "gameData");
		game.toMainMenu();
		game.toWorldMap();

		// Unpaid: the prompt counts, sending shows screen 0 then the retry screen; retry resends,
		// back returns to the prompt, and leaving the prompt returns to the world map.
		game.press(GameDriver.FIRE);
		opened(1);
		assertTrue(text(), text().contains("您已发送0条，还需发送2条。"));
		game.press(-6);
		assertEquals(0, screen());
		waitScreen(27);
		assertTrue(text().contains("发送失败"));
		game.press(-6);
		assertEquals(0, screen());
		waitScreen(27);
		game.press(-7);
		assertEquals(1, screen());
		game.press(-7);
		resume(3);
		assertEquals(12, game.num("Game", "menuState"));
		assertEquals(0, game.num("GameSession", "sent"));
		assertFalse(flag(1));

		// Paid (test code only), kind 1: two messages, stored in "Flag222"; then 5 on the map enters play.
		game.set("GameSession", "paid", true);
		game.press(GameDriver.FIRE);
		complete(1);
		((boolean[]) game.get("MessageCanvas", "flags"))[1] = false;
		game.call("MessageCanvas", "loadFlags");
		assertTrue(flag(1));
		resume(3);
		final Object player = game.toPlay(0);
		// The opening event: 5 at its key prompt and through its dialog.
		game.finishEvent();
		assertEquals(0, game.num("Game", "currentScreen"));
		game.waitPlay(10000, true);

		// Kind 3: key 7 without flag 3, completed, back in play; then 7 uses the skill.
		game.press(55);
		complete(3);
		resume(4);
		assertEquals(0, game.num("Game", "currentScreen"));
		game.call(player, "setMp", 100);
		game.press(55);
		assertEquals(1, game.num("Game", "activeSkill"));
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
		game.press(-7);
		resume(4);
		assertEquals(4, game.num("Game", "currentScreen"));
	}
}
