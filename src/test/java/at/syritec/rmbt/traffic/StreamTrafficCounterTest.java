/*
 * Checks that StreamTrafficCounter adds bytes written through wrapped output streams to TX and
 * bytes read through wrapped input streams to RX, counts each call that moves bytes, and clears
 * everything on reset.
 */
package at.syritec.rmbt.traffic;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import org.junit.Test;

public class StreamTrafficCounterTest {
	@Test
	public void countsBothDirectionsAndResets() throws Exception {
		StreamTrafficCounter counter = new StreamTrafficCounter();
		OutputStream out = counter.countOut(new ByteArrayOutputStream());
		out.write(new byte[10], 0, 10);
		out.write(1);
		InputStream in = counter.countIn(new ByteArrayInputStream(new byte[4]));
		assertEquals(4, in.read(new byte[8], 0, 8));
		assertEquals(-1, in.read(new byte[8], 0, 8)); // the end counts nothing

		// Three counted calls: the array write, the single-byte write and the read of 4 bytes. The
		// read that returns -1 at the end is not counted.
		assertEquals(3, counter.getCount());
		// 10 bytes from the array write plus 1 from write(int) give 11 sent, and TOTAL is 11 sent
		// + 4 received = 15.
		assertEquals(11, counter.getBytes(TrafficDirection.TX));
		assertEquals(4, counter.getBytes(TrafficDirection.RX));
		assertEquals(15, counter.getBytes(TrafficDirection.TOTAL));

		counter.reset();
		assertEquals(0, counter.getCount());
		assertEquals(0, counter.getTotalBytes());
	}
}
