package com.renvanex.base.track;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Writes a tracking packet as variable-length numbers: seven bits a byte, low bits first, the high
 * bit set on every byte but the last. A negative int is written as its 64-bit value (ten bytes);
 * strings and maps are their byte count followed by their bytes.
 */
public class PacketWriter {
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();

	/** A count or a tag: the int's 32 bits as they are. */
	public void writeRawInt(int value) throws IOException {
		writeVarint(value & 0xFFFFFFFFL);
	}

	public void writeInt(int value) throws IOException {
		writeVarint(value);
	}

	public void writeLong(long value) throws IOException {
		writeVarint(value);
	}

	/** null is written as "". */
	public void writeString(String value) throws IOException {
		writeBytes(value == null ? new byte[0] : value.getBytes(StandardCharsets.UTF_8));
	}

	/** The attributes as EventInfo.encodeMap encodes them; no bytes for a null or empty map. */
	public void writeMap(Map<String, Object> map) throws IOException {
		byte[] bytes = EventInfo.encodeMap(map);
		writeBytes(bytes == null ? new byte[0] : bytes);
	}

	public void writeWritable(Writable writable) throws IOException {
		writable.writeTo(this);
	}

	public byte[] toByteArray() {
		return out.toByteArray();
	}

	public static int sizeOfInt(int value) {
		return sizeOfVarint(value);
	}

	public static int sizeOfLong(long value) {
		return sizeOfVarint(value);
	}

	public static int sizeOfString(String value) {
		int length = value == null ? 0 : value.getBytes(StandardCharsets.UTF_8).length;
		return sizeOfVarint(length) + length;
	}

	public static int sizeOfMap(Map<String, Object> map) {
		byte[] bytes = EventInfo.encodeMap(map);
		int length = bytes == null ? 0 : bytes.length;
		return sizeOfVarint(length) + length;
	}

	private void writeBytes(byte[] bytes) throws IOException {
		writeVarint(bytes.length);
		out.write(bytes);
	}

	private void writeVarint(long value) {
		while ((value & ~0x7FL) != 0) {
			out.write((int) (value & 0x7F) | 0x80);
			value >>>= 7;
		}
		out.write((int) value);
	}

	private static int sizeOfVarint(long value) {
		int size = 1;
		while ((value & ~0x7FL) != 0) {
			value >>>= 7;
			size++;
		}
		return size;
	}
}
