package com.smartadserver.android.library.adapter;

/**
 * Gate that lets running ads check if they can start their view.
 */
class AdLoadFuture implements AdLoadGate {

    final AdLoadContext loader;
    private int state;
    private String errorMessage;
    private boolean cancelled;
    private boolean closed;

    AdLoadFuture(final AdLoadContext loader) {
        this.loader = loader;
        this.state = -1;
        this.errorMessage = null;
        this.cancelled = false;
        this.closed = false;
    }

    public void reset() {
        this.state = -1;
        this.errorMessage = null;
        this.cancelled = false;
        this.closed = false;
    }

    public int getState() {
        return state;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Marks the load as started and wakes a thread waiting on this instance.
     *
     * @return true if this load may start; false if it was cancelled.
     */
    public boolean tryStart() {
        // The state is set and any waiter woken even when cancelled; the caller still gets false.
        boolean result;

        synchronized (this) {
            this.state = 1;
            notify();

            result = !cancelled;
        }

        return result;
    }

    /**
     * Not synchronized with tryStart, so a cancel racing a start may not be seen.
     */
    public void cancel() {
        cancelled = true;
    }

}
