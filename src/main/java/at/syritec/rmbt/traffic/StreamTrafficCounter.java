/*
 * Counts traffic by wrapping streams: countIn and countOut return filter streams whose read and
 * write overrides call add. add bumps the transfer count and the sent or received total, all held
 * in atomics, so streams on several threads can report into one counter. reset zeroes the three
 * totals and restarts the nanosecond clock that getElapsedTime measures from.
 */
package at.syritec.rmbt.traffic;

import java.io.FilterInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Counts the bytes that pass through the streams it wraps: writes as TX, reads as RX.
 * The elapsed time is in nanoseconds since creation or the last reset.
 */
public class StreamTrafficCounter implements TrafficCounter
{
    /**
     * Number of add calls, not of bytes: one 1024-byte read adds 1 here and 1024 to received.
     */
    private final AtomicInteger count = new AtomicInteger();
    private final AtomicLong sent = new AtomicLong();
    private final AtomicLong received = new AtomicLong();
    private volatile long start = System.nanoTime();

    /**
     * Adds one transfer of bytes in the given direction; TOTAL is no stream of its own.
     */
    public void add(TrafficDirection direction, long bytes)
    {
        // TOTAL is refused so that every byte lands in exactly one of sent or received, which
        // getTotalBytes sums.
        if (direction == TrafficDirection.TOTAL)
            throw new IllegalArgumentException("TOTAL is both directions");
        count.incrementAndGet();
        (direction == TrafficDirection.TX ? sent : received).addAndGet(bytes);
    }

    public long getBytes(TrafficDirection direction)
    {
        switch (direction)
        {
            case TX:
                return getBytesSent();
            case RX:
                return getBytesReceived();
            // Any direction other than TX and RX, such as TOTAL, gets the sum of both.
            default:
                return getTotalBytes();
        }
    }

    public InputStream countIn(InputStream in)
    {
        return new FilterInputStream(in)
        {
            @Override
            public int read() throws IOException
            {
                int b = super.read();
                // Only real bytes count; the -1 returned at end of stream adds nothing.
                if (b >= 0)
                    add(TrafficDirection.RX, 1);
                return b;
            }

            @Override
            public int read(byte[] buf, int off, int len) throws IOException
            {
                // FilterInputStream.read(byte[]) delegates here, so whole-array reads are counted
                // once through this override; end of stream (-1) and empty reads are not counted.
                int n = in.read(buf, off, len);
                if (n > 0)
                    add(TrafficDirection.RX, n);
                return n;
            }
        };
    }

    public OutputStream countOut(OutputStream out)
    {
        return new FilterOutputStream(out)
        {
            @Override
            public void write(int b) throws IOException
            {
                // The byte is counted only after the write returns, so a write that throws adds
                // nothing.
                out.write(b);
                add(TrafficDirection.TX, 1);
            }

            @Override
            public void write(byte[] buf, int off, int len) throws IOException
            {
                // FilterOutputStream.write(byte[]) delegates here, so each array write is counted
                // once, as len bytes.
                out.write(buf, off, len);
                add(TrafficDirection.TX, len);
            }
        };
    }

    @Override
    public int getCount()
    {
        return count.get();
    }

    @Override
    public long getBytesSent()
    {
        return sent.get();
    }

    @Override
    public long getBytesReceived()
    {
        return received.get();
    }

    @Override
    public void reset()
    {
        count.set(0);
        sent.set(0);
        received.set(0);
        start = System.nanoTime();
    }

    @Override
    public long getElapsedTime()
    {
        return System.nanoTime() - start;
    }

    @Override
    public long getTotalBytes()
    {
        return getBytesSent() + getBytesReceived();
    }
}
