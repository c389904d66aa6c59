/*
 * Holds one session with its records and events and writes them through a PacketWriter. writeTo
 * emits the session fields, then each list as a raw count followed by its items, then priority,
 * and computeSize sums the matching sizes. updateRecordIds and updateEventIds flatten the assigned
 * ids of the records and events into comma-separated strings.
 */
package com.renvanex.base.track;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SessionInfo implements Writable {
	public String sessionId;
	public long startTime;
	public long endTime;
	public int flags;
	public int priority;
	public List<Writable> records;
	public List<Writable> events;
	public long reserved;

	public long recordId = -1;

	public String eventIds;

	public String recordIds;

	@Override
	public void writeTo(PacketWriter out) throws IOException {
		out.writeRawInt(7);
		out.writeString(sessionId);
		out.writeLong(startTime);
		out.writeInt(flags);
		out.writeLong(endTime);
		// A null list is replaced by an empty one, so the count written is 0 and later calls to
		// computeSize find non-null lists.
		if (records == null) {
			records = new ArrayList<Writable>();
		}
		out.writeRawInt(records.size());
		for (Writable writable : records) {
			out.writeWritable(writable);
		}
		if (events == null) {
			events = new ArrayList<Writable>();
		}
		out.writeRawInt(events.size());
		for (Writable writable : events) {
			out.writeWritable(writable);
		}
		out.writeInt(priority);
	}

	public boolean isEmpty() {
		return (records == null || records.size() <= 0) && (events == null || events.size() <= 0);
	}

	/** Joins the record ids of {@link #records} with commas, skipping unset (-1) ids. */
	public void updateRecordIds() {
		if (records == null || records.size() == 0) {
			recordIds = "";
		} else {
			String ids = "";
			for (Writable writable : records) {
				// Every element of records must be an EventRecord, or the cast throws
				// ClassCastException. With ids 4, -1, 9 the loop builds ",4,9", and cutting off
				// the leading comma gives "4,9".
				long recordId = ((EventRecord) writable).recordId;
				if (recordId != -1) {
					ids += "," + recordId;
				}
			}
			if (ids.length() == 0) {
				recordIds = "";
			} else {
				recordIds = ids.substring(1);
			}
		}
	}

	@Override
	public int computeSize() {
		// records and events must be non-null here; unlike writeTo, this method does not replace
		// null lists.
		int result= PacketWriter.sizeOfInt(7) + PacketWriter.sizeOfString(sessionId) + PacketWriter.sizeOfLong(startTime) + PacketWriter.sizeOfInt(flags)
				+ PacketWriter.sizeOfLong(endTime) + PacketWriter.sizeOfInt(priority) + PacketWriter.sizeOfInt(records.size());
		for (Writable writable : records) {
			result += writable.computeSize();
		}
		result += PacketWriter.sizeOfInt(events.size());
		for (Writable writable : events) {
			result += writable.computeSize();
		}
		return result;
	}

	/** Joins the record ids of {@link #events} with commas, skipping unset (-1) ids. */
	public void updateEventIds() {
		if (events == null || events.size() == 0) {
			eventIds = "";
		} else {
			String ids = "";
			for (Writable writable : events) {
				// Each event must be an EventInfo; if every id is -1, eventIds stays empty.
				long eventId = ((EventInfo) writable).recordId;
				if (eventId != -1) {
					ids += "," + eventId;
				}
			}
			if (ids.length() == 0) {
				eventIds = "";
			} else {
				eventIds = ids.substring(1);
			}
		}
	}

	@Override
	public String toString() {
		return "SessionInfo [sessionId=" + sessionId + ", events=" + events + "]";
	}

}
