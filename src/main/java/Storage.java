public class Storage {
	static int step;

	static void save(int id) {
	}

	static void mark(int id) {
	}

	static boolean exists() {
		return false;
	}

	static void flush() {
	}

	static boolean isLoaded() {
		return false;
	}

	static boolean isActive() {
		return false;
	}

	static boolean isBusy() {
		return false;
	}

	static void reset() {
	}

	static int startX() {
		return 0;
	}
}
