package at.syritec.rmbt.traffic;

/**
 * enum type for different traffic directions
 */
public enum TrafficDirection
{
    /**
     * TOTAL stands for both directions together rather than a third stream.
     */
    TX, RX, TOTAL
}
