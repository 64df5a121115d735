import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A floating pop-up text, with an item's name when icon is an equipNames index. It rises and
 * expires by itself as it is drawn, since Game has no update loop for this pool.
 */
public class Bullet extends DisplayHost {
	int life;
	int icon;
	int x;
	int y;
	int endX;
	int colour;
	String text;
	private int timer;

	/** Shows a pop-up in the first free slot of Game.popups. */
	static void pop(int life, int icon, int x, int y, String text, int colour) {
		int slot = Game.findFreeIndex(Game.popups);
		if (slot >= 0) {
			Game.popups[slot].show(slot, life, icon, x, y, x, text, colour);
		}
	}

	/** life is in frames; it drifts from x to endX; colour 0 is yellow. */
	void show(int slot, int life, int icon, int x, int y, int endX, String text, int colour) {
		id = spriteId = slot;
		this.life = life;
		this.icon = icon;
		this.x = x;
		this.y = y;
		this.endX = endX;
		this.text = text;
		this.colour = colour;
		timer = 0;
		// Above every actor in the draw sort.
		zOrder = 10000;
	}

	void draw(Graphics g) {
		String s = icon >= 0 && icon < Game.equipNames.length - 1 ? text + " " + Game.equipNames[icon][0] : text;
		int sx = x + (endX - x) * timer / life - Game.cameraOffsetX;
		int sy = y - Game.cameraOffsetY - timer * 2;
		g.setClip(0, 0, 240, 320);
		g.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL));
		g.setColor(0);
		g.drawString(s, sx + 1, sy + 1, Graphics.HCENTER | Graphics.BOTTOM);
		g.setColor(colour != 0 ? colour : 0xFFFF00);
		g.drawString(s, sx, sy, Graphics.HCENTER | Graphics.BOTTOM);
		if (++timer >= life) {
			id = -1;
		}
	}
}
