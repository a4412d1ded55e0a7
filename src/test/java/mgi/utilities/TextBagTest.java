/*
 * Checks that Printout writes the constructor items and then the Put items, oldest first and one
 * per line, and that the bag is empty afterwards.
 */
package mgi.utilities;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class TextBagTest {
	@Test
	public void printoutOldestFirstAndEmpties() {
		TextBag bag = new TextBag(new String[]{"one", "two"});
		bag.Put("three");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bag.Printout(new PrintStream(out, true));
		String nl = System.lineSeparator();
		assertEquals("one" + nl + "two" + nl + "three" + nl, out.toString());
		assertEquals(0, bag.getLength());
		assertNull(bag.Take());
	}
}
