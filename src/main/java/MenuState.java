/**
 * A holder for one static int, cursor, with no methods of its own.
 */
public class MenuState {
	static int cursor;
}
