/**
 * The second audio controller: the game flow's music commands, carried out on the SaveSlots music
 * player. Game creates one instance, the stage loader's.
 */
public class AudioManager {

	public AudioManager() {
	}

	/** Prepares a stage's music: reloads the in-play track 0, so it starts from its beginning. */
	public void load(int stage) {
		SaveSlots s = SaveSlots.instance;
		if (s != null) {
			s.load(0);
		}
	}

	/** Pauses what plays (new game). */
	static void pause() {
		SaveSlots s = SaveSlots.instance;
		if (s != null) {
			s.pauseAll();
		}
	}

	/** Stops and rewinds what plays (new game, opening the pause menu). */
	static void stop() {
		SaveSlots s = SaveSlots.instance;
		if (s != null) {
			s.stopAll();
		}
	}

	/**
	 * Stops and rewinds the in-play track 0 only: resetFlags runs it right after setState(3) has
	 * started the menu music, which must go on.
	 */
	static void reset() {
		SaveSlots s = SaveSlots.instance;
		if (s != null) {
			s.stop(0);
		}
	}

	/** Pauses the music on an interruption; playMusic resumes it. */
	static void stopMusic() {
		pause();
	}

	/** Resumes the current state's track if music is on. */
	static void playMusic() {
		SaveSlots s = SaveSlots.instance;
		if (s != null) {
			s.resume();
		}
	}
}
