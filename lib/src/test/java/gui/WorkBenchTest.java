package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import core.TestSupport;
import core.deTool;

import java.awt.Component;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.SwingUtilities;
import javax.swing.plaf.metal.MetalLookAndFeel;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The start of the program in the shipped working folder, and the View menu of its main window.
 */
public class WorkBenchTest {

	@BeforeClass
	public static void start()
	{
		TestSupport.start();
	}

	// the menu entry with this label, searched through every menu of the main window
	static AbstractButton item(Component[] items, String label)
	{
		for (Component c : items)
		{
			if (c instanceof AbstractButton && label.equals(((AbstractButton) c).getText()))
			{
				return (AbstractButton) c;
			}
			if (c instanceof JMenu && item(((JMenu) c).getMenuComponents(), label) != null)
			{
				return item(((JMenu) c).getMenuComponents(), label);
			}
		}
		return null;
	}

	private static void click(String label)
	{
		item(deTool.wb.getJMenuBar().getComponents(), label).doClick();
	}

	@Test
	public void startShowsTheWorkBenchTheShippedProfilesAndAnInfoFrame()
	{
		assertTrue(deTool.wb.isShowing());
		assertSame(deTool.MyDesktop, deTool.wb.getContentPane());
		String[] names = {"mandel_complex", "mandel_complex_julia", "cubic_cplane", "cubic_aplane", "cubic_julia",
				"skew_base", "skew_fiber", "newton_cubic", "newton_cubic_julia"};
		// the first nine of the 54
		assertEquals(54, deTool.ProfileArray.length);
		for (int i = 0; i < names.length; i++)
		{
			assertEquals(names[i], deTool.ProfileArray.Name[i]);
		}
		assertTrue(deTool.ImageArray.infoFrames[0].isShowing());
		assertEquals("Mandel Complex", deTool.ImageArray.FriendlyName[0]);
	}

	@Test
	public void lookAndFeelAndThemeChosenInTheMenuAreAppliedAndSaved() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			click("Java");
			click("Ruby");
		});
		assertSame(deTool.themes[6], MetalLookAndFeel.getCurrentTheme());
		assertEquals(deTool.themes[6].getControl(), deTool.ImageArray.infoFrames[0].getContentPane().getBackground());
		String cfg = new String(Files.readAllBytes(Paths.get("assets/de.config")));
		assertTrue(cfg, cfg.contains("GUILNF=Java") && cfg.contains("GUITheme=6"));
		// back to the shipped settings for the other tests in this folder
		SwingUtilities.invokeAndWait(() -> {
			click("System");
			click("Ocean");
		});
	}
}
