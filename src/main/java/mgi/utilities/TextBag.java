/*
 * Keeps strings as a stack keyed by consecutive integers: Put stores at the write pointer's index
 * and advances it, and Take steps back and removes that entry, so items leave last-in first-out.
 */
package mgi.utilities;

import java.io.PrintStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class TextBag {
	protected Map<Integer, String> Data;
	protected Pointer WritePointer;

	public TextBag(String[] array) {
		Init();
		Put(array);
	}

	public TextBag() {
		Init();
	}

	private void Init() {
		Data = new HashMap<Integer, String>();
		WritePointer = new Pointer(0);
	}

	public Pointer getWritePointer() {
		return WritePointer;
	}

	/**
	 * Returns null on an empty bag, and Flip and Printout stop at the first null they take.
	 */
	public String Take() {
		if (WritePointer.getPtr() == 0) {
			return null;
		}
		else {
			WritePointer.Dec();
			String data = Data.get(WritePointer.getPtr());
			Data.remove(WritePointer.getPtr());
			return data;
		}
	}

	public void Put(String data) {
		Data.put(WritePointer.getPtr(), data);
		WritePointer.Inc();
	}

	public void Put(String[] data) {
		for (int i =0; i < data.length; i++) {
			Put(data[i]);
		}
	}

	public void Clear() {
		Data.clear();
		WritePointer.setPtr(0);
	}
	
	public Collection<String> AsCollection() {
		return Data.values();
	}
	
	public String[] AsUnsortedArray(){
		return Data.values().toArray(new String[0]);
	}
	public void Dispose(){
		this.Data=null;
	}

	public int getLength() {
		return Data.values().size();
	}
	
	/**
	 * Reverses the order by moving items into a new bag, so after putting a, b, c, Take yields a,
	 * b, then c.
	 */
	public void Flip() {
		TextBag nbag = new TextBag();
		while (true) {
			String item = this.Take();
			if (item == null) {
				this.Data = nbag.Data;
				this.WritePointer = nbag.WritePointer;
				break;
			}
			nbag.Put(item);
		}
	}
	
	public void Printout(PrintStream stream) {
		// Flipping first prints lines oldest first, and taking them leaves the bag empty.
		Flip();
		while(true){
			String line = Take();
			if (line == null) {return;}
			stream.println(line);
		}
	}
}
