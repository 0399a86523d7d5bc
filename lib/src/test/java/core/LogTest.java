/*
 * Empties the log file down to one earlier line, then has eight threads call Log at once, each
 * with its own formatted exception. After all have joined, the earlier line must still open the
 * file. The error window must be visible, and every message must appear in both the file and its
 * text area.
 */
package core;

import static org.junit.Assert.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.junit.Test;

/**
 * deTool.Log as the render threads call it for their exceptions: the log file and the error window.
 */
public class LogTest {

	@Test
	public void exceptionsLoggedTogetherAreAppendedToTheLogFileAndShownInTheErrorWindow() throws Exception
	{
		TestSupport.start();
		Path log = Paths.get(deTool.LogFile);
		Files.write(log, "earlier entry\n".getBytes());
		Thread[] threads = new Thread[8];
		for (int i = 0; i < threads.length; i++)
		{
			// The exception text is built on the test thread, so the threads race only inside Log.
			String data = deTool.ExToString(new IllegalStateException("failure " + i));
			threads[i] = new Thread(() -> deTool.Log(data, 0));
		}
		for (Thread t : threads)
		{
			t.start();
		}
		for (Thread t : threads)
		{
			// Joining every thread ensures all Log calls have returned before the file and window
			// are read.
			t.join();
		}
		String logged = new String(Files.readAllBytes(log));
		assertTrue(logged.startsWith("earlier entry\n"));
		assertTrue(deTool.ErrorFrame.isVisible());
		for (int i = 0; i < threads.length; i++)
		{
			assertTrue(logged.contains("failure " + i));
			assertTrue(deTool.ErrorTA.getText().contains("failure " + i));
		}
	}
}
