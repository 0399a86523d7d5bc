package utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import core.TestSupport;
import core.deTool;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The info frame: another profile chosen in its list, its fields and parameters edited, then
 * Build Image and New Window.
 */
public class InfoFrameTest {

	@BeforeClass
	public static void start()
	{
		TestSupport.start();
		TestSupport.waitFor(() -> deTool.ImageArray.infoFrames[0] != null && deTool.ImageArray.infoFrames[0].isShowing());
	}

	// is z -> z^2 + c bounded for MaxIter steps from the pixel's point, escaping past SqNorm big
	private static boolean bounded(double x, double y, double cx, double cy, double big, int MaxIter)
	{
		for (int i = 0; i < MaxIter; i++)
		{
			if (x * x + y * y > big)
			{
				return false;
			}
			double t = x * x - y * y + cx;
			y = 2 * x * y + cy;
			x = t;
		}
		return true;
	}

	// every third pixel's palette says escaped (0) where direct iteration escapes, up to a few
	// boundary points
	private static void assertRenders(int TFI, double big)
	{
		int[][] p = deTool.ImageArray.PixelArray[TFI].Palette[0];
		int wrong = 0;
		for (int x = 0; x < p.length; x += 3)
		{
			for (int y = 0; y < p[x].length; y += 3)
			{
				boolean in = bounded(deTool.GetValFromX(TFI, x), deTool.GetValFromY(TFI, y), 0.3, 0.5, big, deTool.ImageArray.MaxIter[TFI]);
				wrong += in == (p[x][y] != 0) ? 0 : 1;
			}
		}
		assertTrue(wrong + " pixels wrong", wrong < 5);
	}

	@Test
	public void chosenProfileAndEditedFieldsReachBuildImageAndNewWindow() throws Exception
	{
		// Skew Base chosen in a second info frame, which is then closed, leaves the first at its
		// own Mandel Complex
		SwingUtilities.invokeAndWait(() -> {
			deTool.StartApp();
			int F = deTool.ActiveFrameIndex;
			deTool.ImageArray.ProfileList[F].setSelectedIndex(5);
			deTool.ImageArray.infoFrames[F].doDefaultCloseAction();
		});
		TestSupport.buildImage(0, 60);
		assertEquals("mandel_complex", deTool.ImageArray.Name[0]);
		SwingUtilities.invokeAndWait(() -> {
			deTool.ActiveFrameIndex = 0;
			deTool.ImageArray.infoItem[0].doClick();
			// Cubic C-Plane has no detection, so its controls are disabled; Skew Base detects cycles
			deTool.ImageArray.ProfileList[0].setSelectedIndex(2);
			deTool.ImageArray.ProfileList[0].setSelectedIndex(5);
			deTool.ImageArray.MaxIterTF[0].setText("60");
			deTool.ImageArray.MinXTF[0].setText("-1.5");
			deTool.ImageArray.MaxXTF[0].setText("1.5");
			deTool.ImageArray.MinYTF[0].setText("-1.5");
			deTool.ImageArray.MaxYTF[0].setText("1.5");
			deTool.ImageArray.cXTF[0].setText("0.3");
			deTool.ImageArray.cYTF[0].setText("0.5");
			// a mistyped line is logged and skipped; the others apply
			deTool.ImageArray.ParamsTA[0].setText("// Parameters: \nC=(cX,cY)\nn=2\nbig=4\njunk=(1\n");
		});
		assertTrue(deTool.ImageArray.DoCycleCheckBox[0].isSelected());
		TestSupport.buildImage(0, 90);
		assertEquals("skew_base", deTool.ImageArray.Name[0]);
		assertEquals(60, deTool.ImageArray.MaxIter[0]);
		assertEquals(90, deTool.ImageArray.Height[0]);
		assertEquals(-1.5, deTool.ImageArray.MinX[0], 0);
		assertTrue(deTool.ImageArray.DoCycleDetection[0]);
		assertEquals(0.5, deTool.ImageArray.myMath[0].getVariable("C_y"), 0);
		assertEquals(4, deTool.ImageArray.myMath[0].getVariable("big"), 0);
		assertTrue(deTool.ErrorTA.getText().contains("unclosed parenthesis"));
		assertRenders(0, 4);

		// the lowest free index, or a new one
		int N = 0;
		while (N < deTool.ImageArray.length && deTool.ImageArray.IndexUsed[N])
		{
			N++;
		}
		SwingUtilities.invokeAndWait(() -> {
			deTool.ActiveFrameIndex = 0;
			deTool.ImageArray.infoItem[0].doClick();
			deTool.ImageArray.MaxIterTF[0].setText("30");
			deTool.ImageArray.NewImage[0].doClick();
		});
		int New = N;
		TestSupport.waitFor(() -> deTool.ImageArray.length > New && deTool.ImageArray.IndexUsed[New] && TestSupport.rendered(New));
		assertEquals("skew_base", deTool.ImageArray.Name[New]);
		assertEquals(30, deTool.ImageArray.MaxIter[New]);
		assertEquals(60, deTool.ImageArray.MaxIter[0]);
		assertRenders(New, 4);
	}
}
