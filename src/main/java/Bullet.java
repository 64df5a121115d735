public class Bullet extends DisplayHost {
	void show(int slot, int kind, int icon, int x, int y, int x2, String text, int extra) {
	}
}
