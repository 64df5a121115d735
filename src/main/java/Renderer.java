/** Per-frame hook of the play update. */
public class Renderer {
	/** Restarts the combo counter's animation while the player lands new hits. */
	static void update(Game g) {
		Game.restartComboCounter();
	}
}
