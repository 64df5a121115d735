/** The current level's geometry: its width is the last section bound of its Game.bricks row. */
public class LevelMap {
	static int getWidth() {
		int[] bounds = Game.bricks[Game.buttonLayout[Game.barIndex][Game.stage]];
		return bounds[bounds.length - 1];
	}

	static int getViewX() {
		return Game.cameraOffsetX;
	}

	static int getViewWidth() {
		return 240;
	}
}
