/*
 * Shows a web page in a JavaScript-enabled HelpWebView. The URL comes from the "url" argument, or
 * the help URL resource when that is missing or empty. A progress dialog is shown before loading
 * starts. The fragment and view are handed to HelpWebViewClient.
 */
package at.syritec.rmbt.info;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import at.syritec.rmbt.android.TrackedFragment;
import at.syritec.rmbt.android.util.ConnectionUtil;

import com.nextradiotv.speedtest01net.R;

public class HelpWebFragment extends TrackedFragment {	
	/**
	 * Package-visible so classes in this package that hold the fragment can reach the progress
	 * dialog.
	 */
	ProgressDialog dialog;
	
    @SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		
		String url = getArguments().getString("url");
		
		if (url == null || url.length() == 0) {
			url = getString(R.string.url_help);
		}
		
		final Activity context = getActivity();
		
		dialog = new ProgressDialog(context);
		dialog.setTitle(getResources().getText(R.string.load));
		dialog.setMessage(getResources().getText(R.string.message));
		dialog.show();
		
		final WebView view = new HelpWebView(this, context);
		view.getSettings().setJavaScriptEnabled(true);
		
		view.setWebViewClient(new HelpWebViewClient(this, view));
		
		if (!url.matches("^https?://.*")) {
			String prefix = ConnectionUtil.useHttps(context) ? "https" : "http";
			url = prefix + "://" + url;
		}
		view.loadUrl(url);
		
		return view;
	}	
		
}
