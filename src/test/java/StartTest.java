/*
 * Checks the start sequence: screen state 0, then 1, which waits for the 5 key, then loading state
 * 7, then main menu state 3 with the cleanup task finished.
 */
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest {
	@Test
	public void startShowsLogoThenSoundPromptThenLoadsTheMainMenu() throws Exception {
		GameDriver game = new GameDriver();
		assertEquals(0, game.num("Game", "screenState"));
		game.waitState(1, 10000);
		game.press(GameDriver.FIRE);
		game.waitState(7, 2000);
		game.waitState(3, 15000);
		assertEquals(0, game.num("Game", "menuState"));
		assertEquals(false, game.get("CleanupTask", "running"));
	}
}
