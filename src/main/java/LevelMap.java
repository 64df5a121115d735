public class LevelMap {
	static int getWidth() {
		return 800;
	}

	static int getViewX() {
		return Game.cameraOffsetX;
	}

	static int getViewWidth() {
		return 240;
	}
}
