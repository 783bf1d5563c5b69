/*
 * Mirrors page load progress into ActivityNavigate's progress bar, showing the bar while loading
 * and hiding it on completion.
 */
package at.syritec.rmbt.android.main;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

class NavigateChromeClient extends WebChromeClient {
    final ActivityNavigate navigate;

    NavigateChromeClient(ActivityNavigate navigate) {
        this.navigate = navigate;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {

        // For example, progress 40 shows a hidden bar and sets it to 40; progress 100 sets 100 and
        // then hides the bar; the next load below 100 shows it again.
        if (newProgress < 100 && navigate.progressBar.getVisibility() == ProgressBar.GONE) {
            navigate.progressBar.setVisibility(ProgressBar.VISIBLE);
        }

        navigate.progressBar.setProgress(newProgress);

        if (newProgress == 100) {
            navigate.progressBar.setVisibility(ProgressBar.GONE);
        }
    }
}
