import javax.microedition.lcdui.Graphics;

public class Hud {
	void draw(Graphics g) {
	}
}
