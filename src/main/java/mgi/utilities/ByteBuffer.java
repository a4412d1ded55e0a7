package mgi.utilities;

/**
 * Fixed-size byte array with one position shared by reads and writes; values are big-endian.
 */
public class ByteBuffer {
	private byte[] Buffer;
	private int Position;

	public ByteBuffer(int capacity) {
		this.Buffer = new byte[capacity];
		this.Position = 0;
	}

	public byte[] getBuffer() {
		return Buffer;
	}

	public int getPosition() {
		return Position;
	}

	public int readUnsignedShort() {
		// The left operand is read first, so the first byte becomes the high byte of the 0..65535
		// result.
		return ((Buffer[Position++] & 0xFF) << 8) | (Buffer[Position++] & 0xFF);
	}

	public int readInt() {
		return (readUnsignedShort() << 16) | readUnsignedShort();
	}

	public void writeInt(int value) {
		for (int shift = 24; shift >= 0; shift -= 8) {
			// Most significant byte first, the same order readInt expects.
			Buffer[Position++] = (byte) (value >>> shift);
		}
	}
}
