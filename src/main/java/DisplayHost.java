import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** Base of the pooled actors: a slot index (-1 when free), the draw-sort keys and the shared hosts. */
public class DisplayHost {
	static Game game;
	static ImageUtil imageUtil;
	int id = -1;
	int spriteId = -1;
	int zOrder;

	boolean isActive() {
		return id != -1;
	}

	/**
	 * Draws cell frame of img (64x64 cells side by side) with its bottom centre at world x, depth y,
	 * height z; flip 1 mirrors it.
	 */
	static void drawCell(Graphics g, Image img, int frame, int x, int y, int z, int flip) {
		int sx = x - Game.cameraOffsetX - 32;
		int sy = y - z - Game.cameraOffsetY - 64;
		g.setClip(0, 0, 240, 320);
		int cells = img.getWidth() / 64;
		ImageUtil.drawRegion(g, frame % cells * 64, 0, 64, 64, sx, sy, flip, img);
	}
}
