import javax.microedition.lcdui.Graphics;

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

	void draw(Graphics g) {
	}
}
