/*
 * Toggles a reminder alarm for one live broadcast when its button is tapped. Whether
 * AvisosDataHelper holds this id decides the branch. With no aviso saved, the alarm is set for the
 * broadcast's alert time and the id is inserted. Otherwise the matching alarm is cancelled and the
 * id deleted, and the button label flips between the two actions.
 */
package com.sytenex.actualidaddos.listeners;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.View;
import android.widget.Button;

import com.sytenex.actualidaddos.ActualidadApplication;
import com.sytenex.actualidaddos.R;
import com.sytenex.actualidaddos.db.AvisosDataHelper;
import com.sytenex.actualidaddos.model.Directo;
import com.sytenex.actualidaddos.receivers.AvisoReceiver;
import com.sytenex.stats.StatsManage;

import java.util.Calendar;

/**
 * Listener que programa o cancela el aviso de un directo.
 */
public class AvisoOnClickListener implements View.OnClickListener {

	private Activity contextActivity = null;
	private Directo directo = null;
	private Typeface type;
	public AvisoOnClickListener(Activity directosActivity, Directo directo) {
		contextActivity = directosActivity;
		this.directo = directo;
		// The font is loaded once per listener, so each row with its own listener reads the font
		// asset again.
		type = Typeface.createFromAsset(directosActivity.getAssets(),"fonts/OfficinaITCRTVESerif-Bd.ttf");

	}

	@Override
	public void onClick(View v) {

		AvisosDataHelper dbHelper = ((ActualidadApplication) contextActivity.getApplication()).getDbHelper();
		
		// Creamos la intent
		Intent intent = new Intent(contextActivity.getApplicationContext(),AvisoReceiver.class);
		// The custom data URI makes each broadcast's PendingIntent distinct, because intent
		// matching compares data but not extras. Every request uses code 0, so without the URI two
		// broadcasts would share one alarm and cancel each other's.
		intent.setData(Uri.parse("custom://" + directo.getId()));
		intent.putExtra("id", directo.getId());
		intent.putExtra("titulo_directo", directo.getTituloNoticia());
		// The intent is built the same way in both branches, so cancel() below matches the alarm
		// set earlier for this id.
		PendingIntent sender = PendingIntent.getBroadcast(contextActivity.getApplicationContext(), 0, intent, 0);
		// findViewById on a View also returns the view itself when its id matches. The result is
		// cast to Button below, so that view must be a Button.
		View botonDirecto = v.findViewById(R.id.directo_boton_canal);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());

		// The alarm time comes from the broadcast's getMomentoAlerta().
		calendar.setTime(directo.getMomentoAlerta());	

		// A false result means no aviso is stored for this id, so one is scheduled; the stats
		// event is only sent in this branch.
		if (!dbHelper.checkIdAviso(directo.getId())) {
			
			StatsManage.sendEvent("avisame",directo.getTituloNoticia(),0L);
			
			botonDirecto.setBackgroundResource(R.drawable.btngenericorojo);
			((Button)botonDirecto).setTextColor(contextActivity.getResources().getColor(R.color.white));
	        ((Button)botonDirecto).setTypeface(type,Typeface.BOLD);
			((Button)botonDirecto).setText("Quitar aviso");
			// lo guardamos en bdd
			AlarmManager am = (AlarmManager) contextActivity.getSystemService(Context.ALARM_SERVICE);
			// RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
			am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
			dbHelper.insert(directo.getId());
		} else {
			botonDirecto.setBackgroundResource(R.drawable.btngenericorojo);
			((Button)botonDirecto).setTextColor(contextActivity.getResources().getColor(R.color.white));
	        ((Button)botonDirecto).setTypeface(type,Typeface.BOLD);
			((Button)botonDirecto).setText("Avísame");
			AlarmManager am = (AlarmManager) contextActivity.getSystemService(Context.ALARM_SERVICE);
			am.cancel(sender);
			// lo eliminamos de bdd
			dbHelper.deleteAviso(directo.getId());
		}

	}

}
