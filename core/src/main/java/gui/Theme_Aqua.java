package gui;

/**
 * Light blue and turquoise.
 */
public class Theme_Aqua extends ColorTheme {

	public Theme_Aqua() {
		super("Aqua", 0x0E5C78, 0x3FA9C9, 0xB4E4F0, 0x5D8A96, 0x9CC7D1, 0xE0F3F7);
	}
}
