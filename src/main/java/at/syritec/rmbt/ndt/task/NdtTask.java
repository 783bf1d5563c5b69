package at.syritec.rmbt.ndt.task;

/**
 * A step of an NDT test that reports its progress, its end and its errors.
 */
public abstract class NdtTask {

    /**
     * Each call advances the reported progress by one step.
     */
    public abstract void incrementCounter();

    public abstract boolean isDone();

    public abstract void onError(String message);
}
