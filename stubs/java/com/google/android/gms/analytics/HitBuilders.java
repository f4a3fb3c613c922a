// Stand-in for Google Analytics in Google Play services (com.google.android.gms.analytics, not
// served by any registry here): builders of hit parameter maps, with the Measurement Protocol keys.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class AppViewBuilder {

        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<String, String>();
            hit.put("&t", "screenview");
            return hit;
        }
    }

    public static class EventBuilder {

        private final Map<String, String> mHit = new HashMap<String, String>();

        public EventBuilder() {
            mHit.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            mHit.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            mHit.put("&ea", action);
            return this;
        }

        public EventBuilder setLabel(String label) {
            mHit.put("&el", label);
            return this;
        }

        public EventBuilder setValue(long value) {
            mHit.put("&ev", Long.toString(value));
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<String, String>(mHit);
        }
    }
}
