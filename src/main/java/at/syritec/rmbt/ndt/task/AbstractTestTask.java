/*
 * Base NDT test task that keeps its progress in a shared TestState. incrementCounter bumps its
 * counter, isDone and markDone read and set its done flag, and onError sets its error flag and
 * prints the message. Tasks built on one TestState therefore see one another's progress and
 * completion.
 */
package at.syritec.rmbt.ndt.task;

@SuppressWarnings("WeakerAccess")
public abstract class AbstractTestTask extends NdtTask {

    final TestState state;

    public AbstractTestTask(TestState state) {
        super();
        this.state = state;
    }

    public abstract void execute();

    @Override
    public void incrementCounter() {
        state.counter.incrementAndGet();
    }

    @Override
    public boolean isDone() {
        return state.done.get();
    }

    public void markDone() {
        state.done.set(true);
    }

    @Override
    public void onError(String message) {
        state.error.set(true);
        System.out.println("NDT error:" + message);
    }
}
