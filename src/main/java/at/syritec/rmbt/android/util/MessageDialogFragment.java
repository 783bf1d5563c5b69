/*
 * Shows a one-button alert whose title and message come from the fragment's arguments, then on
 * dismissal hides the soft keyboard and can pop the fragment back stack. newInstance packs the
 * three strings into the arguments bundle. onCreateDialog reads them back and keeps the back-stack
 * name in a field, which onDismiss checks later.
 */
package at.syritec.rmbt.android.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.inputmethod.InputMethodManager;

public class MessageDialogFragment extends DialogFragment {

	/**
	 * Back-stack entry name to pop on dismiss. It is only set in onCreateDialog, and null means
	 * nothing is popped.
	 */
	private String popBackStackName;
	
	public static MessageDialogFragment newInstance(String title, String message, String popBackStackIncluding) {
		MessageDialogFragment fragment = new MessageDialogFragment();

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message",  message);
        args.putString("popBackStackIncluding", popBackStackIncluding);
        fragment.setArguments(args);
        
        return fragment;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		String title = getArguments().getString("title");
		String message = getArguments().getString("message");
		popBackStackName = getArguments().getString("popBackStackIncluding");
		
        return new AlertDialog.Builder(getActivity())
               .setTitle(title)
               .setMessage(message)
               .setPositiveButton(android.R.string.ok, null)
               .create();
    }
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		// Any failure is swallowed so that dismissal still goes on, for example when
		// getCurrentFocus returns null because no view has focus.
		try {
			InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(
				    Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		catch (Exception x) {			
		}
		// POP_BACK_STACK_INCLUSIVE removes the named entry itself as well as every entry above it.
		if (popBackStackName != null) {			
			((FragmentActivity) getActivity()).getSupportFragmentManager().popBackStack(popBackStackName, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		
		super.onDismiss(dialog);
	}
}
