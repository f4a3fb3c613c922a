/*
 * Plays a live radio stream through a MediaPlayer shared with the application object. At each
 * start the service takes the player from ActualidadApplication.mp and records the address that
 * getStreaming returns. On a new thread it then resets the player, sets the source and prepares it
 * asynchronously. When prepared, the player dismisses the observer and starts; on error, it only
 * dismisses the observer. Both listeners call the static observer, so setObserver must be called
 * before a stream is started, and stopservice and pause act on the same static player.
 */
package com.sytenex.actualidaddos.service;

import android.app.ProgressDialog;
import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import com.sytenex.actualidaddos.ActualidadApplication;
import com.sytenex.actualidaddos.util.ListenObserver;

public class RadioEnDirectoService extends Service {
	
	private static ListenObserver mObserver;
	public static MediaPlayer mp;
	private static String oldStreaming = null;
	
	public static String getStreaming (){
		return oldStreaming;
	}
	
	ProgressDialog pd;

	Runnable mTask = new Runnable() {
		public void run() {
			stopservice();
		}
	};

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopservice();
	}

	/**
	 * Stops and releases only while playing; a paused or preparing player is left as it is. The
	 * released player is replaced in both shared references, so a later stream or pause gets a
	 * usable one.
	 */
	public static void stopservice() {
		if (null!=mp && mp.isPlaying()){
			mp.stop();
			mp.release();
			ActualidadApplication.mp = mp = new MediaPlayer();
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		
		
		mp=ActualidadApplication.mp;
		
		String urlstream=intent.getExtras().getString("url_stream");
		// The address is saved before playback begins, so getStreaming reports it even if
		// preparing later fails.
		oldStreaming = urlstream;
	
		startservice(urlstream);

	}

	private void startservice(String urlstream) {
	       RadioThreadStart( urlstream );
	}
	
	private void RadioThreadStart( final String urlstream ) {
	     final Thread t = new Thread() {
	        public void run() {
	            try {
		            // reset returns the player to the idle state, so setDataSource is accepted
		            // whether the player was playing, paused or stopped before.
		            mp.reset();
		            mp.setDataSource(urlstream);
		            mp.prepareAsync();
		            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						public void onPrepared(MediaPlayer mp) {
							mObserver.dismiss();
							mp.start();
						}
					});
		            
		            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
		                public boolean onError(MediaPlayer mp, int what, int extra) {
		                	mObserver.dismiss();
		                	// Returning true marks the error as handled, so the player does not go
		                	// on to call a completion listener.
		                	return true;
		                }
		            });
		                            
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	       }
	    };
	    t.start();
	}
	
	public static void setObserver(ListenObserver observer){
		mObserver=observer;
	}

	public static void pause() {
		if (null!=mp && mp.isPlaying() )
			mp.pause();
	}
	
}
