/*
 * Declares an empty package-private class with no fields, constructors or methods.
 */
package com.smartadserver.android.library.adapter;

class AdapterMarker {
}
