import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** A projectile the enemies loose: kind 0 the archer's arrow, 1 the wind god's gust, 2 李靖's pagoda. */
public class Stats extends DisplayHost {
	static Image[] images = new Image[2];
	int x;
	int y;
	int z;
	int dir;
	int atk;
	int kind;
	private int timer;

	/** Loads the projectile images for the stage. */
	static void loadImages() {
		for (int i = 0; i < images.length; i++) {
			images[i] = ImageUtil.loadImage("/effects/B" + i + ".png");
		}
	}

	/** Flies from world x, depth y, height z the way dir points (1 right) and hits the player for atk. */
	void fire(int slot, int kind, int x, int y, int z, int dir, int atk) {
		id = spriteId = slot;
		this.kind = kind;
		this.x = x;
		this.y = y;
		this.z = z;
		this.dir = dir;
		this.atk = atk;
		timer = 0;
		zOrder = y;
	}

	void update() {
		timer++;
		x += (dir == 1 ? 1 : -1) * (kind == 1 ? 5 : 8);
		Bootstrap p = Game.player;
		if (!p.isDead() && Math.abs(p.posX - x) < 16 && Math.abs(p.posY - y) < 10 && p.posZ < z + 16) {
			p.hurt(atk, dir);
			Archive.burst(x, y, z, kind == 1 ? 2 : 0);
			id = -1;
		} else if (timer > 50 || x < Game.cameraOffsetX - 40 || x > Game.cameraOffsetX + 280) {
			id = -1;
		}
	}

	void draw(Graphics g) {
		int sx = x - Game.cameraOffsetX;
		int sy = y - z - Game.cameraOffsetY;
		int back = dir == 1 ? -1 : 1;
		g.setClip(0, 0, 240, 320);
		Image img = images[kind == 0 ? 0 : 1];
		if (img != null) {
			g.drawImage(img, sx, sy, Graphics.HCENTER | Graphics.VCENTER);
		}
		if (kind == 0) {
			g.setColor(0x603000);
			g.drawLine(sx, sy, sx + back * 18, sy);
			g.setColor(0xE0E0E0);
			g.drawLine(sx, sy, sx + back * 5, sy - 3);
			g.drawLine(sx, sy, sx + back * 5, sy + 3);
		} else if (kind == 1) {
			g.setColor(0xE0F8FF);
			g.drawArc(sx - 10, sy - 10, 20, 20, dir == 1 ? -60 : 120, 120);
			g.drawArc(sx - 6 + back * 6, sy - 6, 12, 12, dir == 1 ? -60 : 120, 120);
		} else {
			g.setColor(0xE0C040);
			g.fillTriangle(sx, sy - 10, sx - 7, sy + 8, sx + 7, sy + 8);
		}
	}
}
