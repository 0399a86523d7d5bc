package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import core.TestSupport;
import core.TraceData;
import core.deTool;

import java.awt.Component;
import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Orbit traces on a Mandel Complex image as the image window starts them: the Trace menu's Line,
 * Ball, Point and Instant items, the trace window's fields, Start and Stop, and Alt-click in
 * Instant mode.
 */
public class TraceTest {

	@BeforeClass
	public static void start() throws Exception
	{
		TestSupport.start();
		TestSupport.buildImage(0, 120);
	}

	// a click on the image panel, to be run on the event thread
	private static Runnable click(int x, int y, int modifiers)
	{
		Component panel = deTool.ImageArray.ImagePanels[0];
		return () -> {
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(), modifiers, x, y, 1, false, MouseEvent.BUTTON1));
			panel.dispatchEvent(new MouseEvent(panel, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), modifiers, x, y, 1, false, MouseEvent.BUTTON1));
		};
	}

	// runs a trace and waits for its report in the trace window
	private static void trace(Runnable action) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> deTool.ImageArray.TraceStatusLabel[0].setText(""));
		SwingUtilities.invokeLater(action);
		TestSupport.waitFor(() -> !deTool.ImageArray.TraceStatusLabel[0].getText().isEmpty()
				 && deTool.ImageArray.NumWorkingTraceThreads[0] == 0);
	}

	// each point is the square of the one before plus the first point
	private static void assertFollowsTheMap(TraceData t, int n)
	{
		assertTrue(t.length >= n);
		for (int i = 1; i < n; i++)
		{
			double x = t.xval[i - 1], y = t.yval[i - 1];
			assertEquals(x * x - y * y + t.xval[0], t.xval[i], 1e-9);
			assertEquals(2 * x * y + t.yval[0], t.yval[i], 1e-9);
		}
	}

	@Test
	public void lineBallAndPointTraceFromTheTraceWindow() throws Exception
	{
		SwingUtilities.invokeAndWait(() -> deTool.ImageArray.traceNameItem[0][0].setSelected(true));
		// the first click opens the trace window with the point as seed and starts a Line trace
		SwingUtilities.invokeLater(click(70, 50, 0));
		TestSupport.waitFor(() -> deTool.ImageArray.TraceOpen[0] && deTool.ImageArray.TraceArray[0].length > 1
				 && deTool.ImageArray.NumWorkingTraceThreads[0] == 0 && deTool.ImageArray.ImageStatus[0] == 0);
		assertEquals(deTool.GetValFromX(0, 70), deTool.ImageArray.TraceArray[0].xval[0], 0);
		assertEquals(deTool.GetValFromY(0, 50), deTool.ImageArray.TraceArray[0].yval[0], 0);
		assertFollowsTheMap(deTool.ImageArray.TraceArray[0], 20);

		// a seed typed in the fields, an end past MaxIter, and the results shown
		trace(() -> {
			deTool.ImageArray.TraceShowResults[0].setSelected(true);
			deTool.ImageArray.TraceSeedXTF[0].setText("-1");
			deTool.ImageArray.TraceSeedYTF[0].setText("0");
			deTool.ImageArray.TraceEndIterTF[0].setText("900");
			deTool.ImageArray.TraceStartImage[0].doClick();
		});
		assertEquals("250", deTool.ImageArray.TraceEndIterTF[0].getText());
		assertEquals(-1, deTool.ImageArray.TraceArray[0].xval[0], deTool.ImageArray.XFactor[0]);
		assertFollowsTheMap(deTool.ImageArray.TraceArray[0], 20);
		assertEquals("{potential attracting 2 cycle}", deTool.ImageArray.TraceStatusLabel[0].getText());
		assertTrue(deTool.ImageArray.TraceOrbitTA[0].getText().contains("attractor 2 ~"));

		// an end field left blank while a trace runs fails that trace alone: the next one runs
		SwingUtilities.invokeAndWait(() -> {
			if (deTool.ErrorTA != null)
			{
				deTool.ErrorTA.setText("");
			}
			deTool.ImageArray.TraceStartImage[0].doClick();
			deTool.ImageArray.TraceEndIterTF[0].setText("");
		});
		TestSupport.waitFor(() -> deTool.ErrorTA != null && deTool.ErrorTA.getText().contains("NumberFormatException")
				 && deTool.ImageArray.ImageStatus[0] == 0);
		// with the field still blank the panel paints, without the trace
		SwingUtilities.invokeAndWait(() -> deTool.ImageArray.ImagePanels[0].paint(new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB).getGraphics()));
		trace(() -> {
			deTool.ImageArray.TraceEndIterTF[0].setText("250");
			deTool.ImageArray.TraceStartImage[0].doClick();
		});
		assertEquals("{potential attracting 2 cycle}", deTool.ImageArray.TraceStatusLabel[0].getText());

		// Point: an orbit that escapes ends with the point past the bound
		SwingUtilities.invokeAndWait(() -> deTool.ImageArray.traceNameItem[0][2].setSelected(true));
		trace(click(30, 40, 0));
		TraceData t = deTool.ImageArray.TraceArray[0];
		assertFollowsTheMap(t, t.length);
		assertTrue(t.xval[t.length - 1] * t.xval[t.length - 1] + t.yval[t.length - 1] * t.yval[t.length - 1] > 1e4);
		assertEquals("{no cycle found}", deTool.ImageArray.TraceStatusLabel[0].getText());

		// Ball replays the orbit point by point until Stop; the event thread stays free for Stop
		// also when a render still runs on the frame as the replay begins
		SwingUtilities.invokeAndWait(() -> deTool.ImageArray.traceNameItem[0][1].setSelected(true));
		SwingUtilities.invokeLater(click(45, 60, 0));
		while (deTool.ImageArray.ImageStatus[0] != 2)
		{
			Thread.onSpinWait();
		}
		deTool.ImageArray.NumWorkingLocalThreads[0]++;
		TestSupport.waitFor(() -> deTool.ImageArray.NumWorkingBTThreads[0] == 1 && deTool.btarray != null && deTool.btarray.length > 2);
		deTool.ImageArray.NumWorkingLocalThreads[0]--;
		TraceData ball = deTool.btarray;
		assertEquals(deTool.ImageArray.TraceArray[0].x[2], ball.x[2]);
		assertEquals(deTool.ImageArray.TraceArray[0].y[2], ball.y[2]);
		SwingUtilities.invokeLater(() -> deTool.ImageArray.TraceStopImage[0].doClick());
		TestSupport.waitFor(() -> deTool.ImageArray.NumWorkingBTThreads[0] == 0);
	}

	@Test
	public void instantTraceFollowsTheClickAndAltClickSpawns() throws Exception
	{
		if (deTool.ImageArray.TraceOpen[0])
		{
			SwingUtilities.invokeAndWait(() -> deTool.ImageArray.traceFrames[0].doDefaultCloseAction());
		}
		SwingUtilities.invokeAndWait(() -> deTool.ImageArray.traceNameItem[0][3].setSelected(true));
		SwingUtilities.invokeLater(click(100, 20, 0));
		// the orbit escapes in a few steps; Instant adds its points one by one
		TestSupport.waitFor(() -> {
			TraceData t = deTool.ImageArray.TraceArray[0];
			return t.length > 1 && t.xval[0] == deTool.GetValFromX(0, 100) && deTool.ImageArray.NumWorkingTraceThreads[0] == 0;
		});
		assertFollowsTheMap(deTool.ImageArray.TraceArray[0], deTool.ImageArray.TraceArray[0].length);

		int N = 0;
		while (N < deTool.ImageArray.length && deTool.ImageArray.IndexUsed[N])
		{
			N++;
		}
		int TFI = N;
		SwingUtilities.invokeLater(click(45, 60, InputEvent.ALT_DOWN_MASK));
		TestSupport.waitFor(() -> TFI < deTool.ImageArray.length && deTool.ImageArray.IndexUsed[TFI] && TestSupport.rendered(TFI));
		assertEquals("mandel_complex", deTool.ImageArray.Name[TFI]);
		assertEquals(String.valueOf(deTool.GetValFromX(0, 45)), deTool.ImageArray.cX[TFI]);
		assertEquals(String.valueOf(deTool.GetValFromY(0, 60)), deTool.ImageArray.cY[TFI]);
		SwingUtilities.invokeAndWait(() -> deTool.ImageArray.imageFrames[TFI].doDefaultCloseAction());
	}
}
