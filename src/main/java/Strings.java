import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * The stage's background and foreground layers, the walkable floor band, and the level data
 * files named by levelPaths[chapter] + stage.
 */
public class Strings {
	static int languageIndex;
	static String[] levelPaths = { "/res/level/0_", "/res/level/1_", "/res/level/2_", "/res/level/3_", "/res/level/4_" };
	// Per area: sky, back ground, floor band, foreground.
	private static final int[][] colours = { { 0xE8A060, 0x9C6B3C, 0xB88650, 0x4A2A14 },
			{ 0x80C8F0, 0x5E8C5A, 0x88B070, 0x2C4A28 }, { 0x7080B0, 0x6A6A5A, 0x8C8A70, 0x303028 },
			{ 0xF0C080, 0xA05A30, 0xC8844C, 0x502010 }, { 0xD8E8FF, 0xC8C0A0, 0xE0D8B8, 0x806840 } };
	// The current area's row, picked once per frame by load.
	private static int[] colour = colours[0];

	/** The back layer: sky, the ground, the floor band. */
	void draw(Graphics g) {
		g.setClip(0, 0, 240, 320);
		g.setColor(colour[0]);
		g.fillRect(0, 0, 240, getFloorTop());
		g.setColor(colour[1]);
		g.fillRect(0, getFloorTop() - 30, 240, 350 - getFloorTop());
		g.setColor(colour[2]);
		g.fillRect(0, getFloorTop(), 240, getFloorHeight());
	}

	/** The front layer, over the sprites: the foreground strip below the floor band. */
	static void drawForeground(Graphics g) {
		g.setClip(0, 0, 240, 320);
		g.setColor(colour[3]);
		g.fillRect(0, getFloorTop() + getFloorHeight() + 8, 240, 320);
	}

	/** Per-frame layer update: picks the current area's colours. */
	static void update() {
		colour = colours[Game.chapter];
	}

	/** Screen y of the walkable floor band's far edge; the player starts at 245. */
	static int getFloorTop() {
		return 200;
	}

	static int getFloorHeight() {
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
			int value = 0;
			int sign = 1;
			int c;
			boolean digits = false;
			boolean comment = false;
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
