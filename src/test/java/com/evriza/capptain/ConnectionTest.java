package com.evriza.capptain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Job 2: one connection for the channels, kept alive, reconnected.
 */
public class ConnectionTest extends BackendTestBase {

   @Test
   public void connectsAndEnablesTheChannel() throws Exception {
      enable("app1");
      assertSame(connection.enabledState, connection.state);
      assertEquals("app1", channel.getAppId());
      assertTrue(backend.getReceived().contains("<stream from=\"device1\">"));
   }
}
