/*
 * Cancels the share-card task, interrupting it, when its progress dialog is cancelled rather than
 * closed through a button.
 */
package at.syritec.rmbt.android.ui;

import android.content.DialogInterface;

class ProgressCancelListener implements DialogInterface.OnCancelListener
{
	final ShowProgressRunnable owner;
	
	public void onCancel(DialogInterface dialog)
	{
		owner.shareCard.cancel(true);
	}

	ProgressCancelListener(ShowProgressRunnable owner)
	{
		this.owner = owner;
	}
}
