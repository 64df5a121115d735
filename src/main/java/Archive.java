import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A spark where a blow lands: kind 0 a white hit, 1 fire, 2 a lightning flash. */
public class Archive extends DisplayHost {
	static Image[] images = new Image[3];
	int x;
	int y;
	int z;
	int kind;
	private int timer;

	/** Loads the spark frames for the stage. */
	static void loadImages() {
		for (int i = 0; i < images.length; i++) {
			images[i] = ImageUtil.loadImage("/effects/L" + i + ".png");
		}
	}

	/** Starts a spark in the first free slot of Game.sparks. */
	static void burst(int x, int y, int z, int kind) {
		int slot = Game.findFreeIndex(Game.sparks);
		if (slot >= 0) {
			Archive a = Game.sparks[slot];
			a.id = a.spriteId = slot;
			a.x = x;
			a.y = y;
			a.z = z;
			a.kind = kind;
			a.timer = 0;
			a.zOrder = y + 1;
		}
	}

	/** Ages the spark; a free one is left alone. */
	void update() {
		if (id != -1 && ++timer > 6) {
			id = -1;
		}
	}

	void draw(Graphics g) {
		int sx = x - Game.cameraOffsetX;
		int sy = y - z - Game.cameraOffsetY;
		g.setClip(0, 0, 240, 320);
		Image img = images[timer / 2 % 3];
		if (img != null) {
			g.drawImage(img, sx, sy, Graphics.HCENTER | Graphics.VCENTER);
		}
		int r = 4 + timer * 3;
		if (kind == 1) {
			g.setColor(0xFF8020);
		} else if (kind == 2) {
			g.setColor(0xFFFF80);
		} else {
			g.setColor(0xFFFFFF);
		}
		if (kind == 2) {
			g.drawLine(sx, sy - 80, sx - 6, sy - 40);
			g.drawLine(sx - 6, sy - 40, sx + 4, sy - 30);
			g.drawLine(sx + 4, sy - 30, sx, sy);
		}
		g.drawLine(sx - r, sy, sx + r, sy);
		g.drawLine(sx, sy - r, sx, sy + r);
		g.drawLine(sx - r * 2 / 3, sy - r * 2 / 3, sx + r * 2 / 3, sy + r * 2 / 3);
		g.drawLine(sx - r * 2 / 3, sy + r * 2 / 3, sx + r * 2 / 3, sy - r * 2 / 3);
	}
}
