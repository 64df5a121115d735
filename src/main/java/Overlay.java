/*
 * Draws a translucent tint over the 240x320 screen by tiling one cached 240x16 image twenty times;
 * show sets the alpha and drops the cache.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/** The translucent haze over area 4. */
public class Overlay {
	private static int alpha;
	private static Image band;

	/** Sets the haze's opacity, 0..255. */
	static void show(int n) {
		alpha = n;
		band = null;
	}

	static void drawTint(Graphics g, int rgb) {
		// The band keeps the rgb of its first draw after show; later colours are ignored until
		// show runs again.
		if (band == null) {
			int[] pixels = new int[240 * 16];
			for (int i = 0; i < pixels.length; i++) {
				pixels[i] = alpha << 24 | rgb;
			}
			band = Image.createRGBImage(pixels, 240, 16, true);
		}
		g.setClip(0, 0, 240, 320);
		for (int y = 0; y < 320; y += 16) {
			g.drawImage(band, 0, y, Graphics.TOP | Graphics.LEFT);
		}
	}
}
