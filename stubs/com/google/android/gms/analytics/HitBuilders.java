// Stand-in for the Google Analytics hit builders (com.google.android.gms.analytics.HitBuilders), of
// which the app uses the exception hit builder: it collects the fields of an exception hit into a map.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ExceptionBuilder {
        private final Map<String, String> fields = new HashMap<String, String>();

        public ExceptionBuilder() {
            fields.put("&t", "exception");
        }

        public ExceptionBuilder setDescription(String description) {
            fields.put("&exd", description);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(fields);
        }
    }
}
