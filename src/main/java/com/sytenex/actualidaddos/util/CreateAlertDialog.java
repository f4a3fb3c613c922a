/*
 * Static helper that builds, shows and then forgets a one-button error dialog on the given
 * activity.
 */
package com.sytenex.actualidaddos.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.sytenex.actualidaddos.R;

/**
 * Diálogo de error genérico (R.string.error) con un botón Aceptar que lo cierra.
 */
public class CreateAlertDialog {

	public static void showAlertDialog(Activity activity) {
		// ad is final so the anonymous listener can reach it. Its only button just dismisses the
		// dialog.
		final AlertDialog ad = new AlertDialog.Builder(activity).create();
		ad.setMessage(activity.getString(R.string.error));
		ad.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.aceptar), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface arg0, int arg1) {
				ad.dismiss();
			}
		});
		ad.show();
	}
}
