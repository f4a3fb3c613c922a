/*
 * Measures app session time for Google Analytics by counting active activities. The first
 * incrementActivityCount starts a session, resets the pause totals and sends a screen view; the
 * decrement that brings the count back to zero sends a close event carrying the elapsed seconds
 * minus the paused time. Tracker, context, counters and times are all static, so every instance
 * and the static send methods share them, and getInstance(Application, int) must run first to set
 * the tracker that every send uses.
 */
package com.sytenex.stats;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sytenex.estadisticaslib.R;

import java.util.concurrent.TimeUnit;

@SuppressLint("DefaultLocale")
public class GoogleAnalyticsSessionManager {


    protected Integer dispatchIntervalSecs;
    protected static String apiKey;
    protected static  Context context;
    protected static GoogleAnalyticsSessionManager INSTANCE;
    private static Tracker mTracker;
    /**
     * Session start in epoch milliseconds, set when the count goes up from zero.
     */
    protected static long inicioTiempo;

    private static String TAG = "GoogleAnalyticsSessionManager";
    private static int activityCount = 0;
    /**
     * Pause bookkeeping is changed only through the setters and at session start; sendClose
     * subtracts tiempoPausado from the session length.
     */
    private static long tiempoPausado = 0;
    private static long inicioTiempoPausa = 0;

    public int getActivityCount() {
        return activityCount;
    }

    /**
     * Although called on an instance, this writes the shared static counter.
     */
    public void setActivityCount(int activityCount) {
        this.activityCount = activityCount;
    }

    public long getTiempoPausado() {
        return tiempoPausado;
    }

    public void setTiempoPausado(long tiempoPausado) {
        this.tiempoPausado = tiempoPausado;
    }

    public long getInicioTiempoPausa() {
        return inicioTiempoPausa;
    }

    public void setInicioTiempoPausa(long inicioTiempoPausa) {
        this.inicioTiempoPausa = inicioTiempoPausa;
    }

    protected GoogleAnalyticsSessionManager(String apiKey, Application application) {
        this.apiKey = apiKey;
        this.context = application;
    }

    /**
     * The application must be a StatsLib or the cast throws ClassCastException; the tracker comes
     * from its APP_TRACKER and replaces the static one.
     */
    protected GoogleAnalyticsSessionManager(String apiKey, int dispatchIntervalSecs, Application application) {
        this.apiKey = apiKey;
        this.dispatchIntervalSecs = dispatchIntervalSecs;
        this.context = application;
        StatsLib app = (StatsLib) application;
        Tracker t = app.getTracker(StatsLib.TrackerName.APP_TRACKER);
        this.setTracker(t);
    }

    /* Al pasar de 0 a 1 se inicia la sesión: se reinician los tiempos y se envía la pantalla */
    public void incrementActivityCount(String pantalla) {

        if (activityCount == 0) {
            tiempoPausado = 0;
            inicioTiempoPausa = 0;
            inicioTiempo = System.currentTimeMillis();
            GoogleAnalytics ga = GoogleAnalytics.getInstance(context);
            // Screen names are upper-cased, so "home" is sent as "HOME".
            mTracker.setScreenName(pantalla.toUpperCase());
            mTracker.send(new HitBuilders.AppViewBuilder().build());
        }
        Log.d(TAG, " Add Count " + activityCount + " screen " + pantalla);
        activityCount++;
    }

    public void decrementActivityCount() {

        Log.d(TAG, " Decrement Count " + activityCount + " screen CIERRE_" + StatsManage.APP);
        activityCount--;
        // Only the decrement that lands exactly on zero closes the session.
        if (activityCount == 0) {
            sendClose();
        }
    }

    public static void sendClose() {

        // Example: start 1,000,000, now 1,130,000 and 10,000 paused give 120,000 ms, sent as 120;
        // toSeconds truncates, so 120,999 ms is also sent as 120.
        long tiempoActual = System.currentTimeMillis();
        GoogleAnalytics ga = GoogleAnalytics.getInstance(context);

        // Tiempo de sesión en segundos, descontando el tiempo en pausa
        mTracker.send(new HitBuilders.EventBuilder()
                .setCategory(StatsManage.CAT_GOOGLE_ANALYTICS)
                .setAction("CIERRE_" + StatsManage.APP).setLabel("TIEMPO").setValue(TimeUnit.MILLISECONDS.toSeconds(tiempoActual - inicioTiempo - tiempoPausado))
                .build());

        Log.d("STATS", "CLOSE: Tiempo Actual: " + tiempoActual + " - Tiempo Inicio: " + inicioTiempo + " - Tiempo Pausado: " + tiempoPausado + " = " + (tiempoActual - inicioTiempo - tiempoPausado));

    }

    /**
     * If the tracker has not been set yet the call throws and is only logged, and only when a
     * context exists.
     */
    public static void sendView(String view) {
        try {
            GoogleAnalytics ga = GoogleAnalytics.getInstance(context);
            mTracker.setScreenName(view.toUpperCase());
            mTracker.send(new HitBuilders.AppViewBuilder().build());
        }catch (Exception e){
            if (context!=null) {
                Log.d(TAG, context.getString(R.string.stats_error));
            }
        }
    }

    /**
     * Sends a custom event through the shared tracker; failures are logged and swallowed.
     */
    public static void sendEvent(String category, String action, String label, long value) {
        try {

            mTracker.send(new HitBuilders.EventBuilder()
                    .setCategory(category)
                    .setAction(action).setLabel(label).setValue(value)
                    .build());
        } catch (Exception e) {
            // Checked as in sendView, because this static method can run before getInstance.
            if (context != null) {
                Log.e(TAG, context.getString(R.string.stats_error));
            }
            e.printStackTrace();
        }
    }

    /**
     * Does nothing until a context has been stored; sends the id as the label of a status event
     * with value 1.
     */
    public void sendUUID(String uid) {
        if (context != null) {
            GoogleAnalytics ga = GoogleAnalytics.getInstance(context);
            mTracker.send(new HitBuilders.EventBuilder().setCategory(StatsManage.CAT_GOOGLE_ANALYTICS)
                    .setAction(context.getString(R.string.stats_status)).setLabel(uid).setValue(1).build());
        }
    }

    /**
     * origen 0 and any unknown value use id_google, 1 the error tracking id and 2 the CDN one.
     * Each call builds a new instance with a 30 s dispatch interval and replaces INSTANCE and the
     * static tracker.
     */
    public static GoogleAnalyticsSessionManager getInstance(Application application, int origen) {
        String api;
        switch (origen) {
            case 0:
                api = application.getString(R.string.id_google);
                break;
            case 1:
                api = application.getString(R.string.ga_tracking_error);
                break;
            case 2:
                api = application.getString(R.string.ga_tracking_cdn);
                break;
            default:
                api = application.getString(R.string.id_google);
                break;

        }

        context = application;
        GoogleAnalyticsSessionManager.apiKey = api;
        GoogleAnalyticsSessionManager.INSTANCE = new GoogleAnalyticsSessionManager(api, 30, application);

        return GoogleAnalyticsSessionManager.INSTANCE;
    }

    /**
     * Null until getInstance(Application, int) has run.
     */
    public static GoogleAnalyticsSessionManager getInstance() {
        return INSTANCE;
    }

    public static void setTracker(Tracker mTracker) {
        GoogleAnalyticsSessionManager.mTracker = mTracker;
    }

    public enum STATS {STANDARD, ERRORS, CDN}
}
