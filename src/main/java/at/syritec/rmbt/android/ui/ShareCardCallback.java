/*
 * Receives a share-card task's outcome: the image URI, null on failure, or cancellation.
 */
package at.syritec.rmbt.android.ui;

import android.net.Uri;

public interface ShareCardCallback 
{
	public void onShareCardCreated(Uri file);
	
	public void onShareCardCancelled();
}
