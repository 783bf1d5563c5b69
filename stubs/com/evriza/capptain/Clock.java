// Stand-in for the timing settings of the renamed XMPP client library: the reply timeout, which
// also bounds a connection attempt and spaces retried requests.
package com.evriza.capptain;

public final class Clock {
    private static final int DEFAULT_TIMEOUT = 5000;
    private static volatile int timeout = DEFAULT_TIMEOUT;

    private Clock() {
    }

    public static void init() {
        timeout = DEFAULT_TIMEOUT;
    }

    public static void setTimeout(int ms) {
        timeout = ms;
    }

    static int getTimeout() {
        return timeout;
    }

    public static long getRetryDelay() {
        return timeout;
    }
}
