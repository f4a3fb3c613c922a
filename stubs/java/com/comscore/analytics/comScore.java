// Stand-in for the comScore analytics SDK (not served by any registry here): takes the calls and
// keeps what it is sent in a list; nothing is sent anywhere.
package com.comscore.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class comScore {

    private static final String TAG = "comScore";

    /** Every call received, in order, e.g. "setCustomerC2 1234". */
    public static final List<String> calls = new ArrayList<String>();

    private static void record(String call) {
        synchronized (calls) {
            calls.add(call);
        }
        Log.d(TAG, call);
    }

    public static void setAppContext(Context context) {
        record("setAppContext");
    }

    public static void setCustomerC2(String c2) {
        record("setCustomerC2 " + c2);
    }

    public static void setPublisherSecret(String secret) {
        record("setPublisherSecret");
    }

    public static void enableAutoUpdate(int intervalSeconds, boolean foregroundOnly) {
        record("enableAutoUpdate " + intervalSeconds + " " + foregroundOnly);
    }

    public static void onEnterForeground() {
        record("onEnterForeground");
    }

    public static void onExitForeground() {
        record("onExitForeground");
    }
}
