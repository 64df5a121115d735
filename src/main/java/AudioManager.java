/**
 * The second audio controller: the game flow's commands for the in-play music, track 0 of the
 * SaveSlots music player. The menu music, track 1, is SaveSlots' own: a new game stops the play
 * track while the world map's menu music goes on. Game creates one instance, the stage loader's.
 */
public class AudioManager {

	/** Prepares a stage's music: reloads the in-play track 0, so it starts from its beginning. */
	public void load(int stage) {
		SaveSlots s = SaveSlots.instance;
		if (s != null) {
			s.load(0);
		}
	}

	/** Pauses the in-play track (new game, an interruption). */
	static void pause() {
		SaveSlots s = SaveSlots.instance;
		if (s != null) {
			s.pause(0);
		}
	}

	/** Stops and rewinds the in-play track (new game, opening the pause menu). */
	static void stop() {
		SaveSlots s = SaveSlots.instance;
		if (s != null) {
			s.stop(0);
		}
	}

	/**
	 * Stops and rewinds the in-play track: resetFlags runs it right after setState(3) has started
	 * the menu music, which goes on.
	 */
	static void reset() {
		stop();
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
