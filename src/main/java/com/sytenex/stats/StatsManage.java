package com.sytenex.stats;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.comscore.analytics.comScore;
import com.comscore.streaming.AdType;
import com.comscore.streaming.ContentType;
import com.sytenex.stats.doraemon.DoraemonStatsService;
import com.sytenex.stats.model.Metadata;
import com.sytenex.stats.utils.Constants;

import java.util.UUID;

/**
 * Handles all the Stats to RTVE (Omniture, comScore and GA)
 *
 */
public class StatsManage {

	/**
	 * Written once by inicValues and read afterwards from the worker threads that sendView,
	 * sendEvent and the playback methods start; none of them is volatile or guarded.
	 */
	public static String APP, CAT, CAT_GOOGLE_ANALYTICS, NameApp;
	public static Application APC;
	public static boolean bAdobeEnabled, bComScoreEnabled, bGoogleEnabled, bEventsEnabled, bViewsEnabled, bStreamTagsEnabled;

	/**
	 * Init the APP & CAT global variables
	 * 
	 * @param nameApplication the application name
	 * @param category the category for the application
	 * @param enabledServices flags for Adobe, comScore, Google, events, views and stream tags, in that order
	 */
	private static void inicValues(String nameApplication, String category, boolean[] enabledServices) {

		APP = nameApplication;
		// The Google Analytics category is the APP name with Constants.ANDROID placed in front of
		// it, and NameApp always holds the same value.
		CAT_GOOGLE_ANALYTICS = Constants.ANDROID + APP;

		NameApp = CAT_GOOGLE_ANALYTICS;

		CAT = category;

		// enabledServices needs at least six entries; a shorter array throws
		// ArrayIndexOutOfBoundsException before any flag is set.
		bAdobeEnabled = enabledServices[0];
		bComScoreEnabled = enabledServices[1];
		bGoogleEnabled = enabledServices[2];
		bEventsEnabled =enabledServices[3];
		bViewsEnabled = enabledServices[4];
		bStreamTagsEnabled = enabledServices[5];
	}

	/**
	 * Configure the Stats manage, should be called on the application start,
	 * inside the onCreate of the main Activity
	 * 
	 * @param context - Application, used to set the app context
	 * @param nameApp
	 *            - name of the application used to save the stats data, used
	 *            for GoogleAnalytics
	 * @param category
	 *            - initial category to track, used for Omniture
	 */
	public static void inicApplication(Application context, String nameApp, String category, boolean[] enabledServices) {

		// The flags must be set before the checks below, since every service block in this method
		// depends on them.
		inicValues(nameApp, category, enabledServices);
		
		APC = context;
		
		if (bAdobeEnabled) {
			TrackingHelper.configureAppMeasurement(context.getApplicationContext());
			// Inicializamos Omniture... Para consultar todas las clases de
			// Omniture, Mirar TrackingHelper
			TrackingHelper.newInstance(context);
			TrackingHelper.appStarted(context);
		}

		if (bGoogleEnabled) {

			// The stored UUID is created only on the first run and reused from then on, so it
			// stays the same across launches.
			setPreferencesUIID(context);
			String uuid = getPreferencesUUID(context);

			// Ponemos el contador a 0
			GoogleAnalyticsSessionManager.getInstance(context, 0).setActivityCount(0);
			// Añadimos la sección Home//
			GoogleAnalyticsSessionManager.getInstance().incrementActivityCount("HOME_" + APP);

			// getPreferencesUUID falls back to "IDNULL" and never returns null, so this check
			// passes whenever the manager instance is present.
			if (uuid != null && GoogleAnalyticsSessionManager.getInstance(context, 0) != null) {
				GoogleAnalyticsSessionManager.getInstance(context, 0).sendUUID(uuid);
			}
		}

		if (bComScoreEnabled) {

			comScore.setAppContext(context.getApplicationContext());
			comScore.setCustomerC2("YOUR_COMSCORE_C2");
			comScore.setPublisherSecret("YOUR_COMSCORE_PUBLISHER_SECRET");
			// Auto update runs every 300 seconds; the second argument is passed to
			// comScore.enableAutoUpdate as given.
			comScore.enableAutoUpdate(300, true);

		}
		
		if(bStreamTagsEnabled) {
			// Creating the singleton here also creates its StreamingTag before any playback call
			// uses it.
			StreamTagManager.newInstance();
		}
	}

