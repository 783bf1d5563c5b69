// Stand-in for the support library's DialogFragment (android.support.v4.app.DialogFragment), built
// on the framework's android.app.DialogFragment, whose onCreateDialog(), getActivity(),
// getArguments() and setArguments() it keeps as they are.
package android.support.v4.app;

public class DialogFragment extends android.app.DialogFragment {
}
