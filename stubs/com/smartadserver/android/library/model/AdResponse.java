// Stand-in for the ad library's AdResponse (its ad call and response parser are not rebuilt): the
// data of an ad shown by an AdView.
package com.smartadserver.android.library.model;

public class AdResponse {

	public final String url;
	public final String markup;
	public final int width;
	public final int height;

	public AdResponse(String url, String markup, int width, int height) {
		this.url = url;
		this.markup = markup;
		this.width = width;
		this.height = height;
	}
}
