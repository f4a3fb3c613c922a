// Stand-in for the Adobe ADMS measurement SDK (not served by any registry here): one shared
// instance that keeps the variables it is given and, on track(), adds them to a list of hits;
// nothing is sent anywhere.
package com.adobe.adms.measurement;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Each hit is a separate copy of the variables at that moment, so later setters do not change hits
 * already recorded. trackEvents and trackAppState add their events or state and context data to
 * that copy only, not to the kept variables. clearVars restores the tracking server only when a
 * report suite was configured.
 */
public class ADMS_Measurement {

    private static final String TAG = "ADMS_Measurement";

    private static ADMS_Measurement instance;

    /** Each hit sent by track(), trackEvents() or trackAppState(): the variables set at the time. */
    public final List<Map<String, Object>> hits = new ArrayList<Map<String, Object>>();

    private final Map<String, Object> vars = new LinkedHashMap<String, Object>();

    public static ADMS_Measurement sharedInstance(Context context) {
        return sharedInstance();
    }

    public static synchronized ADMS_Measurement sharedInstance() {
        if (instance == null) {
            instance = new ADMS_Measurement();
        }
        return instance;
    }

    public void startActivity(Activity activity) {
        Log.d(TAG, "startActivity " + activity.getClass().getSimpleName());
    }

    public void stopActivity() {
        Log.d(TAG, "stopActivity");
    }

    public synchronized void configureMeasurement(String reportSuiteIDs, String trackingServer) {
        vars.put("reportSuiteIDs", reportSuiteIDs);
        vars.put("trackingServer", trackingServer);
    }

    public synchronized void setProp(int n, String value) {
        vars.put("prop" + n, value);
    }

    public synchronized void setEvar(int n, String value) {
        vars.put("eVar" + n, value);
    }

    public synchronized void setHier(int n, String value) {
        vars.put("hier" + n, value);
    }

    public synchronized void setListVar(int n, String value) {
        vars.put("list" + n, value);
    }

    public synchronized void setChannel(String channel) {
        vars.put("channel", channel);
    }

    public synchronized void setEvents(String events) {
        vars.put("events", events);
    }

    public synchronized void setAppState(String appState) {
        vars.put("appState", appState);
    }

    public synchronized void track() {
        Map<String, Object> hit = new LinkedHashMap<String, Object>(vars);
        hits.add(hit);
        Log.d(TAG, "track " + hit);
    }

    public synchronized void trackEvents(String events, Hashtable<String, Object> contextData) {
        Map<String, Object> hit = new LinkedHashMap<String, Object>(vars);
        hit.put("events", events);
        hit.putAll(contextData);
        hits.add(hit);
        Log.d(TAG, "trackEvents " + hit);
    }

    public synchronized void trackAppState(String appState, Hashtable<String, Object> contextData) {
        Map<String, Object> hit = new LinkedHashMap<String, Object>(vars);
        hit.put("appState", appState);
        hit.putAll(contextData);
        hits.add(hit);
        Log.d(TAG, "trackAppState " + hit);
    }

    public synchronized void clearVars() {
        String suite = (String) vars.get("reportSuiteIDs");
        String server = (String) vars.get("trackingServer");
        vars.clear();
        if (suite != null) {
            configureMeasurement(suite, server);
        }
    }
}