	/**
	 * Check the if GA is running, if not running, it set the activity count to
	 * 0 If paused, adds the time spent paused to the total paused time
	 * 
	 * @param activity
	 *            - the activity where the Stats are handled
	 */
	public static void resumeActivity(Activity activity) {

		if (bGoogleEnabled) {
			if (GoogleAnalyticsSessionManager.getInstance() != null) {
				// A zero start time means no pause has been recorded yet, so nothing is added to
				// the paused total.
				if (GoogleAnalyticsSessionManager.getInstance().getInicioTiempoPausa() != 0) {
					// Cogemos el tiempo actual en milisegundos
					long tiempoActual = System.currentTimeMillis();
					long tiempoInicioPausa = GoogleAnalyticsSessionManager.getInstance().getInicioTiempoPausa();
					// Cogemos el tiempo de las iteraciones anteriores (si los
					// ha habido)
					long tiempoPausado = GoogleAnalyticsSessionManager.getInstance().getTiempoPausado();
					// Calculamos el tiempo que ha pasado desde que se pausó
					// hasta el momento actual
					long diferencia = tiempoActual - tiempoInicioPausa;
					// Se añade la última iteración del servicio a la suma total
					// de las otras iteraciones
					GoogleAnalyticsSessionManager.getInstance().setTiempoPausado(tiempoPausado + diferencia);
				}
			} else {
				// With no GA instance in place, the session is started again the way
				// inicApplication does it: count reset to 0, then the HOME_ section.
				GoogleAnalyticsSessionManager.getInstance(activity.getApplication(), 0).setActivityCount(0);
				// Añadimos la sección de Home //
				GoogleAnalyticsSessionManager.getInstance().incrementActivityCount("HOME_" + APP);
			}
		}
		if (bAdobeEnabled)
			TrackingHelper.startActivity(activity);
		if (bComScoreEnabled)
			comScore.onEnterForeground();
	}

	/**
	 * Ensure that the activity is being paused
	 */
	public static void pauseActivity() {

		// GoogleAnalyticsSessionManager.getInstance() is called here with no null check, unlike
		// resumeActivity and appClose.
		if (bGoogleEnabled)
			GoogleAnalyticsSessionManager.getInstance().setInicioTiempoPausa(System.currentTimeMillis());
		if (bAdobeEnabled)
			TrackingHelper.stopActivity();
		if (bComScoreEnabled)
			comScore.onExitForeground();
	}

	/**
	 * Handles all the closing needed by the services To be called on the
	 * onDestroy() of the main Activity
	 */
	public static void appClose() {

		if (GoogleAnalyticsSessionManager.getInstance() != null && bGoogleEnabled)
			GoogleAnalyticsSessionManager.getInstance().decrementActivityCount();
		if (bAdobeEnabled)
			TrackingHelper.cancelTimer();

		// Blocks the calling thread for half a second after the shutdown calls above. An interrupt
		// is only printed, and the interrupted flag stays cleared.
		try {
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Send the view to google analytics and omniture using the last category
	 * 
	 * @param screen
	 *            - the name of the screen to send
	 */
	public static void sendView(final String screen) {

		// Each view is sent on a new thread so the caller never waits on the tracking calls;
		// screen must not be null, or the thread throws when it upper-cases it.
		Thread t = new Thread(new Runnable() {
			@Override
			public void run()

			{
				// An ExceptionInInitializerError from a tracker is swallowed, so the view is
				// dropped without any trace.
				try {
					if (bViewsEnabled)
						TrackingHelper.sendPantallaSimple(APC, screen.toUpperCase(), CAT);
					if (bGoogleEnabled)
						GoogleAnalyticsSessionManager.sendView(screen.toUpperCase());
				} catch (ExceptionInInitializerError e) {
				}
			}
		});
		t.start();
	}

	/**
	 * Send the view to google analytics and omniture using the last category
	 * 
	 * @param screen
	 *            - the name of the screen to send
	 * @param event
	 *            - event passed to omniture along with the view
	 */
	public static void sendView(final String screen, final int event) {

		Thread t = new Thread(new Runnable() {
			@Override
			public void run()

			{
				try {
					if (bViewsEnabled)
						TrackingHelper.sendPantallaSimple(APC, screen.toUpperCase(), CAT, event);
					if (bGoogleEnabled)
						GoogleAnalyticsSessionManager.sendView(screen.toUpperCase());
				} catch (ExceptionInInitializerError e) {
				}
			}
		});
		t.start();
	}

	/**
	 * Send a custom Event to Google Analytics and Omniture using the cats and
	 * Apps
	 * 
	 * @param action
	 *            - the action to send
	 * @param label
	 *            - the label to track
	 * @param value
	 *            - the value to track
	 */
	public static void sendEvent(final String action, final String label, final long value) {

		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {

				// Action and label are upper-cased for both services and must not be null.
				// Omniture gets the value as a string, so 42 is sent as "42".
				if (bEventsEnabled)
					TrackingHelper.trackCustomEvents(action.toUpperCase(), label.toUpperCase(), "" + value);

				if (bGoogleEnabled)
					GoogleAnalyticsSessionManager.sendEvent(CAT_GOOGLE_ANALYTICS, action.toUpperCase(), label.toUpperCase(), value);

			}

		});
		t.start();
	}

