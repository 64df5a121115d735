import javax.microedition.lcdui.Graphics;

/**
 * The world overlay drawn over the sprites: the hurt blink and, in area 2 stage 2, a cloud drifting
 * across.
 */
public class Hud {
	void draw(Graphics g) {
		if (Game.healthIndicator.flags[1] && Game.healthIndicator.blinkTimer % 4 < 2) {
			g.setClip(0, 0, 240, 320);
			g.setColor(0xFF0000);
			g.drawRect(0, 0, 239, 319);
			g.drawRect(1, 1, 237, 317);
		}
		if (Game.chapter == 2 && Game.stage == 2) {
			Game.drawCloud(g, 240 - Engine.frame % 320, 70);
		}
	}
}
