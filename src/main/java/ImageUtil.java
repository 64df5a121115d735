import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Image loading, region drawing, digit strips and random numbers. Everything is static;
 * Game keeps one instance for the actors.
 */
public class ImageUtil {
	/** Shared generator; callers mask nextInt() themselves. */
	static Random random = new Random();

	/** Loads an image resource; on any failure returns null. */
	static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Copies the w x h region at (sx, sy) of img to (dx, dy), top-left. flip: 0 none, 1 horizontal
	 * mirror, 2 vertical mirror, 3 both.
	 */
	static void drawRegion(Graphics g, int sx, int sy, int w, int h, int dx, int dy, int flip, Image img) {
		int transform = Sprite.TRANS_NONE;
		if (flip == 1) {
			transform = Sprite.TRANS_MIRROR;
		} else if (flip == 2) {
			transform = Sprite.TRANS_MIRROR_ROT180;
		} else if (flip == 3) {
			transform = Sprite.TRANS_ROT180;
		}
		g.drawRegion(img, sx, sy, w, h, transform, dx, dy, Graphics.TOP | Graphics.LEFT);
	}

	/** Draws digits from a strip of cw x ch cells at (x, y): x is the left edge, or the centre if centred. */
	static void drawDigits(Graphics g, String digits, int cw, int ch, int x, int y, Image font, boolean centred) {
		drawDigits(g, digits, cw, ch, x, y, 0, font, centred ? 1 : 0);
	}

	/**
	 * Draws digits from a horizontal strip of cw x ch cells (cell n shows digit n), gap pixels apart.
	 * align: 0 x is the left edge, 1 the centre, 2 the right edge. Other characters leave a blank
	 * cell.
	 */
	static void drawDigits(Graphics g, String digits, int cw, int ch, int x, int y, int gap, Image font, int align) {
		if (digits == null) {
			return;
		}
		int n = digits.length();
		int width = n * cw + (n > 0 ? (n - 1) * gap : 0);
		if (align == 2) {
			x -= width;
		} else if (align == 1) {
			x -= width / 2;
		}
		for (int i = 0; i < n; i++) {
			int d = digits.charAt(i) - '0';
			if (d >= 0 && d <= 9) {
				drawRegion(g, d * cw, 0, cw, ch, x, y, 0, font);
			}
			x += cw + gap;
		}
	}

	/** Width of img, 0 for null. */
	static int imageWidth(Image img) {
		return img == null ? 0 : img.getWidth();
	}

	/** A number in [0, n); 0 if n is not positive. */
	static int random(int n) {
		return n <= 0 ? 0 : (random.nextInt() >>> 1) % n;
	}
}
