/*
 * Checks the track package's binary encoding: attribute maps through EventInfo's encodeMap and
 * decodeMap, and a whole SessionInfo as written to a PacketWriter. A small Reader walks the
 * written bytes field by field. The second test therefore pins the exact field order and the -1, 0
 * and empty values that unset fields take. Both packet lengths are also held against computeSize.
 */
package com.renvanex.base.track;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class TrackTest {

    /** Reads back what PacketWriter writes. */
    private static class Reader {
        private final ByteArrayInputStream in;

        Reader(byte[] bytes) {
            in = new ByteArrayInputStream(bytes);
        }

        /**
         * Reads a base-128 number, low seven bits first, where a set high bit means another byte
         * follows; for example 0x96 0x01 gives 0x16 plus 1 shifted by 7, which is 150. Reading -1
         * needs bit 63 set, and only a tenth byte, at shift 63, can set it.
         */
        long number() {
            long value = 0;
            for (int shift = 0;; shift += 7) {
                int b = in.read();
                value |= (long) (b & 0x7F) << shift;
                if ((b & 0x80) == 0) {
                    return value;
                }
            }
        }

        /**
         * A length-prefixed field: the length as a number, then that many raw bytes; a length of 0
         * gives an empty array.
         */
        byte[] bytes() {
            byte[] bytes = new byte[(int) number()];
            in.read(bytes, 0, bytes.length);
            return bytes;
        }

        String string() {
            return new String(bytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void attributeMapsRoundTripWithTheirTypes() {
        Map<String, Object> attributes = new HashMap<String, Object>();
        attributes.put("int", 7);
        attributes.put("long", 1L << 40);
        attributes.put("float", 0.5f);
        attributes.put("text", "牌");
        attributes.put("none", null);
        // Decoding widens the values: ints come back as Long, floats as Double and null as an
        // empty string, so the expected map differs from the input.
        Map<String, Object> expected = new HashMap<String, Object>();
        expected.put("int", 7L);
        expected.put("long", 1L << 40);
        expected.put("float", 0.5d);
        expected.put("text", "牌");
        expected.put("none", "");
        assertEquals(expected, EventInfo.decodeMap(EventInfo.encodeMap(attributes)));

        // A list has no encoding, so a single such value makes the whole map encode to null, as an
        // empty map does too.
        attributes.put("list", new ArrayList<Object>());
        assertNull(EventInfo.encodeMap(attributes));
        assertNull(EventInfo.encodeMap(new HashMap<String, Object>()));
        // Malformed input gives null from decodeMap instead of an exception.
        assertNull(EventInfo.decodeMap(new byte[] { 0, 0, 0, 1, 0, 1, 'k', 0, 0, 0, 9 }));
        assertNull(EventInfo.decodeMap(new byte[] { 0, 0, 0, 2 }));
    }

    @Test
    public void sessionPacketHoldsItsRecordsAndEventsInOrder() throws Exception {
        SessionInfo session = new SessionInfo();
        assertTrue(session.isEmpty());
        session.sessionId = "s1";
        session.startTime = 1700000000000L;
        session.endTime = 1700000060000L;
        session.flags = 2;
        session.priority = 300;
        EventRecord first = new EventRecord();
        first.recordId = 3;
        // Left with its default id, this record is written as -1 and is left out of recordIds
        // below.
        EventRecord unset = new EventRecord();
        EventRecord second = new EventRecord();
        second.recordId = 9;
        session.records = new ArrayList<Writable>(Arrays.asList(first, unset, second));
        session.events = new ArrayList<Writable>();
        PacketWriter recordsOnly = new PacketWriter();
        session.writeTo(recordsOnly);
        // computeSize has to equal the written length both with no events and, below, with two.
        assertEquals(recordsOnly.toByteArray().length, session.computeSize());
        EventInfo event = new EventInfo();
        event.eventId = "e1";
        event.eventName = "出牌";
        event.timestamp = 1700000001000L;
        event.attributes = new HashMap<String, Object>();
        event.attributes.put("n", 1);
        event.recordId = 4;
        session.events.add(event);
        session.events.add(new EventInfo());
        assertFalse(session.isEmpty());

        PacketWriter out = new PacketWriter();
        session.writeTo(out);
        assertEquals(out.toByteArray().length, session.computeSize());
        // The session comes out in this order: id, start time, flags, end time, the record count
        // and each record id, the event count and each event, and priority last.
        Reader in = new Reader(out.toByteArray());
        assertEquals(7, in.number());
        assertEquals("s1", in.string());
        assertEquals(1700000000000L, in.number());
        assertEquals(2, in.number());
        assertEquals(1700000060000L, in.number());
        assertEquals(3, in.number());
        assertEquals(3, in.number());
        assertEquals(-1, in.number());
        assertEquals(9, in.number());
        assertEquals(2, in.number());
        assertEquals(5, in.number());
        assertEquals("e1", in.string());
        assertEquals("出牌", in.string());
        assertEquals(4, in.number());
        assertEquals(1700000001000L, in.number());
        // Compared as text because decoding turns the Integer 1 into a Long, so the two maps would
        // not be equal.
        assertEquals(event.attributes.toString(), EventInfo.decodeMap(in.bytes()).toString());
        // The second, empty event: its null strings are written as empty ones, its recordId as -1,
        // its timestamp as 0 and its missing attributes as zero bytes.
        assertEquals(5, in.number());
        assertEquals("", in.string());
        assertEquals("", in.string());
        assertEquals(-1, in.number());
        assertEquals(0, in.number());
        assertEquals(0, in.bytes().length);
        assertEquals(300, in.number());

        // Both lists skip the -1 ids, and eventIds is built from the events' recordId values (4),
        // not from their eventId strings.
        session.updateRecordIds();
        session.updateEventIds();
        assertEquals("3,9", session.recordIds);
        assertEquals("4", session.eventIds);
    }
}
