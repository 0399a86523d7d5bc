/*
 * Exercises frame 0's own renders by setting its text fields, clicking its menu items and
 * dispatching mouse and key events on the event thread. It then polls deTool.ImageArray from the
 * test thread until the render is over. idle, rendered and waitRendered define "over" from status
 * fields, worker counts and chunk states. Each test first calls build, which puts frame 0 back to
 * a fixed 4 by 4 view. Results are checked against direct iteration in inSet, against palette
 * snapshots, or against view bounds recomputed from the old bounds and XFactor.
 */
package tasks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static core.TestSupport.waitFor;

import core.TestSupport;
import core.deTool;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.SwingUtilities;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The window renders of ImageTask (mode 1) as the image window starts them: Build Image, zoom,
 * arrow keys, Increase MaxIter, Realtime Spawn, and closing an image while it renders.
 */
public class ImageTaskTest {

	private static boolean idle(int TFI)
	{
		// imageTask is null-checked before its threads are read, so a frame with no task yet
		// counts as busy instead of throwing.
		return deTool.ImageArray.ImageStatus[TFI] == 0 && deTool.ImageArray.NumWorkingLocalThreads[TFI] == 0
				 && deTool.ImageArray.imageTask[TFI] != null && deTool.ImageArray.imageTask[TFI].threads.length == 0;
	}

	private static boolean rendered(int TFI)
	{
		return deTool.ImageArray.ImageOpen[TFI] && idle(TFI)
				 && Arrays.stream(deTool.ImageArray.ChunkArray[TFI].Status).allMatch(s -> s == 3);
	}

	// rendered, and the colour threads of the last chunks have finished
	private static void waitRendered(int TFI)
	{
		waitFor(() -> rendered(TFI));
		deTool.sleep(200, null);
		// The flag array is taken once and polled by reference, so the loop sees values written
		// into it later.
		boolean[] running = deTool.ImageArray.ColorThreadIsRunning[TFI];
		waitFor(() -> {
			for (boolean r : running)
			{
				if (r)
				{
					return false;
				}
			}
			return true;
		});
	}

	// Build Image in frame 0's info frame, with the frame's view reset to the whole set
	private static synchronized void build(int MaxIter) throws Exception
	{
		SwingUtilities.invokeAndWait(() -> {
			// Only a window that is not yet open gets width 120; an open window keeps its size.
			if (deTool.ImageArray.imageFrames[0] == null || !deTool.ImageArray.ImageOpen[0])
			{
				deTool.ImageArray.WidthTF[0].setText("120");
			}
			// The bounds [-2.5,1.5] x [-2,2] form a 4 by 4 square. On a 120 by 120 image each
			// pixel spans 4/120, about 0.033.
			deTool.ImageArray.MinXTF[0].setText("-2.5");
			deTool.ImageArray.MaxXTF[0].setText("1.5");
			deTool.ImageArray.MinYTF[0].setText("-2");
			deTool.ImageArray.MaxYTF[0].setText("2");
			deTool.ImageArray.MaxIterTF[0].setText(String.valueOf(MaxIter));
			deTool.ActiveFrameIndex = 0;
			deTool.ImageArray.BuildImage[0].doClick();
		});
		// The wait runs on the test thread, outside invokeAndWait, so the event thread stays free
		// while the render proceeds.
		waitRendered(0);
	}

	private static int[][] palette(int TFI)
	{
		int[][] p = deTool.ImageArray.PixelArray[TFI].Palette[0];
		int[][] copy = new int[p.length][];
		for (int x = 0; x < p.length; x++)
		{
			// Each column is cloned, so the snapshot keeps its values even if later renders write
			// into the same arrays.
			copy[x] = p[x].clone();
		}
		return copy;
	}

	private static void mouse(int TFI, int id, int x, int y) throws Exception
	{
		Component panel = deTool.ImageArray.ImagePanels[TFI];
		SwingUtilities.invokeAndWait(() -> panel.dispatchEvent(new MouseEvent(panel, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1)));
	}

	// is the point in the Mandelbrot set, by iterating it directly
	private static boolean inSet(double cx, double cy, int MaxIter)
	{
		// z starts at c rather than 0; this only skips one step, since the first iterate of 0 is
		// c.
		double x = cx, y = cy;
		for (int i = 0; i < MaxIter; i++)
		{
			// The bound is checked before each update. A point still bounded after MaxIter
			// updates, 250 here, counts as in the set.
			if (x * x + y * y > 4)
			{
				return false;
			}
			double t = x * x - y * y + cx;
			y = 2 * x * y + cy;
			x = t;
		}
		return true;
	}

