import javax.microedition.lcdui.Graphics;

public class Refresher {
	private Game game;

	Refresher(Game game) {
		this.game = game;
	}

	void draw(Graphics g) {
	}

	static void refresh() {
	}

	static void saveHighScores() {
	}

	static void saveShop() {
	}
}
