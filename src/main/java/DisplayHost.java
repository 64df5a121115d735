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
	 * height z; flip 1 mirrors it. Without the image a box of the given colour stands in.
	 */
	static void drawCell(Graphics g, Image img, int frame, int x, int y, int z, int flip, int colour) {
		int sx = x - Game.cameraOffsetX - 32;
		int sy = y - z - Game.mp - 64;
		g.setClip(0, 0, 240, 320);
		if (img == null) {
			g.setColor(colour);
			g.fillRect(sx + 16, sy + 8, 32, 56);
			return;
		}
		int cells = img.getWidth() / 64;
		ImageUtil.drawRegion(g, cells > 0 ? frame % cells * 64 : 0, 0, 64, 64, sx, sy, flip, img);
		g.setClip(0, 0, 240, 320);
	}

	/** A small floor shadow under an actor. */
	static void drawShadow(Graphics g, int x, int y, int w) {
		g.setClip(0, 0, 240, 320);
		g.setColor(0x202020);
		g.fillArc(x - Game.cameraOffsetX - w / 2, y - Game.mp - 4, w, 8, 0, 360);
	}
}
