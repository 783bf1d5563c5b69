package com.millennialmedia.android;

/**
 * Stand-in for the Millennial Media SDK's MMAd (not on Maven Central): the type of an ad passed
 * to a RequestListener. Ad services are not rebuilt here.
 */
public interface MMAd {
}
