// Stand-in for the support library's Fragment (android.support.v4.app.Fragment), built on the
// framework's android.app.Fragment, whose lifecycle methods, getActivity(), getResources(),
// getArguments(), setArguments(), getString() and startActivity() it keeps as they are.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
