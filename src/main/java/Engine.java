import javax.microedition.lcdui.Image;

/** The actor images (slot = actor type 0..11) and the world clock. */
public class Engine {
	static Image[] actorImages = new Image[12];
	/** The world clock: frames since the world map was last entered. */
	static int frame;

	/** Loads every actor image the stage may draw that is not loaded yet. */
	static void loadActorImages() {
		for (int i = 0; i < actorImages.length; i++) {
			if (actorImages[i] == null) {
				actorImages[i] = ImageUtil.loadImage("/actor/A" + i + ".png");
			}
		}
	}

	static void clearCache() {
		for (int i = 0; i < actorImages.length; i++) {
			actorImages[i] = null;
		}
	}

	static void tick() {
		frame++;
	}

	static void reset() {
		frame = 0;
	}
}