	// every third pixel's palette says escaped (0) exactly where direct iteration escapes, up to
	// a few points on the boundary
	private static void assertRendersTheSet(int TFI)
	{
		int[][] p = deTool.ImageArray.PixelArray[TFI].Palette[0];
		int wrong = 0;
		for (int x = 0; x < p.length; x += 3)
		{
			for (int y = 0; y < p[x].length; y += 3)
			{
				// Uses the same 250 cap as build(250), so the renderer and this check agree away
				// from the boundary.
				wrong += inSet(deTool.GetValFromX(TFI, x), deTool.GetValFromY(TFI, y), 250) == (p[x][y] != 0) ? 0 : 1;
			}
		}
		assertTrue(wrong + " pixels wrong", wrong < 5);
	}

	@BeforeClass
	public static void start() throws Exception
	{
		deTool.main(new String[0]);
	}

	@Test
	public void buildImageRendersTheView() throws Exception
	{
		build(250);
		// palette 0 marks an escaped point
		assertNotEquals(0, deTool.ImageArray.PixelArray[0].Palette[0][deTool.GetXFromVal(0, -0.2)][deTool.GetYFromVal(0, 0.1)]);
		// c = 1+i escapes at once: z goes 1+i, then (1+i)^2 + c = 1+3i, where |z|^2 = 10 > 4. So
		// this pixel must carry palette 0.
		assertEquals(0, deTool.ImageArray.PixelArray[0].Palette[0][deTool.GetXFromVal(0, 1.0)][deTool.GetYFromVal(0, 1.0)]);
		assertRendersTheSet(0);
		assertTrue(!deTool.ImageArray.StatusOpen[0]);
		// the colours reached the window's image
		int[] rgb = deTool.ImageArray.bi[0].getRGB(0, 0, 120, 120, null, 0, 120);
		assertTrue(Arrays.stream(rgb).distinct().count() > 10);
	}

	@Test
	public void zoomInRendersTheSelectionInANewWindow() throws Exception
	{
		build(250);
		int TFI = 0;
		while (TFI < deTool.ImageArray.IndexUsed.length && deTool.ImageArray.IndexUsed[TFI])
		{
			TFI++;
		}
		SwingUtilities.invokeAndWait(() -> {
			// With new window and zoom both on, the drag from (20,30) to (60,70) opens the
			// selection as a separate image instead of changing frame 0.
			deTool.ImageArray.newwindowItem[0].setSelected(true);
			deTool.ImageArray.zoomItem[0].setSelected(true);
		});
		mouse(0, MouseEvent.MOUSE_PRESSED, 20, 30);
		mouse(0, MouseEvent.MOUSE_RELEASED, 60, 70);
		// N is an effectively final copy of TFI, which the lambdas below need in order to capture
		// it.
		int N = TFI;
		waitFor(() -> deTool.ImageArray.IndexUsed[N]);
		waitRendered(N);
		// Only x is checked. MinX and MaxX must equal frame 0's values at the drag's x ends, 20
		// and 60.
		assertEquals(deTool.GetValFromX(0, 20), deTool.ImageArray.MinX[N], 1e-9);
		assertEquals(deTool.GetValFromX(0, 60), deTool.ImageArray.MaxX[N], 1e-9);
		assertRendersTheSet(N);
		SwingUtilities.invokeAndWait(() -> deTool.ImageArray.imageFrames[N].doDefaultCloseAction());
	}

