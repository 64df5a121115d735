import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

/**
 * The background-music player (Game's field musicPlayer). Track 0 is the in-play music, track 1 the menu
 * music. Every media call catches Exception: a track whose player cannot be made is simply null and
 * stays silent, so the game goes on without an audio device.
 */
public class SaveSlots {
	/** The instance Game creates; AudioManager acts on it. */
	static SaveSlots instance;

	/**
	 * The music switch, one flag per slot: true while the player has music on. enableMusic sets every
	 * flag and pauseMusic(t, true) clears them all, so Game gets the same answer whichever index it asks.
	 */
	boolean[] musicOn = new boolean[2];

	private Player[] players = new Player[2];
	private boolean[] playing = new boolean[2];
	private boolean[] looping = { true, true };
	/** Track of the current state, the last one started; -1 before any. */
	private int current = -1;
	private int volume = 100;

	public SaveSlots() {
		instance = this;
	}

	/** (Re)creates track t's player, ready to start. */
	synchronized void load(int t) {
		try {
			close(t);
			Player p = Manager.createPlayer(getClass().getResourceAsStream("/music/m" + t + ".wav"), "audio/x-wav");
			p.realize();
			p.prefetch();
			players[t] = p;
			setVolume(p);
		} catch (Exception e) {
			// No audio device: the track stays null and the game goes on without it.
		}
	}

	/** Starts track t, looped forever if loop; a track already playing goes on. */
	synchronized void play(int t, boolean loop) {
		try {
			looping[t] = loop;
			start(t);
		} catch (Exception e) {
		}
	}

	/** Pauses track t; it goes on from there when started again. */
	synchronized void pause(int t) {
		halt(t, false);
	}

	/** Stops track t and rewinds it. */
	synchronized void stop(int t) {
		try {
			halt(t, true);
		} catch (Exception e) {
		}
	}

	/**
	 * Music on or back: sets every flag and starts the music of slot t. Game passes its currentSlot,
	 * which setState sets to the track it stops, 0 in the menus (which play track 1) and 1 in play
	 * (track 0); so slot t's music is track 1 - t.
	 */
	synchronized void enableMusic(int t) {
		try {
			for (int i = 0; i < musicOn.length; i++) {
				musicOn[i] = true;
			}
			start(1 - t);
		} catch (Exception e) {
		}
	}

	/**
	 * Pauses the music (every track; only one plays at a time). switchOff true: the user switched music
	 * off, every flag is cleared and nothing plays until enableMusic. switchOff false: an interruption, the
	 * flags stay so the music can be resumed.
	 */
	synchronized void pauseMusic(int t, boolean switchOff) {
		if (switchOff) {
			for (int i = 0; i < musicOn.length; i++) {
				musicOn[i] = false;
			}
		}
		pauseAll();
	}

	/** Sets the volume, 0 or 100, of every track (Game passes its currentSlot as t). */
	synchronized void setMusicVolume(int t, int vol) {
		volume = vol;
		for (int i = 0; i < players.length; i++) {
			setVolume(players[i]);
		}
	}

	/** Pauses every track, flags unchanged. */
	synchronized void pauseAll() {
		for (int i = 0; i < players.length; i++) {
			halt(i, false);
		}
	}

	/** Stops and rewinds every track, flags unchanged. */
	synchronized void stopAll() {
		for (int i = 0; i < players.length; i++) {
			halt(i, true);
		}
	}

	/** Resumes the current state's track if music is on. */
	synchronized void resume() {
		if (current >= 0 && musicOn[current]) {
			start(current);
		}
	}

	private void start(int t) {
		if (playing[t]) {
			return;
		}
		current = t;
		if (players[t] == null) {
			load(t);
		}
		Player p = players[t];
		if (p == null) {
			return;
		}
		try {
			p.setLoopCount(looping[t] ? -1 : 1);
			p.start();
			playing[t] = true;
		} catch (Exception e) {
			close(t);
		}
	}

	/**
	 * Stops track t. A player that closed itself on stop (MicroEmulator's does) is dropped, and the
	 * next start loads it again.
	 */
	private void halt(int t, boolean rewind) {
		Player p = players[t];
		playing[t] = false;
		if (p == null) {
			return;
		}
		try {
			p.stop();
			if (rewind) {
				p.setMediaTime(0);
			}
			if (p.getState() == Player.CLOSED) {
				close(t);
			}
		} catch (Exception e) {
			close(t);
		}
	}

	private void close(int t) {
		Player p = players[t];
		players[t] = null;
		playing[t] = false;
		if (p != null) {
			try {
				p.close();
			} catch (Exception e) {
			}
		}
	}

	private void setVolume(Player p) {
		if (p == null) {
			return;
		}
		try {
			VolumeControl vc = (VolumeControl) p.getControl("VolumeControl");
			if (vc != null) {
				vc.setLevel(volume);
			}
		} catch (Exception e) {
		}
	}
}
