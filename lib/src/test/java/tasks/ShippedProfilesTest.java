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
}
