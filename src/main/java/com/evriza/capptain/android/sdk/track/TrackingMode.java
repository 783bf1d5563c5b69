/*
 * Maps each tracking mode to the device id sources it uses; SMARTAD uses the single source
 * DeviceIdSource.ANDROIDID.
 */
package com.evriza.capptain.android.sdk.track;

import java.util.Collections;

enum TrackingMode {
    SMARTAD;

    Iterable getSources() {
        switch (this) {
            case SMARTAD:
                return Collections.singleton(DeviceIdSource.ANDROIDID);
            default:
                throw new UnsupportedOperationException();
        }
    }
}
