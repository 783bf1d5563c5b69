/*
 * Task that passes its first state to the inherited counter, done and error handling, and only
 * stores the second; execute does nothing.
 */
package at.syritec.rmbt.ndt.task;

class DefaultTestTask extends AbstractTestTask {

    final TestState state2;

    DefaultTestTask(TestState state1, TestState state2) {
        super(state1);
        this.state2 = state2;
    }

    @Override
    public void execute() {

    }
}
