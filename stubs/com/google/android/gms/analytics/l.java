// Stand-in for the Google Analytics exception hit builder (com.google.android.gms.analytics.l as
// the app calls it): collects the fields of an exception hit into a map.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class l {
    private final Map<String, String> fields = new HashMap<String, String>();

    public l() {
        fields.put("&t", "exception");
    }

    /** setDescription */
    public l a(String description) {
        fields.put("&exd", description);
        return this;
    }

    /** build */
    public Map<String, String> a() {
        return new HashMap<String, String>(fields);
    }
}
