import javax.microedition.lcdui.Graphics;

public class Overlay {
	static void show(int n) {
	}

	static void drawTint(Graphics g, int rgb) {
	}
}
