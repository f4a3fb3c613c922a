/*
 * Wraps the ADMS measurement and media-measurement libraries behind static calls for activity
 * lifecycle, screen views, categorized content views and video playback. startActivity starts a
 * repeating four-minute timer whose task posts a message to mainThreadHandlerAdobe, which calls
 * send. send compares the time stored in shared preferences with now, and when over four minutes
 * have passed or nothing is stored it requests a server date over HTTP and may track an app-state
 * hit named in appStarted. The static appContext is shared by all these paths and must be set
 * before send or getDateConsumer run. Each view method fills props and eVars, tracks once, then
 * clears the variables so values never carry into the next hit.
 */
package com.sytenex.stats;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.adobe.adms.measurement.ADMS_Measurement;
import com.adobe.adms.mediameasurement.ADMS_MediaMeasurement;
import com.sytenex.estadisticaslib.R;
import com.sytenex.stats.utils.Constants;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class TrackingHelper
{
	public TrackingHelper()
	{
		super();
	}

	/**
	 * Read by the timer path, the HTTP callback and the preference helpers; whichever of
	 * newInstance, startActivity or appStarted ran last decides its value.
	 */
	private static Context appContext = null;

	public static void newInstance(Context context)
	{
		appContext = context;
	}

	public static void startActivity(final Activity activity)
	{
		appContext = activity;

		// The timer is started on the calling thread; only the library call below is moved to a
		// new thread so the caller is not blocked.
		startTimer();

		Thread t = new Thread(new Runnable() {
			public void run()
			{
				appContext = activity;
				ADMS_Measurement measurement = ADMS_Measurement.sharedInstance(activity);

				measurement.startActivity(activity);
			}
		});

		t.start();
	}

	public static void stopActivity()
	{
		// Cancelling first stops the periodic sends as soon as the activity stops.
		cancelTimer();
		
		Thread t = new Thread(new Runnable() {
			public void run()
			{
				try
				{
					ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();
					measurement.stopActivity();
				}catch (NullPointerException e){}
			}
		});

		t.start();
	}

	public static void configureAppMeasurement(Context context)
	{
		ADMS_Measurement am = ADMS_Measurement.sharedInstance(context);

		am.configureMeasurement("YOUR_REPORT_SUITE_ID", "metrics.tracking.example");
	}
	
	/**
	 * Sends exactly one context-data pair, label mapped to value; Hashtable rejects null keys and
	 * values, so a null label or value throws NullPointerException before anything is tracked.
	 */
	public static void trackCustomEvents(String events, String label, String value)
	{
		Hashtable<String, Object> contextData = new Hashtable<String, Object>();

		contextData.put(label, value);

		ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();

		measurement.trackEvents(events, contextData);
	}
	
	public static void trackCustomAppState(String appState)
	{
		Hashtable<String, Object> contextData = new Hashtable<String, Object>();

		// The context data is the same fixed pair on every call; only appState varies.
		contextData.put("contextKey", "value");

		ADMS_Measurement measurement = ADMS_Measurement.sharedInstance();

		measurement.trackAppState(appState, contextData);
	}

	private static Timer adobeTimer;
	private static final String TAG = "AdobeTrackingHelper";
	/**
	 * Built once in appStarted and used by send as the app state of the periodic hit.
	 */
	private static String name;

	public static void appStarted(Context c)
	{
		appContext = c;
			
		name = Constants.NameApp + StatsManage.NameApp;
	}

	public static void startTimer()
	{
		// The null check makes repeated starts reuse one timer; cancelTimer resets it so the next
		// start builds a new one.
		if (adobeTimer == null)
		{
			adobeTimer = new Timer();
			// First run has delay 0, then one run every 240000 ms (4 minutes); the task runs on
			// the Timer's own thread and hands work to the handler instead of calling send
			// directly.
			adobeTimer.scheduleAtFixedRate(new TimerTask() {
				@Override
				public void run()
				{
					mainThreadHandlerAdobe.sendMessage(Message.obtain(mainThreadHandlerAdobe, 0));
				}
			}, 0, 240000); // get it every 4 minutes.
		}
	}

	/**
	 * The no-argument constructor binds this handler to the looper of the thread that initializes
	 * the class, so send runs there; the message code 0 is not inspected.
	 */
	static Handler mainThreadHandlerAdobe = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			send();
		}
	};
	
	public static void send()
	{
		String date = TrackingHelper.getPreferencesActualDate(appContext);
		if (date != null){
			Date actual = new Date();
			Date saved = null;
			SimpleDateFormat sdf = null;
			try {  
		        // The pattern matches the one written by setPreferencesActualDate; kk is the hour
		        // in the range 1 to 24.
		        sdf = new SimpleDateFormat("dd/MM/yyyy kk:mm:ss"); 
		        saved = sdf.parse(date);
		        
		    } catch (ParseException e) { 
		        e.printStackTrace();  
		    }  
		
			// Example: stored 10:00:00, now 10:05:00 gives 300000 ms, above 240000, so the date is
			// refreshed and a hit may be sent; at 10:03:00 the difference is 180000 and nothing
			// happens.
			long diff = actual.getTime() - saved.getTime();
			
			if (diff > 240000)
			{
				getDateConsumer();

				// The periodic app-state hit goes out only when both StatsManage flags are false.
				if (!(StatsManage.bEventsEnabled || StatsManage.bViewsEnabled)) {			
					ADMS_Measurement measure = ADMS_Measurement.sharedInstance(appContext.getApplicationContext());
					measure.setAppState(name);
					
					measure.track();
					measure.clearVars();
				}
			}
		}else
		{
			// Nothing stored yet, so the refresh and hit happen unconditionally.
			getDateConsumer();

			if (!(StatsManage.bEventsEnabled || StatsManage.bViewsEnabled)) {			
				ADMS_Measurement measure = ADMS_Measurement.sharedInstance(appContext.getApplicationContext());
				measure.setAppState(name);
				
				measure.track();
				measure.clearVars();
			}
		}
	}
	
	private static void getDateConsumer() {
		
		// Sends an asynchronous HEAD request to the URL from the string resource; the callback
		// runs on the OkHttp client's background thread, not here.
		String url = appContext.getString(R.string.dateConsumer);
		OkHttpClient client;
		try {		
			client = new OkHttpClient();
			Request request = new Request.Builder().url(url).head().build();
			client.newCall(request).enqueue(new okhttp3.Callback() {    
			    // On Failure is called when it fails to contact the server.
			    @Override
			    public void onFailure(Call call, IOException e)
			    {   
		    		// On failure the stored time is left as it was, so the next timer tick finds
		    		// it still stale and retries.
		    		Log.d(TAG, "error processPetition");
			    }
			 
			    // Called if the response is anything but an error (even 404)
			    @Override
			    public void onResponse(Call call, Response response) throws IOException
			    {
			    	Log.d(TAG, response.header("Date"));
			    	String date = response.header("Date");
			    	// Stores the server Date header and, through setPreferencesDate, stamps the
			    	// current local time that send compares against.
			    	TrackingHelper.setPreferencesDate(appContext, date);			    	
			    }
			});
			
		}catch (Exception e)
		{
		}
	}

	public static void cancelTimer()
	{
		if (adobeTimer != null)
		{
			adobeTimer.cancel();
			// A cancelled Timer cannot be rescheduled, so the field is cleared to let startTimer
			// create a fresh one.
			adobeTimer = null;
		}
	}

	public static void sendPantallaSimple(Context c, String pantalla, String category)
	{	
		// A NullPointerException, for example from a null category or context, is swallowed and no
		// hit is sent.
		try{
		ADMS_Measurement measure = ADMS_Measurement.sharedInstance(c.getApplicationContext());
		
		measure.setProp(1, "EXAMPLECO");
		measure.setEvar(1, "EXAMPLECO");
		measure.setProp(2, "APP");
		measure.setEvar(2, "APP");
		
		String channel;

		// Example: "news/sport" gives channel "news", slot 3 "news" and slot 4 "sport"; split
		// drops trailing empty parts, so "news/" fills only slot 3, while "/news" gives an empty
		// channel.
		if (category.contains("/")) {
			String[] categs = category.split("/");
			channel = categs[0];
			for (int i =0; i<categs.length; i++){
				measure.setProp(3+i, categs[i]);
				measure.setEvar(3+i, categs[i]);
			}
		} else {
			channel = category;
			measure.setProp(3, category);
			measure.setEvar(3, category);
		}

		// The screen name is inserted into the template from resources; the result is both eVar17
		// and the app state.
		String s = String.format(c.getString(R.string.doraimon_pantalla), 
				pantalla);
		measure.setEvar(17, s);

		// Slot 27 records the form factor chosen by isTableta.
		if (!isTableta(c)) {
			measure.setProp(27, "Android Movil");
			measure.setEvar(27, "Android Movil");
		} else {
			measure.setProp(27, "Android Tablet");
			measure.setEvar(27, "Android Tablet");
		}

		measure.setChannel(channel);
		measure.setAppState(s);
		
		// clearVars after track keeps these props and eVars out of the next hit.
		measure.track();
		measure.clearVars();
		
		}catch (NullPointerException e){}
		
	}
	
	public static void sendPantallaSimple(Context c, String pantalla, String category, int event)
	{	
		try
		{
			ADMS_Measurement measure = ADMS_Measurement.sharedInstance(c.getApplicationContext());	
			
			measure.setProp(1, "EXAMPLECO");
			measure.setEvar(1, "EXAMPLECO");
			measure.setProp(2, "APP");
			measure.setEvar(2, "APP");
			
			String channel;

			if (category.contains("/")) {
				String[] categs = category.split("/");
				channel = categs[0];
				for (int i = 0; i < categs.length; i++) {
					measure.setProp(3 + i, categs[i]);
					measure.setEvar(3 + i, categs[i]);
				}
			} else {
				channel = category;
				measure.setProp(3, category);
				measure.setEvar(3, category);
			}

			
			String s = String.format(c.getString(R.string.doraimon_pantalla),
					pantalla);

			measure.setEvar(17, s);
			
			// Only 15 and 18 add an events string; any other value sends the hit with no event.
			switch (event)
			{
			case 15: measure.setEvents("event15"); break;	
			case 18: measure.setEvents("event18"); break;
			default: break;
			}
			
			if (!isTableta(c)) {
				
				measure.setProp(27, "Android Movil");
				measure.setEvar(27, "Android Movil");
			} else {
				measure.setProp(27, "Android Tablet");
				measure.setEvar(27, "Android Tablet");
			}

			measure.setChannel(channel);
			measure.setAppState(s);
			
			measure.track();
			measure.clearVars();
		
		}catch (NullPointerException e){}
	}

	public static void sendCategorizacion(Context c, HashMap<String, String> params,
			String title, String id, String tipo, String vod)
	{
		// A non-null vod sets up the media mapping first and also adds the vod suffix to the page
		// name below.
		if (vod != null)
			initPlayerStats();
		
		ADMS_Measurement measure = ADMS_Measurement.sharedInstance(c.getApplicationContext());
		
		measure.setProp(1, "EXAMPLECO");
		measure.setEvar(1, "EXAMPLECO");
		measure.setProp(2, "APP");
		measure.setEvar(2, "APP");
		// Each of keys eVar3 to eVar8 fills the prop and the eVar with the same number; a missing
		// key passes null. No try block here, so a null context or params throws to the caller.
		measure.setProp(3, params.get("eVar3"));
		measure.setEvar(3, params.get("eVar3"));
		measure.setProp(4, params.get("eVar4"));
		measure.setEvar(4, params.get("eVar4"));
		measure.setProp(5, params.get("eVar5"));
		measure.setEvar(5, params.get("eVar5"));
		measure.setProp(6, params.get("eVar6"));
		measure.setEvar(6, params.get("eVar6"));
		measure.setProp(7, params.get("eVar7"));
		measure.setEvar(7, params.get("eVar7"));
		measure.setProp(8, params.get("eVar8"));
		measure.setEvar(8, params.get("eVar8"));

		// Example: tipo "video", vod "123" gives "video_123" before the title is formatted in;
		// with vod null only tipo is used.
		String s = (vod != null) ?tipo+"_"+vod:tipo;
		s = String.format(c.getString(R.string.doraimon), s, title);
		
		measure.setEvar(17, s);

		if (!isTableta(c)){
			measure.setProp(27, "Android Movil");
			measure.setEvar(27, "Android Movil");
		}else{
			measure.setProp(27, "Android Tablet");
			measure.setEvar(27, "Android Tablet");
		}

		measure.setHier(1, params.get("hier1"));
		measure.setListVar(1, params.get("list1"));
		// The channel reuses the eVar3 value, unlike sendPantallaSimple, which takes it from the
		// category.
		measure.setChannel(params.get("eVar3"));
		measure.setAppState(s);
		
		measure.track();
		measure.clearVars();
	}
	
	private static void initPlayerStats()
	{
		// Maps the media library's context-data keys to the eVars, props and events that receive
		// them on the shared media instance.
		ADMS_MediaMeasurement mediaMeasure = ADMS_MediaMeasurement.sharedInstance();
				
		Hashtable<String, Object> contextDataMapping = new Hashtable<String, Object>();
		contextDataMapping.put("a.media.name", "eVar30,prop30");
		contextDataMapping.put("a.media.segment", "eVar31");
		
		contextDataMapping.put("a.contentType", "eVar32");
		
		contextDataMapping.put("a.media.timePlayed", "event6");
		contextDataMapping.put("a.media.view", "event7");
		contextDataMapping.put("a.media.segmentView", "event9");
		contextDataMapping.put("a.media.complete", "event8");
		
		mediaMeasure.contextDataMapping = contextDataMapping;
		
	 	Hashtable<String, Object> milestoneMapping = new Hashtable<String, Object>();
		// Playback milestones at 25, 50 and 75 percent map to events 10 to 12 and are nested under
		// the milestones key.
		milestoneMapping.put("25", "event10");
		milestoneMapping.put("50", "event11");
		milestoneMapping.put("75", "event12");
		contextDataMapping.put("a.media.milestones", milestoneMapping);		
	}
	
	public static void startMovie(String mediaName, double mediaLength, String mediaPlayerName)
	{
		ADMS_MediaMeasurement mediaMeasure = ADMS_MediaMeasurement.sharedInstance();
		// The session is opened before play is reported; the same mediaName must be passed to
		// playMovie, stopMovie and endMovie.
		mediaMeasure.open(mediaName, mediaLength, mediaPlayerName);
		
		playMovie(mediaName, 0);
	}

	public static void playMovie(String mediaName, double mediaOffset)
	{
		ADMS_MediaMeasurement mediaMeasure = ADMS_MediaMeasurement.sharedInstance();
		
		mediaMeasure.play(mediaName, mediaOffset);
	}
	
	public static void stopMovie(String mediaName, double mediaOffset)
	{
		ADMS_MediaMeasurement mediaMeasure = ADMS_MediaMeasurement.sharedInstance();
		
		mediaMeasure.stop(mediaName, mediaOffset);
	}
	
	public static void endMovie(String mediaName, double mediaOffset)
	{
		ADMS_MediaMeasurement mediaMeasure = ADMS_MediaMeasurement.sharedInstance();
		
		// Stops at the offset reached before closing the session.
		stopMovie(mediaName, mediaOffset);
		
		// close comes after the stop so the final offset is recorded for the session.
		mediaMeasure.close(mediaName);
	}
	
	
	public static String getPreferencesActualDate(Context context) {

		SharedPreferences prefs = context.getSharedPreferences("RTVE_PREF",
				Context.MODE_PRIVATE);
		// Returns null when nothing has been stored, which send treats as a reason to refresh at
		// once.
		String fecha = prefs.getString("Fecha", null);//"dd/MM/yyyy kk:mm:ss"

		return fecha;
	}
	
	public static void 	setPreferencesDate(Context context, String date) {
		
		SharedPreferences pref = context.getSharedPreferences("RTVE_PREF",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		// The server date is kept under its own key; the local stamp written next is the one send
		// parses.
		editor.putString("DATE", date);

		editor.commit();
		
		setPreferencesActualDate(context);
	}
	
	public static void 	setPreferencesActualDate(Context context) {
		
		SharedPreferences pref = context.getSharedPreferences("RTVE_PREF",
				Context.MODE_PRIVATE);
		
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy kk:mm:ss");
		String s = sdf.format(new Date());

		SharedPreferences.Editor editor = pref.edit();
		editor.putString("Fecha", s);

		// commit writes synchronously, so a send on another thread right after sees the new value.
		editor.commit();
	}
	

	private static Boolean isTableta(Context context) {
		// Large and extra-large screen size buckets count as tablets; small and normal count as
		// phones.
		if ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE
				|| (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			return true;
		} else {
			return false;
		}
	}
}
