package com.evriza.capptain;

/**
 * The area of the device: country code, region and locality (each may be null).
 */
public final class LocationArea {
	private final String countryCode;
	private final String region;
	private final String locality;

	public LocationArea(String countryCode, String region, String locality) {
		this.countryCode = countryCode;
		this.region = region;
		this.locality = locality;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getRegion() {
		return region;
	}

	public String getLocality() {
		return locality;
	}

	/**
	 * The area as the child element of a location element; absent parts are left out.
	 */
	public DeviceExtension toElement() {
		// Attributes are added only for the parts that are not null. With all three null, the area
		// element has no attributes.
		DeviceExtension area = new DeviceExtension("area");

		if (countryCode != null) {
			area.putAttribute("country", countryCode);
		}
		if (region != null) {
			area.putAttribute("region", region);
		}
		if (locality != null) {
			area.putAttribute("locality", locality);
		}
		return area;
	}
}
