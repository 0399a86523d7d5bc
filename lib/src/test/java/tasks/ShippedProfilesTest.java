package tasks;

import static org.junit.Assert.assertEquals;

import core.TestSupport;
import core.deTool;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Every profile of the shipped configuration, chosen in a new info frame and rendered with the
 * shipped lib/Profiles, as the program starts them.
 */
public class ShippedProfilesTest {

	private static String errors()
	{
		return deTool.ErrorTA == null ? "" : deTool.ErrorTA.getText();
	}

	@Test
	public void everyShippedProfileRendersASmallImageWithoutAnError() throws Exception
	{
		TestSupport.start();
		assertEquals(54, deTool.ProfileArray.length);
		for (int k = 0; k < deTool.ProfileArray.length; k++)
		{
			int K = k;
			SwingUtilities.invokeAndWait(() -> {
				deTool.StartApp();
				deTool.ImageArray.ProfileList[deTool.ActiveFrameIndex].setSelectedIndex(K);
			});
			int TFI = deTool.ActiveFrameIndex;
			String before = errors();
			TestSupport.buildImage(TFI, 40);
			assertEquals(deTool.ProfileArray.Name[k], deTool.ImageArray.Name[TFI]);
			assertEquals(deTool.ProfileArray.Name[k], before, errors());
			SwingUtilities.invokeAndWait(() -> deTool.ImageArray.imageFrames[TFI].doDefaultCloseAction());
		}
	}

	// The orbit from -1 at -C_0 is the negated orbit from 1 at C_0, so with exact pixel values the
	// two slots mirror each other, derivative code 3 standing for 2
	@Test
	public void theDerivativeProfileFollowsEachOrbitWithItsOwnPoint() throws Exception
	{
		TestSupport.start();
		SwingUtilities.invokeAndWait(() -> {
			deTool.StartApp();
			deTool.ImageArray.ProfileList[deTool.ActiveFrameIndex].setSelectedIndex(deTool.ProfileArray.GetIndex("QuadRat_Per1_A_derivative.txt"));
		});
		int TFI = deTool.ActiveFrameIndex;
		TestSupport.buildImage(TFI, 32);
		int[][][] palette = deTool.ImageArray.PixelArray[TFI].Palette;
		int[][][] iter = deTool.ImageArray.PixelArray[TFI].iter;
		for (int x = 0; x < 32; x++)
		{
			for (int y = 0; y < 32; y++)
			{
				int mirror = palette[0][31 - x][31 - y];
				assertEquals(x + "," + y, mirror == 2 ? 3 : mirror, palette[1][x][y]);
				assertEquals(x + "," + y, iter[0][31 - x][31 - y], iter[1][x][y]);
			}
		}
		SwingUtilities.invokeAndWait(() -> deTool.ImageArray.imageFrames[TFI].doDefaultCloseAction());
	}
}
