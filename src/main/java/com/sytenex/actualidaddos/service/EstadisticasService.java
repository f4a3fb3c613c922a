/*
 * Started service that takes a stream address from the extras of its start intent and writes it to
 * the error log with the word "Escuchar" removed and surrounding spaces trimmed. Its timer is
 * cancelled when the service is destroyed.
 */
package com.sytenex.actualidaddos.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.util.Timer;

public class EstadisticasService extends Service {

	private Timer timer = new Timer();
	

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopservice();
	}

	private void stopservice() {
		if (timer != null)
			timer.cancel();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		// The start intent must carry extras, because getExtras() returns null when there are none
		// and the calls here would throw.
		startservice(intent.getExtras().getInt("repeat"),
				intent.getExtras().getString("url"), 
				intent.getExtras().getString("url_stream"));
	
	}

	private void startservice(int repeat, String url, String url_stream) {
	    
		// Example: "Escuchar stream " has "Escuchar" removed to give " stream ", which trims to
		// "stream".
		Log.e("estadistica directo radio",url_stream.replace("Escuchar", "").trim());
	
	}
}
