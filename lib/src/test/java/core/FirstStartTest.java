/*
 * Copies deTool.jar from the working directory into a fresh folder with empty assets, lib and
 * profiles folders. It then runs the jar with this JVM's java binary, with output going to
 * out.txt. Every 200 ms, for up to 60 s, it checks for the compiled lib/Profiles.class and for a
 * de.config whose Profiles block lists Mandel_Complex.txt. The child process is ended whether or
 * not that state is reached.
 */
package core;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The program started with java -jar in a folder holding only deTool.jar and empty assets/, lib/
 * and profiles/ folders.
 */
public class FirstStartTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void emptyFolderEndsWithTheDefaultProfileCompiledAndInTheConfig() throws Exception
	{
		File dir = tmp.getRoot();
		for (String d : new String[] {"assets", "lib", "profiles"})
		{
			new File(dir, d).mkdir();
		}
		Files.copy(new File("deTool.jar").toPath(), new File(dir, "deTool.jar").toPath());
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-jar", "deTool.jar")
				.directory(dir).redirectErrorStream(true).redirectOutput(new File(dir, "out.txt")).start();
		File cfg = new File(dir, "assets/de.config");
		// The block is three lines joined by the platform separator, so it matches only a config
		// written with that separator.
		String profiles = "{Profiles}" + System.lineSeparator() + "Mandel_Complex.txt" + System.lineSeparator() + "{/Profiles}";
		boolean done = false;
		try
		{
			long end = System.currentTimeMillis() + 60000;
			while (!done && System.currentTimeMillis() < end)
			{
				Thread.sleep(200);
				done = new File(dir, "lib/Profiles.class").exists() && cfg.exists()
						 && new String(Files.readAllBytes(cfg.toPath())).contains(profiles);
			}
		}
		finally
		{
			// Destroying the process in finally keeps the child from outliving a failed or
			// timed-out wait.
			p.destroy();
		}
		assertTrue(done);
	}
}
