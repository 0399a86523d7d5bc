package gui;

/**
 * Deep reds and rose.
 */
public class Theme_Ruby extends ColorTheme {

	public Theme_Ruby() {
		super("Ruby", 0x6B0A16, 0xB3203A, 0xF0B8C2, 0x7A4A50, 0xBF9399, 0xF5E1E4);
	}
}
