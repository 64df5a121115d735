import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A floating pop-up text, with an item's name when icon is an equipNames index. It rises and
 * expires by itself as it is drawn, since Game has no update loop for this pool.
 */
public class Bullet extends DisplayHost {
	int kind;
	int icon;
	int x;
	int y;
	int x2;
	int extra;
	String text;
	private int timer;

	/** Shows a pop-up in the first free slot of Game.items. */
	static void pop(int life, int icon, int x, int y, String text, int colour) {
		int slot = Game.findFreeIndex(Game.items);
		if (slot >= 0) {
			Game.items[slot].show(slot, life, icon, x, y, x, text, colour);
		}
	}

	/** kind is the life in frames; it drifts from x to x2; extra is the colour (0 yellow). */
	void show(int slot, int kind, int icon, int x, int y, int x2, String text, int extra) {
		id = spriteId = slot;
		this.kind = kind;
		this.icon = icon;
		this.x = x;
		this.y = y;
		this.x2 = x2;
		this.text = text;
		this.extra = extra;
		timer = 0;
		// Above every actor in the draw sort.
		zOrder = 10000;
	}

	void draw(Graphics g) {
		String s = icon >= 0 && icon < Game.equipNames.length - 1 ? text + " " + Game.equipNames[icon][0] : text;
		int sx = x + (x2 - x) * timer / kind - Game.cameraOffsetX;
		int sy = y - Game.mp - timer * 2;
		g.setClip(0, 0, 240, 320);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.setColor(0);
		g.drawString(s, sx + 1, sy + 1, Graphics.HCENTER | Graphics.BOTTOM);
		g.setColor(extra != 0 ? extra : 0xFFFF00);
		g.drawString(s, sx, sy, Graphics.HCENTER | Graphics.BOTTOM);
		if (++timer >= kind) {
			id = -1;
		}
	}
}
