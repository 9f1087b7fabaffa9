package edu.tallavex.rhinofaces;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class RhinoELResolverTest {

	/**
	 * The command-line demo loads the shipped controllers and logs fred in.
	 */
	@Test
	public void mainRunsTheUserController() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true, "UTF-8"));
		try {
			RhinoELResolver.main(new String[0]);
		} finally {
			System.setOut(out);
		}
		assertEquals("[object Object]\nfred\nfred\nflintstone\nsuccess\nUser\n",
				printed.toString("UTF-8").replace("\r", ""));
	}

}
