package gui;

import javax.swing.plaf.ColorUIResource;
import javax.swing.plaf.metal.DefaultMetalTheme;

/**
 * A Metal theme given by its name and six colours: three primary (darkest first) for selections
 * and focus, three secondary (darkest first) for controls and backgrounds. The Theme_ classes
 * behind deTool's theme buttons are made of it.
 */
public class ColorTheme extends DefaultMetalTheme {

	private final String name;
	private final ColorUIResource[] colors = new ColorUIResource[6];

	public ColorTheme(String name, int... rgb) {
		this.name = name;
		for (int i = 0; i < 6; i++) {
			colors[i] = new ColorUIResource(rgb[i]);
		}
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	protected ColorUIResource getPrimary1() {
		return colors[0];
	}

	@Override
	protected ColorUIResource getPrimary2() {
		return colors[1];
	}

	@Override
	protected ColorUIResource getPrimary3() {
		return colors[2];
	}

	@Override
	protected ColorUIResource getSecondary1() {
		return colors[3];
	}

	@Override
	protected ColorUIResource getSecondary2() {
		return colors[4];
	}

	@Override
	protected ColorUIResource getSecondary3() {
		return colors[5];
	}
}
