package com.sytenex.actualidaddos.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.sytenex.actualidaddos.R;

/**
 * Diálogo que presenta las otras apps, mostrado una sola vez (se recuerda en "MisPreferencias").
 * Un botón abre la página de más apps (la misma que InfoActivity) y el otro lo cierra.
 */
public class NewAppsDialog extends DialogFragment {

	private static final String TAG = "NewAppsDialog";
	private static final String PREF_MOSTRADO = "NEW_APPS_SHOWN";
	private static final String URL_MAS_APPS = "http://www.noticias.example/moviles/";

	private DialogInterface.OnDismissListener listener;

	/**
	 * Muestra el diálogo si no se ha mostrado antes; el listener (puede ser null) se avisa al
	 * cerrarse.
	 */
	public static void showDialog(Activity activity, FragmentManager fragmentManager, DialogInterface.OnDismissListener listener) {
		SharedPreferences prefs = activity.getSharedPreferences("MisPreferencias", Context.MODE_PRIVATE);
		// Once the flag is true, later calls show nothing, on any screen that uses this dialog.
		if (prefs.getBoolean(PREF_MOSTRADO, false)) {
			return;
		}
		// The flag is written before the dialog is shown, so a dialog that never appears still
		// counts as shown. commit writes synchronously, so a second call right after already sees
		// the flag.
		prefs.edit().putBoolean(PREF_MOSTRADO, true).commit();

		NewAppsDialog dialog = new NewAppsDialog();
		// The listener is kept only in this instance's field and is not saved in the fragment's
		// arguments.
		dialog.listener = listener;
		dialog.show(fragmentManager, TAG);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle(R.string.new_apps_titulo)
				.setMessage(R.string.new_apps_mensaje)
				.setPositiveButton(R.string.new_apps_ver, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(URL_MAS_APPS)));
					}
				})
				.setNegativeButton(R.string.new_apps_cerrar, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						// Dismissing ends in onDismiss, which forwards the close to the listener.
						// Opening the page (positive button) also closes the dialog.
						dialog.dismiss();
					}
				})
				.create();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// super runs first, so the fragment has finished closing when the listener runs. A null
		// listener is allowed.
		super.onDismiss(dialog);
		if (listener != null) {
			listener.onDismiss(dialog);
		}
	}
}
