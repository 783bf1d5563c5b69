package at.syritec.rmbt.info;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.r;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import at.syritec.rmbt.android.TrackedFragment;
import at.syritec.rmbt.android.util.ConnectionUtil;

import com.nextradiotv.speedtest01net.R;

public class HelpWebFragment extends TrackedFragment {	
	ProgressDialog dialog;
	
    @SuppressLint("SetJavaScriptEnabled")
	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.a(inflater, container, savedInstanceState);
		
		String url = h().getString("url");
		
		// A missing or empty url argument falls back to the default help page.
		if (url == null || url.length() == 0) {
			url = a(R.string.url_help);
		}
		
		final r context = i();
		
		dialog = new ProgressDialog(context);
		dialog.setTitle(j().getText(R.string.load));
		dialog.setMessage(j().getText(R.string.message));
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
