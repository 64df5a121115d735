public class Config extends DisplayHost {
	static void save() {
	}

	void update() {
	}
}
