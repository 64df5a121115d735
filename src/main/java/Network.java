public class Network extends DisplayHost {
	static short[] spawnData = new short[0];
	static int spawnStride = 10;
	static int columns = 10;
	static boolean pendingSpawn;
	static boolean connected;
	boolean active;
	int state;
	int halfWidth;

	static void post(String name) {
	}

	void init(int slot, int type, int p3, int x, int z, int y, int facing, int atk, int maxHp) {
	}

	boolean isVisible() {
		return false;
	}

	void setVisible(boolean v) {
	}

	void tick() {
	}

	void setDirection(int d) {
	}

	void setAnim(int a) {
	}

	void setParams(int[] p) {
	}
}
