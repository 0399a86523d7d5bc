package gui;

/**
 * Black on white with strong dark accents.
 */
public class Theme_HighContrast extends ColorTheme {

	public Theme_HighContrast() {
		super("High Contrast", 0x000000, 0x000080, 0xFFFF00, 0x000000, 0x404040, 0xFFFFFF);
	}
}
