package gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import core.TestSupport;
import core.deTool;

import java.io.File;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * File › Exit ends the program, tried on a copy started in a process of its own.
 */
public class ExitTest {

	// the program's start, then File › Exit
	public static void main(String[] args) throws Exception
	{
		TestSupport.start();
		SwingUtilities.invokeAndWait(() -> WorkBenchTest.item(deTool.wb.getJMenuBar().getComponents(), "Exit").doClick());
	}

	@Test
	public void exitEndsTheProgram() throws Exception
	{
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
				ExitTest.class.getName()).redirectErrorStream(true).redirectOutput(new File("exit.txt")).start();
		try
		{
			assertTrue(p.waitFor(60, TimeUnit.SECONDS));
			assertEquals(0, p.exitValue());
		}
		finally
		{
			p.destroyForcibly();
		}
	}
}
