/*
 * Callback that receives whether an operation succeeded.
 */
package at.syritec.rmbt.android.main;

public interface ResultCallback {
    void onResult(boolean success);
}
