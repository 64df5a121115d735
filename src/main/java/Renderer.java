public class Renderer {
	static void update(Game g) {
	}
}
