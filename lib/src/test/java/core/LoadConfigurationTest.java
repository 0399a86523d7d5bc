/*
 * Writes GUITheme 7 to the config, reloads it with ResetApp, and expects theme 0 with its radio
 * button selected and all 54 profiles loaded again.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Reloading the configuration through ResetApp, as a compile does.
 */
public class LoadConfigurationTest {

	@Test
	public void guiThemeOutsideTheSevenThemesFallsBackToTheFirst()
	{
		TestSupport.start();
		deTool.ChangeCfgLines(new String[] {"GUITheme"}, new String[] {"7"});
		deTool.ResetApp();
		assertEquals(0, deTool.GUITheme);
		assertTrue(deTool.themerb[0].isSelected());
		assertEquals(54, deTool.ProfileArray.length);
	}
}
