/*
 * Negative-button handler for the share-card progress dialog: it closes the dialog and cancels the
 * share-card task, interrupting it.
 */
package at.syritec.rmbt.android.ui;

import android.content.DialogInterface;

class CancelButtonListener implements DialogInterface.OnClickListener
{
	final ShowProgressRunnable owner;
	
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		
		owner.shareCard.cancel(true);
	}

	CancelButtonListener(ShowProgressRunnable owner)
	{
		this.owner = owner;
	}
}
