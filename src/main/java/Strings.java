import javax.microedition.lcdui.Graphics;

public class Strings {
	static int languageIndex;
	static String[] texts = { "/res/level/", "/res/level/", "/res/level/", "/res/level/", "/res/level/" };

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
}
