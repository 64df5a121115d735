public class Archive extends DisplayHost {
	static void close() {
	}

	void update() {
	}
}
