/*
 * Keeps a local store of XTEA key sets grouped by world position, in a file where every int is
 * masked by a running sum of ISAAC outputs. The constructor loads and decodes the file into the
 * map, add masks and appends new entries to the same buffer, and save writes the buffer back. Each
 * stored int consumes one generator output, so encoding must continue exactly where decoding
 * stopped. addFolder feeds text and binary key files through add, and main offers browse or merge
 * from the command line.
 */
package mgi.utilities;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
	Custom XTEA Map Database Class
		- Local XTEA Database Manager Class
		- Entries are stored as a world position followed by four
		  XTEA keys, each offset by a running ISAAC-derived sum.
		- A folder of .txt (file name is the world position, one key
		  per line) or .bin files can be merged into the database.
*/
public class XDB {
	private File file;
	private ByteBuffer data;
	
	private Map<Integer, List<int[]>> xtea = new HashMap<Integer, List<int[]>>();

	private BigInteger base = BigInteger.ZERO;
	private ISAAC isaac;
	
	/**
	 * Gives 2,097,152 bytes of room past the loaded data for new entries; at 20 bytes per entry
	 * that is 104,857 additions.
	 */
	private static final int buffer_capacity = 1024 << 11;

	public static void main(String args[]) {
		if(args.length < 2) {
			System.err.println("Syntax:");
			System.err.println("XDB 'browse'/xdbfile xfolder");
			System.err.println("Example:");
			System.err.println("XDB xdb.dat xfiles/");
			System.err.println("XDB browse xdb.dat");
			System.exit(1);
		}
		try {
			if(args[0].equals("browse")) {
				XDB xdb = new XDB(new File(args[1]));
				
				for(Integer worldPosition : xdb.get().keySet()) {
					for(int[] keys : xdb.get().get(worldPosition)) {
						System.err.println(worldPosition+":"+keys[0]+","+keys[1]+","+keys[2]+","+keys[3]);
					}
				}
				System.err.println("Operation sucessfully completed!");
			} else {
				// Creates the database file if absent so the constructor can open it; a new file
				// has length zero and decodes to no entries.
				new File(args[0]).createNewFile();
				XDB xdb = new XDB(new File(args[0]));
				xdb.addFolder(new File(args[1]));
				xdb.save();
				System.err.println("Operation sucessfully completed!");
			}
		} catch(Throwable t) {
			t.printStackTrace();
			System.exit(1);
		}
		System.exit(0);
	}
	
	@SuppressWarnings("resource")
	public XDB(File file) throws Exception {
		this.file = file;
		
		int fileLength = (int) file.length();
		this.data = new ByteBuffer(fileLength + buffer_capacity);
		
		FileInputStream fis = new FileInputStream(file);
		try {
			fis.read(data.getBuffer(), 0, fileLength);
		} finally { fis.close(); } 

		// placeholder seed, set to the database's real seed
		int[] seed = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
		isaac = new ISAAC(seed);
		
		// The generator is advanced 1337 times before the first entry, and add depends on the same
		// offset, since its masks continue from wherever decoding stopped.
		for(int i = 0; i < 1337; i++) base = base.add(BigInteger.valueOf(isaac.readKey()));
		
		while(data.getPosition() < fileLength) {
			base = base.add(BigInteger.valueOf(isaac.readKey()));	
			// Only the low 32 bits of the sum are used, so the addition wraps like int arithmetic;
			// for example, a stored 40 with low bits 10 decodes to position 50.
			int wPos = data.readInt() + base.intValue();
			int[] x = new int[4];
			for(int i = 0; i < 4; i++) {
				base = base.add(BigInteger.valueOf(isaac.readKey()));
				x[i] = data.readInt() + base.intValue();
			}
			if(xtea.containsKey(wPos)) {
				xtea.get(wPos).add(x);
			} else {
				List<int[]> xList = new ArrayList<int[]>();
				xList.add(x);
				xtea.put(wPos, xList);
			}
		}
	}
	
	public void add(final int worldPosition, final int[] xtea) {
		if(this.xtea.containsKey(worldPosition)) {
			List<int[]> xt = this.xtea.get(worldPosition);
			for(int[] x : xt) {
				for(int i = 0; i < 4; i++) {
					// Stops comparing this set at the first differing key; reaching index 3 means
					// all four matched, so a duplicate is neither stored nor written.
					if(x[i] != xtea[i])
						break;
					if(i == 3) // all four keys already present
						return;
				}
			}
		} else 
			this.xtea.put(worldPosition, new ArrayList<int[]>());
		// Masking subtracts the same running sum the constructor adds, so the saved bytes decode
		// back to the original values in the same order.
		base = base.add(BigInteger.valueOf(isaac.readKey()));
		data.writeInt(worldPosition - base.intValue());
		for(int i = 0; i < 4; i++) {
			base = base.add(BigInteger.valueOf(isaac.readKey()));
			data.writeInt(xtea[i] - base.intValue());
		}
		this.xtea.get(worldPosition).add(xtea);
	}
	
