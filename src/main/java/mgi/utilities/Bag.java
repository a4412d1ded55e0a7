package mgi.utilities;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stack of items keyed by insertion index; WritePointer is always the next free index, so keys run
 * from 0 to WritePointer minus 1.
 */
public class Bag<T>  implements Iterable<T> {
	protected Map<Integer, T> Data;
	protected Pointer WritePointer;
	
	/**
	 * Tracker functionality
	 */
	public boolean TrackerEnabled;
	public TextBag TrackerBag;

	public Bag(T data) {
		Init();
		Put(data);
	}

	public Bag() {
		Init();
	}

	private void Init() {
		Data = new HashMap<Integer, T>();
		WritePointer = new Pointer(0);
		TrackerBag = new TextBag();
	}

	public Pointer getWritePointer() {
		return WritePointer;
	}

	/**
	 * Pops the most recently put item, or returns null when the bag is empty.
	 */
	public T Take() {
		if (WritePointer.getPtr() == 0) {
			return null;
		}
		else {
			WritePointer.Dec();
			T data = Data.get(WritePointer.getPtr());
			Data.remove(WritePointer.getPtr());
			return data;
		}
	}

	public void Put(T data) {
		if (TrackerEnabled){
			StackTraceElement[] stacktrace = Thread.currentThread().getStackTrace();
			// Frame 0 is getStackTrace and frame 1 is Put, so frame 2 is the method that called
			// Put.
			StackTraceElement e = stacktrace[2];  
			String methodName = e.getMethodName();
			TrackerBag.Put("Writen:"+data+", "+methodName+ "["+e.getLineNumber()+"]");
		}
		Data.put(WritePointer.getPtr(), data);
		WritePointer.Inc();
	}

	public void EnableTracker() {
		this.TrackerEnabled = true;
	}

	public void DisableTracker() {
		this.TrackerEnabled = false;
	}

	public void PrintStackTrace() throws IllegalStateException {
		if (!TrackerEnabled) {
			throw new IllegalStateException("Tracker is not enabled!");
		}
		TrackerBag.Printout(System.out);
	}
	
	public void Put(T[] data) {
		for (int i =0; i < data.length; i++) {
			Put(data[i]);
		}
	}

	public void Clear() {
		Data.clear();
		WritePointer.setPtr(0);
	}
	
	public Collection<T> AsCollection() {
		return Data.values();
	}
	
	/**
	 * The array's type is the nearest class that every item is an instance of, so it can be assigned
	 * to a typed array variable; an empty bag gives an Object array.
	 */
	public T[] AsUnsortedArray(){
		Class<?> type = null;
		for (T item : Data.values()) {
			if (item == null) continue;
			if (type == null) type = item.getClass();
			while (!type.isInstance(item)) type = type.getSuperclass();
		}
		return Data.values().toArray((T[]) Array.newInstance(type == null ? Object.class : type, 0));
	}
	
	
	/**
	 * Flipping first makes Take return items in insertion order. For example, putting a, b, c then
	 * filling a three-slot array gives a, b, c, and putting them back restores the original order.
	 * A shorter array takes the oldest items; a longer one ends with nulls.
	 */
	public T[] fillArray(T[] array){
		Flip();
		int taken = Math.min(array.length, WritePointer.getPtr());
		for (int i=0; i < array.length; i++) {
			array[i] = Take();
		}
		for (int i=taken - 1; i >= 0; i--) {
			Put(array[i]);
		}
		Flip();
		return array;
	}
	
	public void Dispose(){
		this.Data=null;
	}

	public int getLength() {
		return Data.values().size();
	}
	
	/**
	 * Reverses the order by popping every item into a new bag. For example, a, b, c taken yields
	 * c, b, a, so the next Take returns a.
	 */
	public void Flip() {
		Bag<T> nbag = new Bag<T>();
		while (true) {
			T item = this.Take();
			if (item == null) {
				this.Data = nbag.Data;
				this.WritePointer = nbag.WritePointer;
				break;
			}
			nbag.Put(item);
		}
	}
	
	/**
	 * The new bag holds the same element references under the same keys, with its own pointer.
	 */
	public Bag<T> Copy(){
		Bag<T> nbag = new Bag<T>();
		for (Integer i : this.Data.keySet()) {
			nbag.Data.put(i, this.Data.get(i));
		}
		nbag.WritePointer = new Pointer(WritePointer.getPtr());
		return nbag;
	}

	@Override
	public Iterator<T> iterator() {
		return this.Data.values().iterator();
	}
	
	public Map<Integer, T> getData(){
		return this.Data;
	}
}
