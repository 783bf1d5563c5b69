// Stand-in for the support library's Fragment (android.support.v4.app.Fragment, shortened names as
// the app calls them), built on the framework's android.app.Fragment.
package android.support.v4.app;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment extends android.app.Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        a(savedInstanceState);
    }

    /** onCreate */
    public void a(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    /** onCreateView */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        r();
    }

    /** onResume */
    public void r() {
        super.onResume();
    }

    @Override
    public void onPause() {
        s();
    }

    /** onPause */
    public void s() {
        super.onPause();
    }

    @Override
    public void onStop() {
        t();
    }

    /** onStop */
    public void t() {
        super.onStop();
    }

    /** the hosting activity */
    public final r i() {
        return (r) getActivity();
    }

    /** getResources */
    public final Resources j() {
        return getResources();
    }

    /** getArguments */
    public final Bundle h() {
        return getArguments();
    }

    /** setArguments */
    public void g(Bundle args) {
        setArguments(args);
    }

    /** getString */
    public final String a(int resId) {
        return getString(resId);
    }

    /** startActivity */
    public void a(Intent intent) {
        startActivity(intent);
    }
}
