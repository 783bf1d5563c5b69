/*
 * Turns a click on the info list into an action chosen by position alone. Positions 0, 1, 3, 7 and
 * 8 open ActivityNavigate with a URL resource passed as the "param_url" extra. Position 2 opens an
 * email chooser, and positions 4 to 6 do nothing. These positions must stay aligned with the row
 * order built in InfoFragment.buildItems.
 */
package at.syritec.rmbt.info;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import at.syritec.rmbt.android.main.ActivityNavigate;

import com.nextradiotv.speedtest01net.R;

class InfoItemClickListener implements AdapterView.OnItemClickListener {

	final InfoFragment fragment;
	
	InfoItemClickListener(final InfoFragment fragment)
	{
		this.fragment = fragment;
	}
	
	public void onItemClick(final AdapterView parent, final View view, final int position, final long id) {
		if (position == 0) {
			final Intent help = new Intent(fragment.getActivity(), ActivityNavigate.class);
			// setFlags replaces any existing flags before the others are added. NO_HISTORY keeps
			// the page off the back stack once the user leaves it, and CLEAR_TOP reuses an
			// existing ActivityNavigate by removing the activities above it.
			help.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			help.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			help.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			help.putExtra("param_url", fragment.getString(R.string.mentionurl));
			fragment.startActivity(help);
		} else if (position == 1) {
			final Intent help = new Intent(fragment.getActivity(), ActivityNavigate.class);
			help.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			help.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			help.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			help.putExtra("param_url", fragment.getString(R.string.site01net));
			fragment.startActivity(help);			
		}  else if (position == 2) { // email			
			Intent i = new Intent(Intent.ACTION_SEND);			
			// The message/rfc822 type limits the chooser to apps that handle email, and
			// EXTRA_EMAIL pre-fills the contact address as the recipient.
			i.setType("message/rfc822");			
			i.putExtra(Intent.EXTRA_EMAIL  , new String[]{fragment.getResources().getString(R.string.emailcontact)});			
	        try {
	            // If no app can handle the intent, the exception is swallowed and the click does
	            // nothing.
	            fragment.startActivity(Intent.createChooser(i, fragment.getResources().getText(R.string.envoie_email)));
	        } catch (ActivityNotFoundException ex) {	
	     
	        }
		}  else if (position == 3) { // condition
			final Intent help = new Intent(fragment.getActivity(), ActivityNavigate.class);
			help.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			help.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			help.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			help.putExtra("param_url", fragment.getString(R.string.url_condition));
			fragment.startActivity(help);			
		} 
		else if (position == 4) {
			// uuid, don't do something, it's for info
		}
		else if (position == 5) {
			// count, don't do something, it's for info
		}
		else if (position == 6) {
			// version, don't do something, it's for info
		}  else if (position == 7) {
			final Intent help = new Intent(fragment.getActivity(), ActivityNavigate.class);
			help.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			help.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			help.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Position 7 takes its URL from the siteipLabel string resource.
			help.putExtra("param_url", fragment.getString(R.string.siteipLabel));
			fragment.startActivity(help);	
		} else if (position == 8) {
			final Intent help = new Intent(fragment.getActivity(), ActivityNavigate.class);
			help.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
			help.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			help.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			help.putExtra("param_url", fragment.getString(R.string.google));
			fragment.startActivity(help);	
		}
		
	}
}