	@Test
	public void recentreAndZoomOutRenderTheMovedViewInPlace() throws Exception
	{
		build(250);
		double MinX = deTool.ImageArray.MinX[0], MaxX = deTool.ImageArray.MaxX[0], XFactor = deTool.ImageArray.XFactor[0];
		SwingUtilities.invokeAndWait(() -> {
			// Clearing new window makes the recentre act on frame 0 itself.
			deTool.ImageArray.newwindowItem[0].setSelected(false);
			deTool.ImageArray.recenterItem[0].doClick();
		});
		// a click 30 pixels right of the middle moves the view by 30 pixels
		mouse(0, MouseEvent.MOUSE_PRESSED, 90, 60);
		// Press and release at one point make a click. The middle of a 120-wide view is 60, so 90
		// - 60 = 30. With XFactor 4/120, both ends shift by 1.0.
		mouse(0, MouseEvent.MOUSE_RELEASED, 90, 60);
		waitRendered(0);
		assertEquals(MinX + 30 * XFactor, deTool.ImageArray.MinX[0], 1e-9);
		assertEquals(MaxX + 30 * XFactor, deTool.ImageArray.MaxX[0], 1e-9);
		assertRendersTheSet(0);
		// a drag ending in the middle widens the view by 1 + ZoomOutScale about its centre
		double Min = deTool.ImageArray.MinX[0], Max = deTool.ImageArray.MaxX[0], scale = deTool.ImageArray.ZoomOutScale[0];
		double MinY = deTool.ImageArray.MinY[0], MaxY = deTool.ImageArray.MaxY[0];
		assertTrue(scale > 0);
		SwingUtilities.invokeAndWait(() -> deTool.ImageArray.zoomOutItemB[0].doClick());
		mouse(0, MouseEvent.MOUSE_PRESSED, 50, 50);
		// Example: with Min -1.5, Max 2.5 and scale 1, the centre 0.5 and half-width 2 give new
		// bounds 0.5 - 4 = -3.5 and 0.5 + 4 = 4.5.
		mouse(0, MouseEvent.MOUSE_RELEASED, 60, 60);
		waitRendered(0);
		assertEquals((Min + Max) / 2 - (Max - Min) / 2 * (1 + scale), deTool.ImageArray.MinX[0], 1e-9);
		assertEquals((Min + Max) / 2 + (Max - Min) / 2 * (1 + scale), deTool.ImageArray.MaxX[0], 1e-9);
		assertEquals((MinY + MaxY) / 2 + (MaxY - MinY) / 2 * (1 + scale), deTool.ImageArray.MaxY[0], 1e-9);
		assertRendersTheSet(0);
	}

	@Test
	public void arrowKeyShiftsTheViewAndRendersTheNewStrip() throws Exception
	{
		build(250);
		double MinX = deTool.ImageArray.MinX[0];
		Component frame = deTool.ImageArray.imageFrames[0];
		SwingUtilities.invokeAndWait(() -> frame.dispatchEvent(new KeyEvent(frame, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_LEFT, KeyEvent.CHAR_UNDEFINED)));
		waitFor(() -> !deTool.ImageArray.imageTask[0].IsShifting && idle(0));
		assertTrue(deTool.ShiftJump > 0);
		// The left arrow lowers MinX by ShiftJump pixels' worth. For example, ShiftJump 10 with
		// XFactor 4/120 moves MinX by 1/3.
		assertEquals(MinX - deTool.ShiftJump * deTool.ImageArray.XFactor[0], deTool.ImageArray.MinX[0], 1e-9);
		int[][] shifted = palette(0);
		// a fresh render of the shifted view gives the same picture
		SwingUtilities.invokeAndWait(() -> deTool.SpawnImageWindow(0, -1, 1, false));
		waitFor(() -> rendered(0));
		int[][] fresh = palette(0);
		int differ = 0;
		for (int x = 0; x < fresh.length; x++)
		{
			for (int y = 0; y < fresh[x].length; y++)
			{
				differ += shifted[x][y] == fresh[x][y] ? 0 : 1;
			}
		}
		// Fewer than 20 of the 14400 pixels may differ between the shifted picture and the full
		// render.
		assertTrue(differ + " pixels differ", differ < 20);
	}

	@Test
	public void increaseMaxIterRerendersOnlyTheSelection() throws Exception
	{
		build(250);
		int[][] before = palette(0);
		SwingUtilities.invokeAndWait(() -> deTool.ImageArray.iterItem[0].setSelected(true));
		mouse(0, MouseEvent.MOUSE_PRESSED, 10, 10);
		// the release asks for the new limit in a modal dialog
		TestSupport.input(() -> {
			try
			{
				mouse(0, MouseEvent.MOUSE_RELEASED, 80, 110);
			} catch (Exception ex)
			{
				// mouse declares Exception, so it is rethrown unchecked to fit the lambda.
				throw new RuntimeException(ex);
			}
		}, "3");
		waitFor(() -> !deTool.ImageArray.imageTask[0].UpdatingMaxIter && rendered(0));
		int[][] after = palette(0);
		int changed = 0;
		for (int x = 0; x < after.length; x++)
		{
			for (int y = 0; y < after[x].length; y++)
			{
				// The selection is half-open, x in [10,80) and y in [10,110). Every pixel outside
				// it must be exactly unchanged.
				boolean inside = x >= 10 && x < 80 && y >= 10 && y < 110;
				if (!inside)
				{
					assertEquals(before[x][y], after[x][y]);
				} else if (after[x][y] != before[x][y])
				{
					changed++;
					// with 3 iterations far more points count as in the set
					assertEquals(-1, after[x][y]);
				}
			}
		}
		// More than 100 changes in the 70 x 100 = 7000 pixel selection show the lower limit took
		// effect.
		assertTrue(changed > 100);
	}

