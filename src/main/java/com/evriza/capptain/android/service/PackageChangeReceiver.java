/*
 * Reacts to package install and removal broadcasts by calling onUnbound on the service's binders.
 * On install it calls every binder, unless the service intent resolved by ConfigUtils belongs to
 * this service's own package. On removal it calls only the binder of the removed package.
 */
package com.evriza.capptain.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evriza.capptain.AppBinder;
import com.evriza.capptain.util.ConfigUtils;

import java.util.Iterator;

final class PackageChangeReceiver extends BroadcastReceiver {
	final CapptainService service;

	PackageChangeReceiver(CapptainService service) {
		this.service = service;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// The package scheme carries the package name in the scheme-specific part; only the
		// removal branch uses it.
		String packageName = intent.getData().getSchemeSpecificPart();

		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			Intent config = ConfigUtils.findServiceIntent(service);
			// Unless this package hosts the resolved service, notify every binder.
			if (config == null
					|| !config.getComponent().getPackageName().equals(
					service.getPackageName())) {
				for (Iterator i = service.binders.values().iterator(); i
						.hasNext(); ) {
					((AppBinder) i.next()).onUnbound();
				}
			}
		} else {
			// Any action other than ADDED is handled as a removal, which matches the two actions
			// CapptainService registers for this receiver.
			AppBinder binder = ((AppBinder) service.binders.get(packageName));

			if (binder != null) {
				binder.onUnbound();
			}
		}
	}
}
