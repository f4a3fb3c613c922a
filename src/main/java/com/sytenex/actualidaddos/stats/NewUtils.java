/*
 * Static helpers for session statistics. Four analytics counters and a date string are kept in the
 * private preference file "PREF_NAME", and arbitrary string values are kept in "MISPREFERENCIAS".
 * The class also turns milliseconds into a Date and reports which network type is available.
 */
package com.sytenex.actualidaddos.stats;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint( { "SimpleDateFormat", "DefaultLocale" })
public class NewUtils {
	
	// datos must hold at least four values, stored in order under START_SESSION, START_USER,
	// NUMBER_SESSIONS and ID_USER. Each value is committed on its own, so a shorter array throws
	// ArrayIndexOutOfBoundsException after the earlier values are already saved.
	public static void setPreferencesAnalytics(Context context, long[] datos) {		
		SharedPreferences pref = context.getSharedPreferences("PREF_NAME", Context.MODE_PRIVATE);	
		pref.edit().putLong("START_SESSION", datos[0]).commit();
		pref.edit().putLong("START_USER", datos[1]).commit();
		pref.edit().putLong("NUMBER_SESSIONS", datos[2]).commit();
		pref.edit().putLong("ID_USER", datos[3]).commit();	
	}
	
	public static long[] getPreferencesAnalytics(Context context) {	
		SharedPreferences pref = context.getSharedPreferences("PREF_NAME", Context.MODE_PRIVATE);	
		
		// Uses the same order as setPreferencesAnalytics; a key that was never written reads as 0.
		long datos[] = {pref.getLong("START_SESSION", 0),pref.getLong("START_USER", 0),
				pref.getLong("NUMBER_SESSIONS", 0),pref.getLong("ID_USER", 0)};			
		     
		return datos;
	}
	
	public static Date millisToDate(long dateValue) {

		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");

		// convertir milisegundos a fecha
		Date resultdate = new Date(dateValue);

		return resultdate;
	}
	
	public static String checkTypeConnectionStatus(Context contexto){
		/** Check if WIFI connection is available */
		String typeConnection = null;
		ConnectivityManager connMgr = (ConnectivityManager) contexto.getSystemService(
				Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfoWifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo netInfoMobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// Wi-Fi is checked first, so when both networks are available the result is "WIFI".
		// isAvailable tells whether a connection is possible, not whether one is open.
		if (netInfoWifi!=null)
			if (netInfoWifi.isAvailable()) {
				typeConnection = "WIFI";
				return typeConnection;
			}
		/** Check if MOBILE connection is available */
		if (netInfoMobile!=null)
			if (netInfoMobile.isAvailable()) {
				typeConnection = "3G";
				return typeConnection;
			}
		// When neither network is available, a toast is shown and null is returned, so callers
		// must handle null.
		Toast.makeText(contexto, "No Dispone de red ", Toast.LENGTH_SHORT).show();
		return typeConnection;
	}
 
	public static  void setPreferencesDate(Context context, String date) {		
		SharedPreferences pref = context.getSharedPreferences("PREF_NAME", Context.MODE_PRIVATE);			
		pref.edit().putString("DATE",date).commit();		
	}
	
	public static String getPreferencesDate(Context context) {	
		SharedPreferences pref = context.getSharedPreferences("PREF_NAME", Context.MODE_PRIVATE);			
		// Null when no date has been stored.
		String date = pref.getString("DATE", null);	
		return date;
	}

	public static boolean existPreferences(Context context, String key) {		
		// Uses a different preference file from the analytics and date methods, so keys here never
		// collide with those.
		SharedPreferences pref = context.getSharedPreferences("MISPREFERENCIAS", Context.MODE_PRIVATE);
		return pref.contains(key);
	}	
		
	public static void  setPreferences(Context context, String key,String data) {		
		SharedPreferences pref = context.getSharedPreferences("MISPREFERENCIAS", Context.MODE_PRIVATE);
		pref.edit().putString(key, data).commit();	
	}
	
	public static String getPreferences(Context context, String key) {	
		SharedPreferences pref = context.getSharedPreferences("MISPREFERENCIAS", Context.MODE_PRIVATE);	
		String value = pref.getString(key, null);	
		return value;
	}
	
	
}