	@Test
	public void realtimeSpawnFollowsTheMouse() throws Exception
	{
		build(250);
		SwingUtilities.invokeAndWait(() -> deTool.ImageArray.hoverNameItem[0][0].doClick());
		// HoverIndex is read after invokeAndWait returns, so the click has already recorded the
		// hover window's slot.
		int H = deTool.ImageArray.HoverIndex[0][0];
		waitFor(() -> deTool.ImageArray.ImageOpen[H] && idle(H) && !deTool.ImageArray.HoverBusy[0][0]
				 && Arrays.stream(deTool.ImageArray.ChunkArray[H].Status).allMatch(s -> s == 3));
		int[][] first = palette(H);
		mouse(0, MouseEvent.MOUSE_MOVED, 30, 60);
		double cX = deTool.GetValFromX(0, 30);
		// The wait needs cX to match frame 0's value at x = 30 and the palette to differ from
		// first, so it cannot pass on the old image.
		waitFor(() -> String.valueOf(cX).equals(deTool.ImageArray.cX[H]) && idle(H) && !deTool.ImageArray.HoverBusy[0][0]
				 && Arrays.stream(deTool.ImageArray.ChunkArray[H].Status).allMatch(s -> s == 3) && !Arrays.deepEquals(first, palette(H)));
		// This profile's variable is named "cX", while the spawn test reads "C_x".
		assertEquals(cX, deTool.ImageArray.myMath[H].getVariable("cX"), 0);
		SwingUtilities.invokeAndWait(() -> deTool.ImageArray.hoverFrames[H].doDefaultCloseAction());
	}

	@Test
	public void threadsWindowListsTheWorkersAndClosingEndsTheRender() throws Exception
	{
		build(250);
		// once a render is over, its workers' rows say so
		SwingUtilities.invokeAndWait(() -> deTool.ImageArray.ThreadsItem[0].doClick());
		waitFor(() -> deTool.ImageArray.ThreadNameLabel[0][0].getText().equals(" n/a "));
		SwingUtilities.invokeAndWait(() -> deTool.ImageArray.threadFrames[0].doDefaultCloseAction());
		int TFI = 0;
		while (TFI < deTool.ImageArray.IndexUsed.length && deTool.ImageArray.IndexUsed[TFI])
		{
			TFI++;
		}
		int N = TFI;
		// a slow render of a second image: the selection lies inside the set
		deTool.ImageArray.MaxIter[0] = 200000;
		SwingUtilities.invokeAndWait(() -> {
			deTool.ImageArray.newwindowItem[0].setSelected(true);
			deTool.ImageArray.zoomItem[0].setSelected(true);
		});
		int x1 = deTool.GetXFromVal(0, -0.3), y1 = deTool.GetYFromVal(0, 0.2);
		mouse(0, MouseEvent.MOUSE_PRESSED, x1, y1);
		mouse(0, MouseEvent.MOUSE_RELEASED, x1 + 8, y1 + 8);
		// Status 2, an open status window and at least one worker together show the render is
		// still running when the threads window opens.
		waitFor(() -> deTool.ImageArray.IndexUsed[N] && deTool.ImageArray.ImageStatus[N] == 2 && deTool.ImageArray.StatusOpen[N]
				 && deTool.ImageArray.NumWorkingLocalThreads[N] > 0);
		SwingUtilities.invokeAndWait(() -> deTool.ImageArray.ThreadsItem[N].doClick());
		waitFor(() -> deTool.ImageArray.ThreadNameLabel[N][0].getText().equals("ImageTask " + N + " worker 0"));
		assertNotEquals("idle", deTool.ImageArray.ThreadStatusLabel[N][0].getText());
		SwingUtilities.invokeAndWait(() -> deTool.ImageArray.imageFrames[N].doDefaultCloseAction());
		// The name prefix ends with a space, so slot 1 never matches threads of slot 10.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().startsWith("ImageTask " + N + " ")));
		assertTrue(!deTool.ImageArray.IndexUsed[N]);
		assertEquals(0, deTool.ImageArray.NumWorkingLocalThreads[N]);
		deTool.ImageArray.MaxIter[0] = 250;
	}
}
