package com.evriza.capptain.android.service;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import com.evriza.capptain.AppBinder;
import com.evriza.capptain.LocationArea;

import java.io.IOException;
import java.util.List;

/**
 * Turns a device location into its area (country, region, locality) with the platform geocoder,
 * and reports the area to every binder.
 */
final class LocationTask extends AsyncTask<Location, Void, LocationArea> {
	final CapptainService service;

	LocationTask(CapptainService service) {
		this.service = service;
	}

	/**
	 * The id of an area is derived from its content, so the same area is reported once.
	 */
	static String token(LocationArea area) {
		// The "/" keeps fields apart: region "ab" with locality "c" gives "fr/ab/c", and "a" with
		// "bc" gives "fr/a/bc". A null field adds the text "null".
		return HashUtils.hash(area.getCountryCode() + "/" + area.getRegion()
				+ "/" + area.getLocality());
	}

	@Override
	protected final LocationArea doInBackground(Location... locations) {
		// With no geocoder on the device, no area is reported and the last area stays.
		if (!Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> addresses = new Geocoder(service).getFromLocation(
					locations[0].getLatitude(), locations[0].getLongitude(), 1);

			// No address, or one without a country code, gives no area and leaves the last one
			// unchanged.
			if (addresses == null || addresses.isEmpty()
					|| addresses.get(0).getCountryCode() == null) {
				return null;
			}
			Address address = addresses.get(0);
			return new LocationArea(address.getCountryCode().toLowerCase(),
					address.getAdminArea(), address.getLocality());
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	protected final void onPostExecute(LocationArea result) {
		// onPostExecute runs on the main thread, so the fields and the binders change on that
		// thread. A null result changes nothing.
		if (result != null) {
			service.lastArea = result;
			service.lastAreaId = token(result);
			for (Object binder : service.binders.values()) {
				((AppBinder) binder).onLocationChanged(service.lastArea,
						service.lastAreaId);
			}
		}
	}
}
