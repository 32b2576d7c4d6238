package rs.ac.ni.pmf.newgraph.db;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * DbConnect's main says that it connected to graphs_db (the MariaDB server on localhost with
 * src/main/resources/db/graphs_db.sql loaded).
 */
public class DbConnectTest {

	@Test
	public void mainSaysItConnected() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush makes every println reach the buffer before System.out is restored.
		System.setOut(new PrintStream(printed, true));
		try {
			DbConnect.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		// The whole output is compared, so any extra line fails the test, and lineSeparator keeps
		// the check platform independent.
		assertEquals("Connecting..." + System.lineSeparator() + "Connected." + System.lineSeparator(), printed.toString());
	}
}
