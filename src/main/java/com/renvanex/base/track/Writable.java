package com.renvanex.base.track;

import java.io.IOException;

/**
 * A part of a tracking packet.
 */
public interface Writable {
	void writeTo(PacketWriter out) throws IOException;

	/** The number of bytes that writeTo writes. */
	int computeSize();
}
