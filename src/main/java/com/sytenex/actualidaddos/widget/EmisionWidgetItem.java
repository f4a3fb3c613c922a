/*
 * Fills one widget entry's RemoteViews from an EmisionList, with the constructor storing the data
 * and calling findViews. With a usable image URL, Ion loads the bitmap asynchronously while title,
 * time, channel badge and buttons are set, and findViews returns only after the image callback has
 * run. Otherwise only title and start time are set.
 */
package com.sytenex.actualidaddos.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.sytenex.actualidaddos.ActualidadApplication;
import com.sytenex.actualidaddos.R;
import com.sytenex.actualidaddos.db.AvisosDataHelper;
import com.sytenex.actualidaddos.model.EmisionList;

import java.util.GregorianCalendar;

public class EmisionWidgetItem {

	private static final String TAG = EmisionWidgetItem.class.getSimpleName();

	private RemoteViews remoteView;
	private EmisionList emisionDTO;
	/**
	 * View id of the progress bar, shown while the image loads and hidden once loading ends or
	 * when there is no image.
	 */
	private int progressBarId;

	public EmisionWidgetItem(Context context, RemoteViews emisionView, int progressBarId, EmisionList emisionDTO) {
		this.emisionDTO = emisionDTO;
		this.progressBarId = progressBarId;
		findViews(context, emisionView);
	}

	private void findViews(final Context context, final RemoteViews emisionView) {

		remoteView = emisionView;

		// Flag shared with the image callback, which stays empty until onCompleted appends
		// "finish" and so ends the wait loop below.
		final StringBuffer imagenCargada = new StringBuffer("");
		// A null or empty URL, or one ending in rtve_white.png, takes the text-only branch.
		if (emisionDTO.getUrlImage() != null && !emisionDTO.getUrlImage().equals("") && !emisionDTO.getUrlImage().endsWith("rtve_white.png")) {

			Log.i("WidgetItem","UrlImage: "+emisionDTO.getUrlImage());

			emisionView.setViewVisibility(progressBarId, View.VISIBLE);
			Ion.with(context).load(emisionDTO.getUrlImage()).asBitmap().setCallback(new FutureCallback<Bitmap>() {

				@Override
				public void onCompleted(Exception e, Bitmap result) {

					Log.i(TAG, "onCompleted()");

					// When the load fails, the result is null and no image is set, but the
					// progress bar is still hidden and the flag still set.
					if (result != null) {
						remoteView.setImageViewBitmap(R.id.widget_image, result);
						Log.i(TAG,"imagen cargada correctamente");
					}
					
					remoteView.setViewVisibility(progressBarId, View.GONE);
					imagenCargada.append("finish");
				}
			});
			
			remoteView.setTextViewText(R.id.widget_title, emisionDTO.getTitulo());

			remoteView.setTextViewText(R.id.widget_hora, emisionDTO.getCanalHoraFecha());
			remoteView.setViewVisibility(R.id.chanel, View.VISIBLE);
			// Unmatched channel names keep the la1_new badge.
			int canal = R.drawable.la1_new;
			if (emisionDTO.getCanal().equals("LA2")) {
				canal = R.drawable.la2;
			}else if (emisionDTO.getCanal().equals("Canal 24H")) {
				canal = R.drawable.c24h_new;
			}else if (emisionDTO.getCanal().equals("Teledeporte")) {
				canal = R.drawable.ctdp;
			}else if (emisionDTO.getCanal().equals("Clan TVE")) {
				canal = R.drawable.rtve_white;
			}
			remoteView.setInt(R.id.chanel, "setBackgroundResource", canal);

			GregorianCalendar currentDate = new GregorianCalendar();
			// Once the start time has passed, the live button shows and the alarm is hidden.
			// Before then, the alarm-delete icon shows only if the avisos database holds this
			// emission's id.
			if (currentDate.after(emisionDTO.getFechaInicio())) {
				remoteView.setViewVisibility(R.id.widget_ver_directo, View.VISIBLE);
				remoteView.setViewVisibility(R.id.widget_alarm, View.INVISIBLE);
			}else{
				AvisosDataHelper dbHelper = ((ActualidadApplication) context.getApplicationContext()).getDbHelper();
				if (dbHelper.checkIdAviso(emisionDTO.getId())) {
					remoteView.setViewVisibility(R.id.widget_alarm_del, View.VISIBLE);
				}else{
					remoteView.setViewVisibility(R.id.widget_alarm_del, View.GONE);
				}
			}
			// Wait until the image callback has finished
			while (imagenCargada.toString().equals("")) {}

		}else{
			remoteView.setViewVisibility(progressBarId, View.GONE);
			emisionView.setTextViewText(R.id.widget_title, emisionDTO.getTitulo());

			// Uses getHoraInicio instead of the combined channel and time text.
			emisionView.setTextViewText(R.id.widget_hora, emisionDTO.getHoraInicio());

		}

	}

}
