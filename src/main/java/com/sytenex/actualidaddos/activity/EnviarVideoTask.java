package com.sytenex.actualidaddos.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;

/**
 * Sube en segundo plano el video grabado con los datos del formulario y, al acabar, cierra el
 * dialogo de progreso y muestra en CamaraActivity si la subida fue correcta.
 */
public class EnviarVideoTask extends AsyncTask<Void, Void, Boolean> {

    /** Tamaño maximo del fichero, el mismo limite que se pide a la camara (EXTRA_SIZE_LIMIT). */
    private static final String MAX_FILE_SIZE = "20950000";

    private CamaraActivity act;
    private String nombre;
    private String email;
    private String localidad;
    private ProgressDialog pDlg;

    public EnviarVideoTask(CamaraActivity act, String nombre, String email, String localidad, ProgressDialog pDlg) {
        this.act = act;
        this.nombre = nombre;
        this.email = email;
        this.localidad = localidad;
        this.pDlg = pDlg;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        // Runs on a background thread, so the upload does not block the screen. The file path and
        // form name are read from the activity at this moment; the other values are the ones given
        // to the constructor.
        return act.mVideoUplMan.enviarVideoConDatosDelFormulario(act.filePath, nombre, MAX_FILE_SIZE,
                act.nombreFormulario, email, localidad);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Runs on the UI thread. The dialog closes whether the upload succeeded or not, before the
        // result screen is loaded.
        pDlg.dismiss();
        if (result) {
            act.cargarVideoSubido();
        } else {
            act.cargarErrorVideoSubido();
        }
    }
}
