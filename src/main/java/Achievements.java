import javax.microedition.lcdui.Graphics;

/**
 * A scene actor that a stage's wave records place as the player advances: type 0 is the shop
 * keeper (param: its actor image), type 5 the gravestone of the game-over screen.
 */
public class Achievements extends DisplayHost {
	/** Per chapter and stage: records {player distance, type, x, y, param}, in ascending distance. */
	static int[][][] waveData = {
			{ { 0, 0, 180, 212, 1 }, null, { 0, 0, 120, 212, 1 } },
			{ { 0, 0, 180, 212, 1 }, { 0, 0, 120, 212, 1 }, { 0, 0, 120, 212, 1 } },
			{ { 0, 0, 180, 212, 1 }, { 0, 0, 120, 212, 1 }, { 0, 0, 120, 212, 1 } },
			{ { 0, 0, 180, 212, 1 }, { 0, 0, 120, 212, 1 }, { 0, 0, 120, 212, 1 } },
			{ { 0, 0, 180, 212, 1 }, { 0, 0, 120, 212, 1 }, { 0, 0, 120, 212, 1 } } };
	int type;
	int x;
	int y;
	int param;
	private boolean visible;
	private int timer;

	/** Loads the actor images the stage's scene actors show. */
	static void load() {
		int[] records = waveData[Game.chapter][Game.stage];
		for (int i = 0; records != null && i < records.length / 5; i++) {
			int image = records[i * 5 + 4];
			if (records[i * 5 + 1] == 0 && Engine.actorImages[image] == null) {
				Engine.actorImages[image] = ImageUtil.loadImage("/actor/A" + image + ".png");
			}
		}
	}

	void spawn(int slot, int type, int p3, int x, int y, int param) {
		id = spriteId = slot;
		this.type = type;
		this.x = x;
		this.y = y;
		this.param = param;
		timer = 0;
		visible = true;
		zOrder = y;
	}

	boolean isVisible() {
		return visible && id != -1;
	}

	/** The shop keeper offers the shop (key 0) while the player stands within 40 px of it. */
	void tick() {
		timer++;
		if (type == 0) {
			Bootstrap p = Game.player;
			Game.nearShop = !Game.shopOpen && Math.abs(p.posX - x) <= 40 && Math.abs(p.posY - y) <= 40;
		}
	}

	void draw(Graphics g) {
		int sx = x - Game.cameraOffsetX;
		int sy = y - Game.cameraOffsetY;
		if (type == 0) {
			drawCell(g, Engine.actorImages[param], timer / 8 % 2, x, y, 0, 0);
		} else if (type == 5) {
			// A gravestone rising out of the ground, drawn even while the world stands still.
			int top = sy - (timer < 40 ? timer : 40);
			timer++;
			g.setClip(0, 0, 240, sy);
			g.setColor(0x808080);
			g.fillRoundRect(sx - 16, top, 32, 40, 16, 16);
			g.setColor(0x404040);
			g.fillRect(sx - 2, top + 6, 4, 20);
			g.fillRect(sx - 8, top + 12, 16, 4);
			g.setClip(0, 0, 240, 320);
		}
	}
}
