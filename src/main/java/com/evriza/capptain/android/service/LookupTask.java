package com.evriza.capptain.android.service;

import android.content.Context;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.evriza.capptain.AppBinder;
import com.evriza.capptain.LocationArea;

import java.util.Locale;

/**
 * Looks up the country when the carrier gives none: from the SIM card, else from the device's
 * region setting. The result becomes the pending location of every binder.
 */
final class LookupTask extends AsyncTask<Void, Void, LocationArea> {
	final CapptainService service;

	LookupTask(CapptainService service) {
		this.service = service;
	}

	@Override
	protected final LocationArea doInBackground(Void... params) {
		TelephonyManager telephonyManager = (TelephonyManager) service
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Empty when the device has no SIM card.
		String country = telephonyManager.getSimCountryIso();

		if (TextUtils.isEmpty(country)) {
			country = Locale.getDefault().getCountry();
		}
		// Locale.US keeps the code ASCII. Under a Turkish default locale, "IT" would lower to a
		// dotless i.
		return TextUtils.isEmpty(country) ? null : new LocationArea(
				country.toLowerCase(Locale.US), null, null);
	}

	@Override
	protected final void onPostExecute(LocationArea result) {
		// Cleared on every outcome, so the field is null once this task has ended.
		service.lookupTask = null;
		if (result != null) {
			service.pendingArea = result;
			// Same token as LocationTask, so both tasks derive ids the same way.
			service.pendingAreaId = LocationTask.token(result);
			for (Object binder : service.binders.values()) {
				((AppBinder) binder).setPendingLocation(service.pendingArea,
						service.pendingAreaId);
			}
		}
	}
}
