// Stand-in for the support library's DialogFragment (android.support.v4.app.DialogFragment,
// shortened names as the app calls them), built on the framework's android.app.DialogFragment.
package android.support.v4.app;

import android.app.Dialog;
import android.os.Bundle;

public class DialogFragment extends android.app.DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return c(savedInstanceState);
    }

    /** onCreateDialog */
    public Dialog c(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /** the hosting activity */
    public final r i() {
        return (r) getActivity();
    }

    /** getArguments */
    public final Bundle h() {
        return getArguments();
    }

    /** setArguments */
    public void g(Bundle args) {
        setArguments(args);
    }
}
