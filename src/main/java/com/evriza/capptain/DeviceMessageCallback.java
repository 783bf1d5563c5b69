/*
 * Carries a device message's payload and package name across an address lookup, then hands the
 * resolved address to the channel's current state, which builds and sends the message.
 */
package com.evriza.capptain;

import com.evriza.capptain.android.service.ResolveListener;

final class DeviceMessageCallback implements ResolveListener {

    final EnabledState owner;

    final String payload;
    final String packageName;

    DeviceMessageCallback(EnabledState owner, String payload, String packageName) {
        this.owner = owner;
        this.payload = payload;
        this.packageName = packageName;
    }

    @Override
    public final void onResolved(String address) {
        this.owner.channel.state = this.owner.channel.state.onDeviceAddressResolved(address, payload, packageName);
    }

}
