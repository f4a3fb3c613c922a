/*
 * Keeps a persistent visitor identity and session count in SharedPreferences and reports them by
 * sending HEAD requests to a URL built from those values. newInstanceWithApplication loads the
 * stored values or creates new ones and bumps the session count; appStarted then schedules send
 * every 15 minutes through a Handler, and appClosed stops the timer. send opens a new session when
 * more than 30 minutes have passed since the previous send. All state is static and send reads
 * lastAccess, so newInstanceWithApplication must run before the timer fires.
 */
package com.sytenex.stats;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.sytenex.stats.utils.Constants;

import java.io.IOException;
import java.math.BigInteger;
import java.util.Date;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NewGoogleAnalyticsManager {

    private static final String TAG = "USUARIO_UNICO";

    /*Necesito 4 datos para crear mi cookie
     * START_SESSION
     * START_USER
     * NUMBER_SESSION
     * ID_USER
     * se guarda todo en shared preferences*/

    // PRIVATE VARS
    private static long startSession;
    private static Context appContext = null;
    private static long startUser;
    private static long numberSessions;
    private static long idUser;
    private static Date lastAccess;
    private static Timer newGAMTimer;
    /**
     * Request counter within the current session; reset to 1 at each new session and written into
     * the URL.
     */
    private static int peticionesSession;
    private static String app;


    public static void appStarted(Context c)
    {
        appContext = c;
        newGAMTimer = new Timer();
        // Zero delay, so the first send happens right away and then every 900000 ms, i.e. 15
        // minutes; the timer thread only posts a message, so send runs on the Handler's thread.
        newGAMTimer.scheduleAtFixedRate(new TimerTask()
        {
            @Override
            public void run()
            {
                mainThreadHandlernewGAM.sendMessage(Message.obtain(mainThreadHandlernewGAM, 0));
            }
        }, 0, 900000);
    }

    public static void appClosed()
    {
        if(newGAMTimer != null)
        {
            newGAMTimer.cancel();
            newGAMTimer = null;
        }
    }


    /**
     * Built with the no-argument Handler constructor when the class loads, so it is tied to the
     * looper of that thread and every send runs there.
     */
    static Handler mainThreadHandlernewGAM = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Action GA
            send();
        }
    };


    public static void newInstanceWithApplication(Context context)
    {
                /*Uso:
        * NewGoogleAnalyticsManager.newInstanceWithApplication(getApplicationContext());*/

        appContext = context;
        // Every occurrence of "/Ap_moviles/ios/test" in the application string is replaced with
        // StatsManage.NameApp.
        String myapp = Constants.application.replaceAll("/Ap_moviles/ios/test", StatsManage.NameApp);
        long[] datos = getPreferencesAnalytics(appContext);
        long mytime = System.currentTimeMillis();

        if (datos[0]==0)
        {
            /*No hay nada guardado, no existe la cookie, pq nunca se ha entrado en el.
            * Inicializo esto a 1*/
            initWithTime(mytime, myapp);
        }
        else
        {
            // Stored user start, session count and id are kept while the session start becomes
            // now; a stored count of 4 becomes 5 for this launch.
            initWithDictionary(datos, mytime, myapp);
            numberSessions++;
        }
        // Written right away so the next launch reads the new count and id.
        setPreferencesAnalytics(appContext, empaqueta());
        peticionesSession = 1;
    }

    public static void initWithTime(long time, String myapp)
    {
        startSession = time;
        startUser = startSession;
        numberSessions = 1;
        // Random non-negative 32-bit value, 0 to 4294967295, created once per new visitor and then
        // persisted.
        idUser = new BigInteger(32, new Random()).longValue();
        lastAccess = new Date(System.currentTimeMillis());
        peticionesSession = 1;
        app = myapp;

    }

    public static void initWithDictionary(long[] datos, long time, String myapp)
    {
        startSession = time;
        startUser = datos[1];
        numberSessions = datos[2];
        idUser = datos[3];
        lastAccess = new Date(System.currentTimeMillis());
        peticionesSession = 1;
        app = myapp;

    }

    /*Meto toda la información que tengo en un array */
    public static long[] empaqueta () {
        // The order must match the preference keys and the indices read in initWithDictionary:
        // session start, user start, session count, user id.
        long [] datos = {startSession, startUser, numberSessions, idUser};
        return datos;
    }

    /*Cadena startUser.startUser.startSession.numberSessions*/
    public static String utma()
    {
        // With startUser 1000, startSession 5000 and 3 sessions the result is "1000.1000.5000.3".
        return  startUser + "." + startUser + "." + startSession + "." + numberSessions;
    }

    public static void send()
    {
        Date actual = new Date(System.currentTimeMillis());
        // 1800000 ms is 30 minutes; a send later than that after the previous one counts as a new
        // session and is persisted.
        Date lastPlus = new Date(lastAccess.getTime() + 1800000);

        if (actual.after(lastPlus))
        {    /*Actualizamos la sesión*/
            numberSessions += 1;
            peticionesSession = 1;
            startSession = System.currentTimeMillis();
            setPreferencesAnalytics(appContext, empaqueta());
        }
        lastAccess = actual;

        // The counter is used before being incremented, so the first request of a session carries
        // 1.
        String cadena = Constants.prefix + peticionesSession + app +  idUser + "."+ utma() + Constants.separator + startUser + ".1" + Constants.suffix;
        peticionesSession ++;
        processPetition(cadena);
    }


    private static void processPetition(final String url)
    {
        // Exceptions while building or enqueuing the request, such as a malformed URL, are
        // swallowed; the response is only logged.
        Thread th1 = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    //Armamos la petición
                    OkHttpClient client = new OkHttpClient();
                    Request request = new Request.Builder()
                            .url(url)
                            .head()
                            .build();

                    // Realizamos la llamada al servicio
                    client.newCall(request).enqueue(new okhttp3.Callback() {
                        @Override
                        public void onFailure(Call call, IOException e) {
                            Log.d(TAG, "error processPetition");
                        }

                        @Override
                        public void onResponse(Call call, Response response) throws IOException {
                            // HEAD responses carry no body, so this normally logs an empty string.
                            Log.d(TAG, response.body().string());
                        }
                    });


                }
                catch (Exception e)
                {
                }
            }
        });
        th1.start();
    }

    public static long[] getPreferencesAnalytics(Context context)
    {
        // Missing keys read as 0, which newInstanceWithApplication treats as a first launch.
        final SharedPreferences pref = context.getSharedPreferences("RTVE_PREF", Context.MODE_PRIVATE);
        long[] datos =
                {
                        pref.getLong("START_SESSION", 0),
                        pref.getLong("START_USER", 0),
                        pref.getLong("NUMBER_SESSIONS", 0),
                        pref.getLong("ID_USER", 0)
                };
        return datos;
    }

    public static void setPreferencesAnalytics(Context context, long[] datos)
    {
        final SharedPreferences pref = context.getSharedPreferences("RTVE_PREF", Context.MODE_PRIVATE);
        // Each key is committed in its own synchronous edit.
        pref.edit().putLong("START_SESSION", datos[0]).commit();
        pref.edit().putLong("START_USER", datos[1]).commit();
        pref.edit().putLong("NUMBER_SESSIONS", datos[2]).commit();
        pref.edit().putLong("ID_USER", datos[3]).commit();
    }
}
