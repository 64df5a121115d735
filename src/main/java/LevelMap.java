/** The current level's geometry: its width is the last section bound of its Game.sectionBounds row. */
public class LevelMap {
	static int getWidth() {
		int[] bounds = Game.sectionBounds[Game.levelNumbers[Game.chapter][Game.stage]];
		return bounds[bounds.length - 1];
	}

	static int getViewX() {
		return Game.cameraOffsetX;
	}

	static int getViewWidth() {
		return 240;
	}
}