	public void addBinary(final File file) throws Exception {
		FileInputStream fis = new FileInputStream(file);
		try {
			int fileLength = (int) file.length();
			ByteBuffer buff = new ByteBuffer(fileLength);
			fis.read(buff.getBuffer());
			while(buff.getPosition() < fileLength) {
				// Each binary record is an unsigned short world position followed by four ints,
				// read until the file length is reached.
				add(
					buff.readUnsignedShort(), 
					new int[]{buff.readInt(),buff.readInt(),buff.readInt(),buff.readInt()});
			}
			
		} finally { fis.close(); }
	}
	
	public int addFolder(final File folder) {
		int added = 0;
		for(File f : folder.listFiles()) {
			if(!f.isFile()) continue;
			if(!f.getName().endsWith(".txt")) 
				if(!f.getName().endsWith(".bin")) 
					continue;
			try {
				if(f.getName().endsWith(".txt")) {
					Pointer worldPosition = new Pointer(-1);
					int[] xteaBuff = new int[4];
					readTextFile(f, worldPosition, xteaBuff);
					add(worldPosition.getPtr(), xteaBuff);
				} else {
					addBinary(f);
				}
				// Counts files rather than entries, so a binary file holding many records adds
				// one.
				++added;
			} catch(NumberFormatException e) {
				/*
					Malformed files are skipped silently
				*/
			} catch(Throwable t) { t.printStackTrace(); }
		}
		return added;
	}
	public void readTextFile(final File file, final Pointer worldPositionBuff, final int[] xteaBuff) throws Exception {
		String worldPosition = this.stringSplit(file.getName(), '.')[0];
		// The part before the first dot is the position, so 12345.txt gives 12345; a non-numeric
		// name throws NumberFormatException, which addFolder skips.
		worldPositionBuff.setPtr(Integer.parseInt(worldPosition));
		int need = xteaBuff.length;
		BufferedReader bfr = new BufferedReader(new FileReader(file));
		try {
			while(need > 0) {
				String l = bfr.readLine();
				if(l == null) throw new EOFException(file.getName());
				if(l.length() == 0) continue;
				// Fills indices 0 to 3 in order as need falls from 4; blank lines are skipped, and
				// running out of lines first throws EOFException.
				xteaBuff[xteaBuff.length - need--] = Integer.parseInt(l);
			}
		} finally { bfr.close(); }
	}
	public void save() throws Exception {
		FileOutputStream fos = new FileOutputStream(file);
		try {
			// Writes from offset 0 up to the current position, covering the loaded entries plus
			// everything add appended, and replaces the file's contents.
			fos.write(data.getBuffer(), 0, data.getPosition());
		} finally { fos.close(); } 
	}

	/*
		Returns a copy of this.xtea
	*/
	public Map<Integer, List<int[]>> get() {
		return new HashMap<Integer, List<int[]>>(this.xtea);
	}
	/*
		Splits the input on the given separator; the result
		holds the parts in order, starting at index 0.
		Empty input gives an empty array.
		
		eg input: "100.200.300" with '.'
		end result:
		100
		200
		300
	*/
	private String[] stringSplit(String splitString, char splitter) {
		if (splitString.length() == 0) return new String[0];
		int foundParameters = 0;
		// Sized length plus one because n characters hold at most n separators, giving at most n +
		// 1 parts.
		StringBuilder[] array = new StringBuilder[splitString.length() + 1];
		array[foundParameters] = new StringBuilder(splitString.length());
		for (int i = 0; i < splitString.length(); i++) {
			char c = splitString.charAt(i);
			if (c == splitter) {
				foundParameters++;
				// Adjacent or trailing separators leave empty parts, so "a..b" gives "a", "" and
				// "b".
				array[foundParameters] = new StringBuilder(splitString.length() - i);
			} else {
				array[foundParameters].append(c);
			}
		}
		String[] returnBuffer = new String[foundParameters + 1];
		for (int i = 0; i <= foundParameters; i++) returnBuffer[i] = array[i].toString();
		return returnBuffer;
	}
}
