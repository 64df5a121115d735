import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * The stage's background and foreground layers, the walkable floor band, and the level data
 * files named by texts[chapter] + stage.
 */
public class Strings {
	static int languageIndex;
	static String[] texts = { "/res/level/0_", "/res/level/1_", "/res/level/2_", "/res/level/3_", "/res/level/4_" };
	// Per area: sky, far hills, back ground, floor band, foreground.
	private static final int[][] colours = { { 0xE8A060, 0x8A4A2A, 0x9C6B3C, 0xB88650, 0x4A2A14 },
			{ 0x80C8F0, 0x3A7A9A, 0x5E8C5A, 0x88B070, 0x2C4A28 }, { 0x7080B0, 0x4A4A6A, 0x6A6A5A, 0x8C8A70, 0x303028 },
			{ 0xF0C080, 0xB05030, 0xA05A30, 0xC8844C, 0x502010 }, { 0xD8E8FF, 0xA0B0D0, 0xC8C0A0, 0xE0D8B8, 0x806840 } };
	// Cloud drift in pixels, advanced once per frame by load.
	private static int drift;

	/** The back layer: sky, clouds, far hills at half the camera's speed, the ground, the floor band. */
	void draw(Graphics g) {
		int[] c = colours[Game.barIndex];
		int cam = Game.cameraOffsetX;
		g.setClip(0, 0, 240, 320);
		g.setColor(c[0]);
		g.fillRect(0, 0, 240, getTop());
		g.setColor(0xFFFFFF);
		for (int x = -((cam / 4 + drift / 2) % 160); x < 240; x += 160) {
			g.fillArc(x + 20, 50, 70, 18, 0, 360);
		}
		g.setColor(c[1]);
		for (int x = -(cam / 2 % 120); x < 240; x += 120) {
			g.fillTriangle(x, getTop() - 30, x + 60, getTop() - 100, x + 120, getTop() - 30);
		}
		g.setColor(c[2]);
		g.fillRect(0, getTop() - 30, 240, 350 - getTop());
		g.setColor(c[3]);
		g.fillRect(0, getTop(), 240, getHeight());
		g.setColor(c[4]);
		for (int x = -(cam % 60); x < 240; x += 60) {
			g.drawLine(x, getTop(), x - 20, getTop() + getHeight());
		}
	}

	/** The front layer, over the sprites: bushes below the floor band, faster than the camera. */
	static void drawText(Graphics g) {
		g.setClip(0, 0, 240, 320);
		g.setColor(colours[Game.barIndex][4]);
		g.fillRect(0, getTop() + getHeight() + 8, 240, 320);
		for (int x = -(Game.cameraOffsetX * 3 / 2 % 90); x < 240; x += 90) {
			g.fillArc(x, getTop() + getHeight(), 50, 24, 0, 180);
		}
	}

	/** Per-frame layer update: the clouds drift. */
	static void load() {
		drift++;
	}

	/** Screen y of the walkable floor band's far edge; the player starts at 245. */
	static int getTop() {
		return 200;
	}

	static int getHeight() {
		return 100;
	}

	/**
	 * Reads a text data file of whole numbers separated by commas, spaces or line breaks; a line
	 * starting with # is a comment. A missing file gives an empty array.
	 */
	static short[] readNumbers(String path) {
		short[] out = new short[64];
		int count = 0;
		try {
			InputStream in = Strings.class.getResourceAsStream(path);
			if (in == null) {
				return new short[0];
			}
			int value = 0, sign = 1, c;
			boolean digits = false, comment = false;
			do {
				c = in.read();
				if (comment) {
					comment = c != '\n' && c != -1;
				} else if (c == '#') {
					comment = true;
				} else if (c == '-') {
					sign = -1;
				} else if (c >= '0' && c <= '9') {
					value = value * 10 + c - '0';
					digits = true;
				} else if (digits) {
					if (count == out.length) {
						short[] grown = new short[count * 2];
						System.arraycopy(out, 0, grown, 0, count);
						out = grown;
					}
					out[count++] = (short) (sign * value);
					value = 0;
					sign = 1;
					digits = false;
				} else {
					sign = 1;
				}
			} while (c != -1);
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		short[] result = new short[count];
		System.arraycopy(out, 0, result, 0, count);
		return result;
	}
}
