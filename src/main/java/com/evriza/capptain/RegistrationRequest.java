/*
 * Builds the register element of a native push token registration: the app id, device id and token
 * type as attributes, and the escaped token value as its text.
 */
package com.evriza.capptain;

/**
 * IQ registering the native push token of an application on a device.
 */
final class RegistrationRequest extends Iq {
   private final String appId;
   private final String deviceId;
   private final CapptainNativePushToken token;

   RegistrationRequest(String appId, String deviceId, CapptainNativePushToken token) {
      this.appId = appId;
      this.deviceId = deviceId;
      this.token = token;
   }

   @Override
   protected String getChildXml() {
      // String.valueOf writes a null app or device id as the text "null" rather than leaving the
      // attribute out.
      return "<register xmlns=\"urn:evriza:ermin:push:0\" appId=\"" + escape(String.valueOf(this.appId))
            + "\" deviceId=\"" + escape(String.valueOf(this.deviceId)) + "\" type=\"" + this.token.getType()
            + "\">" + escape(this.token.getValue()) + "</register>";
   }
}
