public class Boss extends DisplayHost {
	static int[][][] spawnTable = new int[5][1][0];
	static int[][] spawnIndex = new int[5][1];
	int dropType;

	void spawn(int kind, int x, int y, int setting, int option) {
	}

	boolean isDefeated() {
		return false;
	}

	void reset() {
	}
}
