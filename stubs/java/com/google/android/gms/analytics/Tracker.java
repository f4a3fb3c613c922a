// Stand-in for Google Analytics in Google Play services (com.google.android.gms.analytics, not
// served by any registry here): a tracker that keeps, in order, every hit it is sent, with its own
// tracking id and current screen name added, and logs it; nothing is sent anywhere.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {

    private static final String TAG = "GAv4";

    private final Map<String, String> mParams = new HashMap<String, String>();
    private final List<Map<String, String>> mHits = new ArrayList<Map<String, String>>();

    Tracker(String trackingId) {
        mParams.put("&tid", trackingId);
    }

    public void setScreenName(String screenName) {
        mParams.put("&cd", screenName);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(mParams);
        hit.putAll(params);
        synchronized (mHits) {
            mHits.add(hit);
        }
        Log.d(TAG, "hit " + hit);
    }

    /** The hits sent so far, oldest first. */
    public List<Map<String, String>> getSentHits() {
        synchronized (mHits) {
            return new ArrayList<Map<String, String>>(mHits);
        }
    }
}
