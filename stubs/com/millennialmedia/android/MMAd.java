// Stand-in for the Millennial Media SDK's MMAd: the type of an ad passed to a RequestListener. Ad
// services are not rebuilt here.
package com.millennialmedia.android;

public interface MMAd {
}
