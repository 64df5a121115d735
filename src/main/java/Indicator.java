/**
 * A plain holder of two boolean flags and an int blinkTimer, without methods.
 */
public class Indicator {
	boolean[] flags = new boolean[2];
	int blinkTimer;
}