	/**
	 * metadata - debe utilizarse para el inicio de video bajo demanda (VOD), videos de larga duración.
	 */
	public static void playVideoContentPart(final Metadata metadata) {
		if (bStreamTagsEnabled) {
			// Metadata preparation and play run on one thread, but two quick calls can overlap and
			// replace the shared metadata map between the steps.
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					StreamTagManager.newInstance().prepareMetaData(metadata);
					StreamTagManager.newInstance().playVideoContentPart(ContentType.LongFormOnDemand);
				}
			});
			t.start();
		}
	}

	/**
	 * metadata - debe utilizarse para el inicio de fragmentos de vídeo dentro de videos de larga duración.
	 */
	public static void playVideoAdvertisement(final Metadata metadata) {
		if (bStreamTagsEnabled) {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					StreamTagManager.newInstance().prepareMetaDataForAdvertisement(metadata);
					StreamTagManager.newInstance().playVideoAdvertisement(AdType.LinearOnDemandMidRoll);
				}
			});
			t.start();
		}
	}

	public static void endOfPlayback() {
		if (bStreamTagsEnabled) {
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					StreamTagManager.newInstance().endOfPlayback();
				}
			});
			t.start();
		}
	}

	/**
	 * Send an event to the doraemon service to log the video click, only if the type is not -1, otherwise, it will not send anything
	 * 
	 * @param id - ID of the click
	 * @param titulo - Titulo del click
	 * @param tipo - type of the stat, -1 to send nothing
	 * @param vod - vod value sent with the stat
	 */
	public static void sendDoraemonStat(String id, String titulo, int tipo, String vod)
	{
		// A tipo of -1 skips the service completely; any other value, including other negative
		// numbers, is sent.
		if (tipo != -1) {
			DoraemonStatsService.newInstance(APC);
			DoraemonStatsService.getStats(id, titulo, tipo, vod);
		}
	}

	/**
	 * Create the UUID and save it on shared preference in case that it don't exists
	 *
	 * @param context - context on where to save the shared preference UUID
	 */
	public static void setPreferencesUIID(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("RTVE_PREF", Context.MODE_PRIVATE);
		String defaultValue = null;
		String value = preferences.getString("IDEST", defaultValue);

		// A new value is written only when the key is missing, so an existing ID is never
		// replaced. commit() writes synchronously on the calling thread.
		if (value == null) {
			UUID uuid = UUID.randomUUID();
			preferences.edit().putString("IDEST", uuid.toString()).commit();
		}
	}

	/**
	 * Get the UUID from the shared preference
	 * 
	 * @param context - context to get the shared preference
	 * @return the UUID string
	 */
	public static String getPreferencesUUID(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("RTVE_PREF", Context.MODE_PRIVATE);
		String defaultValue = "IDNULL";
		String value = preferences.getString("IDEST", defaultValue);
		return value;
	}
}
