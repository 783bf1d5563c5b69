/*
 * Builds and shows the share-card task's spinner dialog and stores it in the task, so the task's
 * completion and cancellation paths can later dismiss it. The dialog cannot be cancelled by the
 * back key or an outside touch; its Cancel button cancels the task.
 */
package at.syritec.rmbt.android.ui;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.nextradiotv.speedtest01net.R;

class ShowProgressRunnable implements Runnable
{
	final ShareCardTask shareCard;
	
	public void run()
	{
		shareCard.progressDialog = new ProgressDialog(shareCard.activity);
		shareCard.progressDialog.setMessage(shareCard.activity.getString(R.string.load));
		shareCard.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		shareCard.progressDialog.setCancelable(false);
		shareCard.progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, shareCard.activity.getString(android.R.string.cancel),
				new CancelButtonListener(this));
		
		shareCard.progressDialog.setOnCancelListener(new ProgressCancelListener(this));
		
		shareCard.progressDialog.show();
	}

	ShowProgressRunnable(ShareCardTask shareCard)
	{
		this.shareCard = shareCard;
	}
}
