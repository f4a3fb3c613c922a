// Stand-in for the Adobe ADMS media measurement SDK (not served by any registry here): one shared
// instance that keeps the media calls it is sent in a list; nothing is sent anywhere.
package com.adobe.adms.mediameasurement;

import android.util.Log;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ADMS_MediaMeasurement {

    private static final String TAG = "ADMS_MediaMeasurement";

    private static ADMS_MediaMeasurement instance;

    /**
     * Never read here, while in the SDK it maps media values to variables.
     */
    public Hashtable<String, Object> contextDataMapping = new Hashtable<String, Object>();

    /** Every media call received, in order. */
    public final List<String> calls = new ArrayList<String>();

    public static synchronized ADMS_MediaMeasurement sharedInstance() {
        if (instance == null) {
            instance = new ADMS_MediaMeasurement();
        }
        return instance;
    }

    private synchronized void record(String call) {
        calls.add(call);
        Log.d(TAG, call);
    }

    public void open(String mediaName, double mediaLength, String mediaPlayerName) {
        record("open " + mediaName + " " + mediaLength + " " + mediaPlayerName);
    }

    public void play(String mediaName, double mediaOffset) {
        record("play " + mediaName + " " + mediaOffset);
    }

    public void stop(String mediaName, double mediaOffset) {
        record("stop " + mediaName + " " + mediaOffset);
    }

    public void close(String mediaName) {
        record("close " + mediaName);
    }
}
