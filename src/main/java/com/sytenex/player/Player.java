/*
 * Holds one process-wide set of player display and behaviour settings. The set is created lazily
 * through the getInstance overloads and then read or changed through plain accessors. Creating it
 * starts a background HTTP fetch of the given url through ConnectionManager and parses the reply
 * as JSON on the main thread, but no field is set from the reply. The three-argument getInstance
 * also records the application id and fills defaults, only when it is the call that creates the
 * instance. The no-argument getInstance returns null until an overload taking a url has run.
 */
package com.sytenex.player;

import android.content.Context;
import android.os.AsyncTask;

import com.sytenex.player.customviews.utils.Utils;
import com.sytenex.utils.connection.ConnectionManager;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Player implements Serializable{

	/**
	 * The explicit id keeps the serialized form's identity fixed instead of letting Java derive it
	 * from the class shape.
	 */
	private static final long serialVersionUID = -7060210544600464481L;

	/**
	 * Static, so it is not part of any serialized Player and is set only by the overloads taking a
	 * url.
	 */
	private static Player INSTANCE = null;

	private boolean audio;
	private boolean fullScreen;
	private boolean calidad;
	private boolean subtitle;
	private boolean locked;
	private boolean shared;
	private boolean connected;
	private boolean info;
	private boolean showPlayList;
	private boolean videoChromeCast;
	private boolean debug;
	/**
	 * Starts at 2, the same value the three-argument getInstance sets, so both creation paths
	 * agree.
	 */
	private int orientation = 2;
	private boolean vitamio;
	private boolean notification;
	private float widthPx;
	private float widthPg;
	private boolean bActionBar;
	private String recipient;
	private String subject;
	private String body;
	private boolean bAppFullScreen;

	/**
	 * Private, so every instance comes through getInstance.
	 */
	private Player(final String url, Context context){
		AsyncTask<Void, Void, String> getJson = new AsyncTask<Void,Void, String>(){
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				try {
					// The parsed result is not used; failures are ignored
					new JSONObject(result);
				} catch (JSONException e) {
				}
				catch (Exception e) {

				}
			}

			@Override
			protected String doInBackground(Void... arg0) {
				String result = null;
				try{
					result = ConnectionManager.getExecuteHttp(url, false);
				}catch (Exception ex) {
				}
				return result;
			}
		};
		// The fetch runs asynchronously, so it finishes after getInstance has already returned the
		// instance.
		getJson.execute();

	}
	public static Player getInstance(String url, Context context) {
		// Only the first call creates the instance; the url and context of later calls are
		// ignored.
		if (INSTANCE == null) {
			INSTANCE = new Player(url, context);
		}
		return INSTANCE;
	}

	public static Player getInstance(String url, Context context, String application) {
		// If the two-argument overload created the instance first, everything below is skipped.
		// Fields then keep Java defaults, such as subtitle false and recipient null, except
		// orientation 2.
		if (INSTANCE == null) {

			// Runs before the constructor, so the id is recorded before the fetch starts.
			Utils.setApplicationId(application);
			INSTANCE = new Player(url, context);
			INSTANCE.setFullScreen(false);
			INSTANCE.setCalidad(false);
			INSTANCE.setSubtitle(true);
			INSTANCE.setLocked(false);
			INSTANCE.setShared(false);
			INSTANCE.setConnected(false);
			INSTANCE.setInfo(false);
			INSTANCE.setShowPlayList(true);
			INSTANCE.setVideoChromeCast(true);
			INSTANCE.setOrientation(2);
			INSTANCE.setVitamio(false);
			// widthPx is not set here and stays 0.
			INSTANCE.setWidthPg(1);
			INSTANCE.setNotification(false);
			INSTANCE.setbActionBar(true);
			INSTANCE.setRecipient("soporte@player.example");
			INSTANCE.setSubject("Reporte error");
			INSTANCE.setBody("Se ha producido el siguiente error \n");
			INSTANCE.setbAppFullScreen(false);
		}
		return INSTANCE;
	}

	/**
	 * Returns null until an overload taking a url has run, so callers must create the instance
	 * first.
	 */
	public static Player getInstance(){
		return INSTANCE;
	}

	public boolean isAudio() {
		return audio;
	}

	public void setAudio(boolean audio) {
		this.audio = audio;
	}

	public boolean isFullScreen() {
		return fullScreen;
	}

	public void setFullScreen(boolean fullScreen) {
		this.fullScreen = fullScreen;
	}

	public boolean isCalidad() {
		return calidad;
	}

	public void setCalidad(boolean calidad) {
		this.calidad = calidad;
	}

	public boolean isSubtitle() {
		return subtitle;
	}

	public void setSubtitle(boolean subtitle) {
		this.subtitle = subtitle;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public boolean isShared() {
		return shared;
	}

	public void setShared(boolean shared) {
		this.shared = shared;
	}

	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	public boolean isInfo() {
		return info;
	}

	public void setInfo(boolean info) {
		this.info = info;
	}

	public boolean isShowPlayList() {
		return showPlayList;
	}

	public void setShowPlayList(boolean showPlayList) {
		this.showPlayList = showPlayList;
	}

	public boolean isVideoChromeCast() {
		return videoChromeCast;
	}

	public void setVideoChromeCast(boolean videoChromeCast) {
		this.videoChromeCast = videoChromeCast;
	}

	public boolean isDebug() {
		return debug;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	public int getOrientation() {
		return orientation;
	}

	/**
	 * Stores any int unchecked; only 2 is set by the shown code.
	 */
	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}

	public boolean isVitamio() {
		return vitamio;
	}

	public void setVitamio(boolean vitamio) {
		this.vitamio = vitamio;
	}

	public boolean isNotification() {
		return notification;
	}

	public void setNotification(boolean notification) {
		this.notification = notification;
	}

	public float getWidthPx() {
		return widthPx;
	}

	public void setWidthPx(float widthPx) {
		this.widthPx = widthPx;
	}

	public float getWidthPg() {
		return widthPg;
	}

	public void setWidthPg(float widthPg) {
		this.widthPg = widthPg;
	}

	public boolean isbActionBar() {
		return bActionBar;
	}

	public void setbActionBar(boolean bActionBar) {
		this.bActionBar = bActionBar;
	}

	public String getRecipient() {
		return recipient;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public boolean isbAppFullScreen() {
		return bAppFullScreen;
	}

	/**
	 * Defaults to false on both creation paths, explicitly here and by Java default otherwise.
	 */
	public void setbAppFullScreen(boolean bAppFullScreen) {
		this.bAppFullScreen = bAppFullScreen;
	}
}
