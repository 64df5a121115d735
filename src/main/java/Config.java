import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * An item an enemy dropped (an equipNames index: 0..5 HP potions, 6..11 rage potions). It falls to
 * the floor, and the player picks it up by walking over it; unclaimed it blinks and goes.
 */
public class Config extends DisplayHost {
	static Image[] images = new Image[2];
	int x;
	int y;
	int z;
	int item;
	private int timer;

	/** Loads the item images for the stage. */
	static void loadImages() {
		for (int i = 0; i < images.length; i++) {
			images[i] = ImageUtil.loadImage("/effects/c" + i + ".png");
		}
	}

	void drop(int slot, int item, int x, int y) {
		id = spriteId = slot;
		this.item = item;
		this.x = x;
		this.y = y;
		z = 40;
		timer = 0;
		zOrder = y;
	}

	void update() {
		timer++;
		if (z > 0) {
			z = z > 5 ? z - 5 : 0;
			return;
		}
		Bootstrap p = Game.player;
		if (!p.isDead() && Math.abs(p.posX - x) < 24 && Math.abs(p.posY - y) < 14) {
			Game.itemCounts[item]++;
			Bullet.pop(16, item, x, y - 40, "得到物品", 0xFFFF00);
			id = -1;
		} else if (timer > 240) {
			id = -1;
		}
	}

	void draw(Graphics g) {
		if (timer > 180 && timer % 4 >= 2) {
			return;
		}
		int sx = x - Game.cameraOffsetX;
		int sy = y - z - Game.cameraOffsetY;
		g.setClip(0, 0, 240, 320);
		Image img = images[item < 6 ? 0 : 1];
		if (img != null) {
			g.drawImage(img, sx, sy, Graphics.HCENTER | Graphics.BOTTOM);
		}
		g.setColor(item < 6 ? 0xE02020 : 0x2040E0);
		g.fillRoundRect(sx - 5, sy - 12, 10, 12, 4, 4);
		g.setColor(0xFFFFFF);
		g.drawRoundRect(sx - 5, sy - 12, 10, 12, 4, 4);
	}
}
