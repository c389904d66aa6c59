/*
 * Holds one tracked event and serializes it in two ways. writeTo streams a leading raw int, then
 * the id, name, record id, timestamp and attributes through a PacketWriter. computeSize adds up
 * the PacketWriter size of each of those fields. encodeMap and decodeMap turn an attribute map
 * into a tagged byte array and back, and toBytes uses that form for the attributes alone. The
 * reserved field takes part in neither form.
 */
package com.renvanex.base.track;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class EventInfo implements Writable {
	public String eventId;
	public String eventName;
	public Map<String, Object> attributes;
	public long timestamp;
	public String reserved;

	/**
	 * -1 marks an id not yet assigned; SessionInfo.updateEventIds skips events still holding it.
	 */
	public long recordId = -1;

	/**
	 * Reads a map written by {@link #encodeMap(Map)}. Returns null on empty input,
	 * an unknown value tag or a read error.
	 */
	public static Map<String, Object> decodeMap(byte[] bs) {
		if (bs == null || bs.length == 0) {
			return null;
		}
		DataInputStream dis = null;
		ByteArrayInputStream bais = null;
		HashMap<String, Object> kvs = null;
		try {
			kvs = new HashMap<String, Object>();
			bais = new ByteArrayInputStream(bs);
			dis = new DataInputStream(bais);
			// For bytes written from a map of "n" to Integer 3, count is 1, the key reads as "n",
			// tag 55 selects readLong, and the result maps "n" to Long 3, so Integer values come
			// back as Long.
			int count = dis.readInt();
			int sign;
			for (int i = 0; i < count; i++) {
				String key = dis.readUTF();
				sign = dis.readInt();
				Object obj;
				switch (sign) {
				case 66:
					obj = dis.readDouble();
					break;
				case 88:
					obj = dis.readUTF();
					break;
				case 55:
					obj = dis.readLong();
					break;
				default:
					return null;
				}
				kvs.put(key, obj);
			}
			return kvs;

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (bais != null) {
				try {
					bais.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (dis != null) {
				try {
					dis.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		return null;
	}

	/**
	 * Writes the entry count, then per entry the key and a tagged value:
	 * 55 = long (Integer/Long), 66 = double (other numbers), 88 = string (null as "").
	 * Returns null for other value types.
	 */
	public static byte[] encodeMap(Map<String, Object> kvs) {
		if (kvs == null || kvs.size() == 0) {
			return null;
		}
		byte[] bs = null;
		ByteArrayOutputStream baos = null;
		DataOutputStream dos = null;
		try {
			baos = new ByteArrayOutputStream();
			dos = new DataOutputStream(baos);
			dos.writeInt(kvs.size());
			for (Map.Entry<String, Object> entry : kvs.entrySet()) {
				dos.writeUTF(entry.getKey());
				Object obj = entry.getValue();
				// Byte, Short, Float and other Number types fall to the double branch, so a Float
				// 1.5f is stored under tag 66 and decodes as Double 1.5.
				if (obj instanceof Number) {
					if (obj instanceof Integer || obj instanceof Long) {
						dos.writeInt(55);
						dos.writeLong(((Number) obj).longValue());
					} else {
						dos.writeInt(66);
						dos.writeDouble(((Number) obj).doubleValue());
					}
				} else if (obj == null || obj instanceof String) {
					dos.writeInt(88);
					// A null value is written as an empty string, so it decodes as "" rather than
					// null.
					dos.writeUTF(obj == null ? "" : (String) obj);
				} else {
					return null;
				}
			}
			bs = baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			if (dos != null) {
				try {
					dos.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
		return bs;
	}

	@Override
	public void writeTo(PacketWriter out) throws IOException {
		out.writeRawInt(5);
		out.writeString(eventId);
		out.writeString(eventName);
		// The cast keeps the low 32 bits of recordId, so the unset value -1 is written as -1.
		out.writeInt((int) recordId);
		out.writeLong(timestamp);
		out.writeMap(attributes);
	}

	public byte[] toBytes() {
		return EventInfo.encodeMap(this.attributes);
	}

	@Override
	public int computeSize() {
		return PacketWriter.sizeOfInt(3) + PacketWriter.sizeOfString(eventId) + PacketWriter.sizeOfString(eventName)
				+ PacketWriter.sizeOfInt((int) recordId) + PacketWriter.sizeOfLong(timestamp) + PacketWriter.sizeOfMap(attributes);
	}

	@Override
	public String toString() {
		return "EventInfo [eId=" + eventId + ", eName=" + eventName + ", map=" + attributes + "]";
	}

}
