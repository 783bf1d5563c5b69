/*
 * Closes the share-card task's progress dialog, if it is still showing, once the task delivers its
 * result.
 */
package at.syritec.rmbt.android.ui;

class DismissProgressRunnable implements Runnable
{
	final ShareCardTask shareCard;
	
	public void run()
	{
		if (shareCard.progressDialog.isShowing())
			shareCard.progressDialog.dismiss();	
	}

	DismissProgressRunnable(ShareCardTask shareCard)
	{
		this.shareCard = shareCard;
	}
}
