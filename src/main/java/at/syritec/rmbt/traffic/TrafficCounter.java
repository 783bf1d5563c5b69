/*
 * Contract for a traffic counter: a count, bytes sent, received and total, elapsed time, and a
 * reset.
 */
package at.syritec.rmbt.traffic;

/**
 * generic traffic counter interface
 */
public interface TrafficCounter
{
    public int getCount();
    public long getBytesSent();
    public long getBytesReceived();
    public void reset();
    public long getElapsedTime();
    public long getTotalBytes();
}
