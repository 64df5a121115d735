import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * Image loading, clipped region drawing, digit strips and random numbers. Everything is static;
 * Game keeps one instance for the actors.
 */
public class ImageUtil {
	/** Shared generator; callers mask nextInt() themselves. */
	static Random random = new Random();

	/** Loads an image resource; on any failure prints it and returns null. */
	static Image loadImage(String path) {
		try {
			return Image.createImage(path);
		} catch (Exception e) {
			System.out.println("loadImage " + path + ": " + e);
			return null;
		}
	}

	/** Alias of loadImage. */
	static Image load(String path) {
		return loadImage(path);
	}

	/**
	 * Copies the w x h region at (sx, sy) of img to (dx, dy), top-left. flip: 0 none, 1 horizontal
	 * mirror, 2 vertical mirror, 3 both. Parts of the region outside the image stay empty, so a null
	 * image, an empty or an oversized region draws what exists and never throws. The caller's clip is
	 * restored afterwards.
	 */
	static void drawRegion(Graphics g, int sx, int sy, int w, int h, int dx, int dy, int flip, Image img) {
		if (g == null || img == null || w <= 0 || h <= 0) {
			return;
		}
		// The part of the region that lies inside the image.
		int x0 = Math.max(sx, 0);
		int y0 = Math.max(sy, 0);
		int x1 = Math.min(sx + w, img.getWidth());
		int y1 = Math.min(sy + h, img.getHeight());
		if (x1 <= x0 || y1 <= y0) {
			return;
		}
		// Where it lands: a mirror turns the whole w x h window, so the part's offset is measured
		// from the window's other edge.
		boolean mx = flip == 1 || flip == 3;
		boolean my = flip == 2 || flip == 3;
		int transform = mx ? (my ? Sprite.TRANS_ROT180 : Sprite.TRANS_MIRROR) : (my ? Sprite.TRANS_MIRROR_ROT180 : Sprite.TRANS_NONE);
		int tx = mx ? sx + w - x1 : x0 - sx;
		int ty = my ? sy + h - y1 : y0 - sy;
		int cx = g.getClipX();
		int cy = g.getClipY();
		int cw = g.getClipWidth();
		int ch = g.getClipHeight();
		g.clipRect(dx, dy, w, h);
		try {
			g.drawRegion(img, x0, y0, x1 - x0, y1 - y0, transform, dx + tx, dy + ty, Graphics.TOP | Graphics.LEFT);
		} catch (Exception e) {
			System.out.println("drawRegion: " + e);
		}
		g.setClip(cx, cy, cw, ch);
	}

	/** Alias of drawRegion. */
	static void drawImage(Graphics g, int sx, int sy, int w, int h, int dx, int dy, int flip, Image img) {
		drawRegion(g, sx, sy, w, h, dx, dy, flip, img);
	}

	/** Alias of drawRegion. */
	static void drawClipped(Graphics g, int sx, int sy, int w, int h, int dx, int dy, int flip, Image img) {
		drawRegion(g, sx, sy, w, h, dx, dy, flip, img);
	}

	/** Draws digits from a strip of cw x ch cells at (x, y): x is the left edge, or the centre if centred. */
	static void drawText(Graphics g, String digits, int cw, int ch, int x, int y, Image font, boolean centred) {
		drawText(g, digits, cw, ch, x, y, 0, font, centred ? 1 : 0);
	}

	/**
	 * Draws digits from a horizontal strip of cw x ch cells (cell n shows digit n), gap pixels apart.
	 * align: 0 x is the left edge, 1 the centre, 2 the right edge. Other characters leave a blank
	 * cell.
	 */
	static void drawText(Graphics g, String digits, int cw, int ch, int x, int y, int gap, Image font, int align) {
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

	/** Alias of imageWidth. */
	static int getImageWidth(Image img) {
		return imageWidth(img);
	}

	/** A number in [0, n); 0 if n is not positive. */
	static int random(int n) {
		return n <= 0 ? 0 : (random.nextInt() >>> 1) % n;
	}

	/** Alias of random(int). */
	static int randomInt(int n) {
		return random(n);
	}
}
