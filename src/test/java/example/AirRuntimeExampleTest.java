/*
 * Runs AirRuntimeExample with its default script and captures standard output in UTF-8 on both
 * write and read, so the Japanese display name compares correctly. The test then checks the
 * printed authorized event line and the getCurrentUserAsync return line.
 */
package example;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AirRuntimeExampleTest {

	@Test
	public void theSampleScriptSignsInAndPrintsTheDataCalls() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true, "UTF-8"));
		try {
			new AirRuntimeExample().run();
		} finally {
			System.setOut(stdout);
		}
		String printed = out.toString("UTF-8");
		assertTrue(printed, printed.contains("  event authorized (dmm_extension_event)"));
		assertTrue(printed.contains("> getCurrentUserAsync\n  returns com.galratix.asdk.air.entities.Person[\"5001\", \"たろう\""));
	}
}
