import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * The stage's background and foreground layers, the walkable floor band, and the level data
 * files named by texts[chapter] + stage.
 */
public class Strings {
	static int languageIndex;
	static String[] texts = { "/res/level/0_", "/res/level/1_", "/res/level/2_", "/res/level/3_", "/res/level/4_" };

	void draw(Graphics g) {
	}

	static void drawText(Graphics g) {
	}

	static void load() {
	}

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
