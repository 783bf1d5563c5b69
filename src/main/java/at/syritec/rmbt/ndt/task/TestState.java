package at.syritec.rmbt.ndt.task;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Progress of a test, shared by the tasks that report into it.
 */
public class TestState {
    /**
     * Atomic fields, so tasks on different threads can update them without a lock.
     */
    public final AtomicInteger counter = new AtomicInteger();
    public final AtomicBoolean done = new AtomicBoolean();
    public final AtomicBoolean error = new AtomicBoolean();
}
