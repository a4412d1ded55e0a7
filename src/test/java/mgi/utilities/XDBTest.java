/*
 * Builds a keys folder of text files and a binary keys.bin and merges it into an XDB file. The
 * test then checks the decoded records, that no stored 4-byte word equals a plain id or key, that
 * merging the same folder again keeps the file size, and that add stores a second key set under an
 * id that already exists.
 */
package mgi.utilities;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class XDBTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private void write(File file, String text) throws Exception {
		FileWriter w = new FileWriter(file);
		w.write(text);
		w.close();
	}

	private String read(File db) throws Exception {
		StringBuilder out = new StringBuilder();
		// The TreeMap sorts records by id, so the expected string can list them in a fixed order
		// as id[keys].
		for (Map.Entry<Integer, List<int[]>> e : new TreeMap<Integer, List<int[]>>(new XDB(db).get()).entrySet()) {
			for (int[] keys : e.getValue()) {
				out.append(e.getKey()).append(Arrays.toString(keys)).append(' ');
			}
		}
		return out.toString();
	}

	@Test
	public void mergeSaveAndReopen() throws Exception {
		File keys = tmp.newFolder("keys");
		// A .txt file named by a number gives that id and four keys, one per line, and the blank
		// line in 12851 is skipped.
		write(new File(keys, "12850.txt"), "1\n-2\n3\n4\n");
		write(new File(keys, "12851.txt"), "5\n\n6\n7\n8\n");
		// map.txt, 200.dat and sub/300.txt are missing from the merged result, so non-numeric
		// names, other extensions and subfolders are ignored.
		write(new File(keys, "map.txt"), "1\n2\n3\n4\n");
		write(new File(keys, "200.dat"), "1\n2\n3\n4\n");
		new File(keys, "sub").mkdir();
		write(new File(keys, "sub/300.txt"), "1\n2\n3\n4\n");
		DataOutputStream bin = new DataOutputStream(new FileOutputStream(new File(keys, "keys.bin")));
		// Each record is written as a 2-byte id and then four 4-byte ints, 18 bytes in all, and
		// 65535 comes back as an unsigned id.
		int[][] records = {{100, -9, 10, 11, 12}, {65535, 13, 14, 15, 16}};
		for (int[] r : records) {
			bin.writeShort(r[0]);
			for (int i = 1; i < 5; i++) bin.writeInt(r[i]);
		}
		bin.close();

		File db = tmp.newFile("xdb.dat");
		XDB xdb = new XDB(db);
		xdb.addFolder(keys);
		xdb.save();
		String merged = "100[-9, 10, 11, 12] 12850[1, -2, 3, 4] 12851[5, 6, 7, 8] 65535[13, 14, 15, 16] ";
		assertEquals(merged, read(db));

		DataInputStream raw = new DataInputStream(new FileInputStream(db));
		List<Integer> plain = Arrays.asList(100, 12850, 12851, 65535, -9, 1, -2, 3, 4, 5, 6, 7, 8, 10, 11, 12, 13, 14, 15, 16);
		// The file is read back as 4-byte ints, and none of them may equal a plain id or key.
		for (int i = 0; i < db.length() / 4; i++) {
			assertFalse(plain.contains(raw.readInt()));
		}
		raw.close();

		long size = db.length();
		xdb = new XDB(db);
		xdb.addFolder(keys);
		xdb.save();
		// The same size after a second merge means the same key sets are not stored twice.
		assertEquals(size, db.length());

		xdb = new XDB(db);
		xdb.add(12850, new int[]{21, 22, 23, 24});
		xdb.save();
		// The new key set comes after the folder's set under id 12850.
		assertEquals(merged.replace("4] ", "4] 12850[21, 22, 23, 24] "), read(db));
	}
}
