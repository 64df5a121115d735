/**
 * The second audio controller: the game flow's commands for the in-play music, track 0 of the
 * SaveSlots music player. The menu music, track 1, is SaveSlots' own: a new game stops the play
 * track while the world map's menu music goes on. Game creates one instance, the stage loader's.
 */
public class AudioManager {

	/** Prepares a stage's music: reloads the in-play track 0, so it starts from its beginning. */
	public void load(int stage) {
		SaveSlots.instance.load(0);
	}

	/** Pauses the in-play track (new game, an interruption); playMusic resumes it. */
	static void pause() {
		SaveSlots.instance.pause(0);
	}

	/**
	 * Stops and rewinds the in-play track (new game, opening the pause menu; resetFlags runs it
	 * right after setState(3) has started the menu music, which goes on).
	 */
	static void stop() {
		SaveSlots.instance.stop(0);
	}

	/** Resumes the current state's track if music is on. */
	static void playMusic() {
		SaveSlots.instance.resume();
	}
}
