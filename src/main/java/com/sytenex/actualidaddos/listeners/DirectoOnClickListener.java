/*
 * Opens a live stream in VideoActivity when tapped, either for a Directo or for a raw radio or
 * webcam URL. It sends a stats event, builds the intent with the URL as data, notifies the
 * RadioClickListener and then starts the activity.
 */
package com.sytenex.actualidaddos.listeners;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.sytenex.actualidaddos.activity.VideoActivity;
import com.sytenex.actualidaddos.model.Directo;
import com.sytenex.stats.StatsManage;

public class DirectoOnClickListener implements View.OnClickListener {

	private Activity contextActivity = null;
	private Directo directo = null;
	private String url=null;
	private RadioClickListener listener;
	
	/**
	 * The stream URL is read once here, so later changes to the Directo's URL are not seen by this
	 * listener.
	 */
	public DirectoOnClickListener(Activity directosActivity, Directo directo, RadioClickListener listener) {
		
		contextActivity = directosActivity;
		this.directo = directo;
		this.listener=listener;
		url = this.directo.getUrlStream();
		
	}
	/**
	 * Leaves directo null, which selects the radio stats label and is passed to the listener as
	 * null.
	 */
	public DirectoOnClickListener(Activity directosActivity, String urlRadioWebCam, RadioClickListener listener) {
		contextActivity = directosActivity;
		url =urlRadioWebCam;
		this.listener=listener;
	}

	@Override
	public void onClick(View v) {
		// Se envía una estadística
		if (directo!= null){
			StatsManage.sendEvent("Directos-reproduccion", "tv/" + 
					directo.getTituloNoticia(),0L);	
			
		}else{
			StatsManage.sendEvent("Directos-reproduccion", "radio/WebCam Radio en direccto" ,0L);
			
		}
		
		// Se crea el intent
		Intent videoIntent = new Intent(contextActivity.getApplicationContext(),	VideoActivity.class);
			
		// With no URL only the dialog is shown: the listener is not notified and no activity is
		// started.
		if (url != null){
			videoIntent.setData(Uri.parse(url));
			
		
	      } else {
			AlertDialog.Builder dialog = new AlertDialog.Builder(contextActivity);
			dialog.setTitle("Información");
			dialog.setMessage("El directo no está actualmente disponible");
			dialog.show();
			return;
		}
		 // The listener is told before the activity starts.
		 listener.onRadioDirectoClicked(directo, null);	
		  contextActivity.startActivity(videoIntent);
		
	}
}
