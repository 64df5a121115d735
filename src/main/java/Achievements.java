public class Achievements extends DisplayHost {
	static int[][][] waveData = new int[5][3][];

	static void load() {
	}

	void spawn(int slot, int type, int p3, int x, int y, int param) {
	}

	boolean isVisible() {
		return false;
	}

	void tick() {
	}
}
