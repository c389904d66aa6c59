package com.renvanex.base.track;

import java.io.IOException;

/**
 * A stored record of a session, known by its record id (-1 while unset).
 */
public class EventRecord implements Writable {
	public long recordId = -1;

	@Override
	public void writeTo(PacketWriter out) throws IOException {
		out.writeLong(recordId);
	}

	@Override
	public int computeSize() {
		return PacketWriter.sizeOfLong(recordId);
	}
}
