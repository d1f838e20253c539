/*
 * Runs the demo's main with System.out captured in a buffer and checks that the output after the
 * dashed separator lists the tags read back.
 */
package ch.talterio.abx;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

public class AbxDemoTest
{

	@Test
	public void demoReadsBackTheTagsItWrote() throws Exception
	{
		PrintStream stdout = System.out;
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		System.setOut(new PrintStream(buf, true));
		try
		{
			AbxDemo.main(new String[0]);
		}
		finally
		{
			// Done in finally so a failing demo still gets stdout restored and its file removed.
			System.setOut(stdout);
			new File("c:\\test\\MyFile.txt").delete();
		}

		String printed = buf.toString();
		// Text before the separator is ignored, so the values must come from the read-back part.
		int separator = printed.indexOf("------------------");
		assertTrue(printed, separator > 0);
		String readBack = printed.substring(separator);
		assertTrue(readBack, readBack.contains("Name = Hans Beispiel"));
		assertTrue(readBack, readBack.contains("Nummer3 = -2500100"));
	}

}
