package com.evriza.capptain;

/**
 * IQ carrying a batch of analytics elements for an application; its acknowledgement lets the
 * spooled elements go.
 */
final class BatchStanza extends Iq {
   private final String appId;

   /**
    * @param appId null when the application has no id yet.
    */
   BatchStanza(String appId) {
      this.appId = appId;
   }

   @Override
   protected String getChildXml() {
      StringBuilder xml = new StringBuilder("<batch xmlns=\"").append(DeviceExtension.NAMESPACE).append('"');
      // Without an id the attribute is left out entirely rather than sent empty.
      if (this.appId != null) {
         xml.append(" appId=\"").append(escape(this.appId)).append('"');
      }
      xml.append('>');
      for (Object element : getExtensions()) {
         // Each element writes its own XML; a DeviceExtension that is not standalone then omits
         // its xmlns and takes the batch's.
         xml.append(((Extension) element).toXml());
      }
      return xml.append("</batch>").toString();
   }
}
