import javax.microedition.lcdui.Image;

public class Engine {
	static Image[] actorImages = new Image[12];

	static void reloadBuffers() {
	}

	static void clearCache() {
	}

	static void tick() {
	}

	static void reset() {
	}
}
