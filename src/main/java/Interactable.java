public class Interactable {
	static boolean load() {
		return false;
	}

	static void reset() {
	}

	static void refresh() {
	}
}
