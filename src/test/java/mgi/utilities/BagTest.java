/*
 * Tests Bag as a last-in-first-out store filled from the constructor and from Put. They also check
 * that Flip reverses the order of what is left, that fillArray copies items oldest first without
 * removing them, that Copy has its own read position, and that the tracker prints each Put with
 * the line it was called from.
 */
package mgi.utilities;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class BagTest {
	@Test
	public void stack() {
		Bag<String> bag = new Bag<String>("a");
		bag.Put(new String[]{"b", "c"});
		assertEquals(3, bag.getLength());
		assertEquals("c", bag.Take());
		assertEquals("b", bag.Take());
		assertEquals("a", bag.Take());
		assertNull(bag.Take());
		assertEquals(0, bag.getLength());
	}

	@Test
	public void flipAndFillArray() {
		Bag<String> bag = new Bag<String>();
		bag.Put(new String[]{"a", "b", "c"});
		// The next Take still gives "c", so fillArray leaves every item in the bag.
		assertArrayEquals(new String[]{"a", "b", "c"}, bag.fillArray(new String[3]));
		assertEquals("c", bag.Take());
		// Only "a" and "b" are left, and Flip makes "a" come out first.
		bag.Flip();
		assertEquals("a", bag.Take());
		assertEquals("b", bag.Take());
		assertNull(bag.Take());

		bag.Put(new String[]{"a", "b", "c", "d"});
		// An array shorter than the bag gets only the oldest items, and a longer array keeps null
		// after the last item.
		assertArrayEquals(new String[]{"a", "b"}, bag.fillArray(new String[2]));
		assertArrayEquals(new String[]{"a", "b", "c", "d", null}, bag.fillArray(new String[5]));
		assertEquals("d", bag.Take());
		assertEquals("c", bag.Take());
		// After two of the four items are taken, only the remaining two are returned.
		String[] items = bag.AsUnsortedArray();
		assertEquals(2, items.length);
	}

	@Test
	public void copyHasItsOwnPointer() {
		Bag<String> bag = new Bag<String>();
		bag.Put(new String[]{"a", "b"});
		Bag<String> copy = bag.Copy();
		assertEquals("b", copy.Take());
		assertEquals("a", copy.Take());
		assertEquals(2, bag.getLength());
		assertEquals("b", bag.Take());
	}

	@Test
	public void tracker() {
		Bag<String> bag = new Bag<String>();
		// PrintStackTrace throws IllegalStateException until EnableTracker has been called.
		try {
			bag.PrintStackTrace();
			fail();
		} catch (IllegalStateException e) {
		}
		bag.EnableTracker();
		// Each expected output line names the line of its Put, line + 1 and line + 2, so these
		// statements must stay next to each other.
		int line = new Throwable().getStackTrace()[0].getLineNumber();
		bag.Put("a");
		bag.Put("b");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		// PrintStackTrace writes to System.out, so that stream is captured here and restored in
		// finally.
		System.setOut(new PrintStream(out, true));
		try {
			bag.PrintStackTrace();
		} finally {
			System.setOut(stdout);
		}
		String nl = System.lineSeparator();
		assertEquals("Writen:a, tracker[" + (line + 1) + "]" + nl + "Writen:b, tracker[" + (line + 2) + "]" + nl, out.toString());
	}
}
