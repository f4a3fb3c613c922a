package com.sytenex.actualidaddos.receivers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.sytenex.actualidaddos.ActualidadApplication;
import com.sytenex.actualidaddos.R;
import com.sytenex.actualidaddos.activity.SplashActivity;
import com.sytenex.actualidaddos.db.AvisosDataHelper;

/**
 * Clase que extiende de BroadcastReceiver para mostrar la notificación de un aviso y borrarlo de la base de datos
 *
 */
public class AvisoReceiver extends BroadcastReceiver {
	private static final int APP_ID = 12345;
	private NotificationManager mNotificationManager;

	@Override
	public void onReceive(Context context, Intent intent) {
		ActualidadApplication aplicacion = (ActualidadApplication) context.getApplicationContext();
		AvisosDataHelper dbHelper= aplicacion.getDbHelper();
		// Obtenemos el id y el texto del aviso
		Bundle bundle = intent.getExtras();
		// getExtras() can be null, in which case this throws; the id may be absent or non-numeric.
		String idAviso= bundle.getString("id");
		String titulo = bundle.getString("titulo_directo");

		// Obtenemos el mánager de las notificaciones del sistema
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		Intent notIntent = new Intent(context, SplashActivity.class);
		notIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Opening the notification starts the splash screen on tab 1.
		notIntent.putExtra("currentTab", 1);
		
		Notification.Builder builder = new Notification.Builder(context);
        builder.setAutoCancel(false);
        builder.setTicker(context.getString(R.string.app_name));
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setContentText(titulo);
        builder.setSmallIcon(R.drawable.icon);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notice shares one PendingIntent,
        // whose extras are replaced by the latest.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, notIntent, PendingIntent.FLAG_UPDATE_CURRENT));
        // Hace que sea indefinida. El usuario no puede cancelar.
        builder.setOngoing(true);
        //Número de notificaciones.
        builder.setNumber(100);
        // This first build's result is discarded.
        builder.build();

        Notification notif = builder.build();
        // Hace que la notificación se cancele al pulsarla.
        notif.flags = Notification.FLAG_AUTO_CANCEL;
		int identifAviso=APP_ID;
		// Pasamos la notificación al NotificationManager.
		if (idAviso!=null){
			try {
				// A numeric id lets each notice have its own notification; a non-numeric id falls
				// back to APP_ID, so such notices replace one another.
				identifAviso=Integer.valueOf(idAviso);
			} catch (NumberFormatException e) {
				Log.i("AvisoReceiver", e.toString());			
			}
			
			mNotificationManager.notify(identifAviso, notif);
		}
		// The notice is deleted even when no id came and nothing was shown.
		dbHelper.deleteAviso(idAviso);
	}
	
}
