/*
 * Runs XmppDisco.resolve on a background thread with the device id, pending signature, channel
 * name and signature, then routes the result on the main thread. Soft disable is checked first,
 * then hard disable, then an error (reported as a disco failure); otherwise the channel is enabled
 * with the result. A result flagged as disabled is never treated as an error, even if it carries
 * one.
 */
package com.evriza.capptain;

import android.os.AsyncTask;

import com.evriza.capptain.android.service.DiscoResult;
import com.evriza.capptain.android.service.XmppDisco;

final class XmppDiscoTask extends AsyncTask {
   final Channel channel;
   XmppDiscoTask(Channel channel) {
      super();
      this.channel = channel;
   }
   
   protected final Object doInBackground(Object[] params) {
      return XmppDisco.resolve(this.channel.connection.getDeviceId(),
            this.channel.pendingSignature, this.channel.channelName, this.channel.signature);
   }

   protected final void onPostExecute(Object result) {
      DiscoResult discoResult = (DiscoResult) result;
      this.channel.cancelDisco();
      Exception discoException = discoResult.error;
      if (discoResult.softDisabled) {
         this.channel.onDisabled(false);
      }
      else if (discoResult.hardDisabled) {
         this.channel.onDisabled(true);
      }
      else if (discoException != null) {
         this.channel.onXmppDiscoFailed();
      }
      else {
         this.channel.onEnabled(discoResult);
      }
   }
}
