/*
 * Wraps a mutable int index that callers read, set, increment and decrement, starting at zero by
 * default.
 */
package mgi.utilities;

public class Pointer {
	private int Ptr;

	public Pointer(int p) {
		this.Ptr = p;
	}
	
	public Pointer() {
		this.Ptr = 0;
	}

	public void setPtr(int ptr) {
		this.Ptr = ptr;
	}

	public int getPtr() {
		return Ptr;
	}

	public void Inc() {
		this.Ptr++;
	}
	
	public void Dec() {
		this.Ptr--;
	}
}
