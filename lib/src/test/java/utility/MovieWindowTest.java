package utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import core.SegData;
import core.TestSupport;
import core.deTool;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.util.function.Supplier;

import javax.swing.AbstractButton;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * The movie window of frame 0 (Action > Create Movie): segments drawn with the P buttons and the
 * mouse, previewed, added, matched, chosen and deleted.
 */
public class MovieWindowTest {

	private static void click(Supplier<AbstractButton[]> button) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> button.get()[0].doClick());
	}

	// the P button, then a click on frame 0's image at (x, y)
	private static void point(Supplier<AbstractButton[]> button, int x, int y) throws Exception
	{
		click(button);
		Component panel = deTool.ImageArray.ImagePanels[0];
		for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED})
		{
			SwingUtilities.invokeAndWait(() -> panel.dispatchEvent(new MouseEvent(panel, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1)));
		}
	}

	@Test
	public void segmentsAreDrawnPreviewedMatchedChosenAndDeleted() throws Exception
	{
		TestSupport.start();
		TestSupport.buildImage(0, 120);
		SwingUtilities.invokeAndWait(() -> {
			deTool.ActiveFrameIndex = 0;
			deTool.ImageArray.movieItem[0].doClick();
		});
		deTool.sleep(500, null);
		SegData seg = deTool.ImageArray.SegArray[0];

		// segment 0: a Bezier curve through four points, starting outside the set
		click(() -> deTool.ImageArray.MovieBezier);
		point(() -> deTool.ImageArray.MovieP0Draw, 110, 60);
		point(() -> deTool.ImageArray.MovieP1Draw, 40, 10);
		point(() -> deTool.ImageArray.MovieP2Draw, 80, 110);
		point(() -> deTool.ImageArray.MovieP3Draw, 100, 20);
		assertEquals(deTool.GetValFromX(0, 40), seg.xP1[0], 0);
		assertEquals(deTool.GetValFromY(0, 110), seg.yP2[0], 0);
		assertEquals(300, seg.xarray[0].length);
		assertEquals(100, seg.xarray[0][299], 1);
		String curve = seg.XPath[0];

		// its preview is the Julia image of its start point, in colour
		click(() -> deTool.ImageArray.MoviePreview);
		int preview = seg.FrameIndex[0];
		TestSupport.waitFor(() -> TestSupport.rendered(preview));
		assertEquals(String.valueOf(seg.xP0[0]), deTool.ImageArray.cX[preview]);
		assertEquals(String.valueOf(seg.yP0[0]), deTool.ImageArray.cY[preview]);
		BufferedImage bi = deTool.ImageArray.bi[preview];
		assertNotEquals(deTool.ImageArray.InSetColor[preview].getRGB(), bi.getRGB(bi.getWidth() / 2, bi.getHeight() / 2));
		SwingUtilities.invokeAndWait(() -> deTool.ImageArray.imageFrames[preview].doDefaultCloseAction());
		TestSupport.waitFor(() -> deTool.ImageArray.MovieSegmentAdd[0].isEnabled());

		// segment 1: a line, drawn with Test and shown with all segments
		click(() -> deTool.ImageArray.MovieSegmentAdd);
		point(() -> deTool.ImageArray.MovieP0Draw, 30, 100);
		point(() -> deTool.ImageArray.MovieP3Draw, 90, 40);
		click(() -> deTool.ImageArray.MovieShowCurveButton);
		click(() -> deTool.ImageArray.MovieShowAllSegments);
		assertEquals(30, seg.xarray[1][0], 1);

		// choosing segment 0 again shows its own curve
		SwingUtilities.invokeAndWait(() -> deTool.ImageArray.MovieSegmentList[0].setSelectedIndex(0));
		assertEquals(curve, seg.XPath[0]);
		assertEquals(curve, deTool.ImageArray.MovieCurveXPathTF[0].getText());

		// joined ends meet halfway in x and in y
		click(() -> deTool.ImageArray.MovieMatchSegments);
		double midx = (deTool.GetValFromX(0, 100) + deTool.GetValFromX(0, 30)) / 2;
		assertEquals(midx, seg.xP3[0], 1e-9);
		assertEquals((deTool.GetValFromY(0, 20) + deTool.GetValFromY(0, 100)) / 2, seg.yP0[1], 1e-9);

		// deleting the chosen segment 0 leaves segment 1; the last one is kept
		click(() -> deTool.ImageArray.MovieSegmentDel);
		click(() -> deTool.ImageArray.MovieSegmentDel);
		assertEquals(1, seg.length);
		assertEquals(1, deTool.ImageArray.MovieSegmentList[0].getItemCount());
		assertEquals("(1-t)*(xP0)+t*(xP3)", seg.XPath[0]);
		assertEquals(midx, seg.xP0[0], 1e-9);

		// Create Movie with its confirm dialog closed frees the frame index it took
		int N = 0;
		while (N < deTool.ImageArray.length && deTool.ImageArray.IndexUsed[N])
		{
			N++;
		}
		TestSupport.answer(() -> {
			try
			{
				click(() -> deTool.ImageArray.MovieCreate);
			}
			catch (Exception ex)
			{
				throw new RuntimeException(ex);
			}
		}, d -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
		assertFalse(deTool.ImageArray.IndexUsed[N]);
	}
}
