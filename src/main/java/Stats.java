public class Stats extends DisplayHost {
	static void save() {
	}

	void update() {
	}
}
