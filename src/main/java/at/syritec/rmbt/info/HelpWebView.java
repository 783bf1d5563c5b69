/*
 * A WebView that uses the back key to step back through its own page history. When there is no
 * earlier page, it falls back to default key handling.
 */
package at.syritec.rmbt.info;

import android.content.Context;
import android.view.KeyEvent;
import android.webkit.WebView;

class HelpWebView extends WebView {

	final HelpWebFragment fragment;
	
	HelpWebView(final HelpWebFragment fragment, final Context context)
	{
		super(context);
		this.fragment = fragment;
	}
	
	@Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && canGoBack()) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
