package com.sytenex.actualidaddos.util;

import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Clase de utilidades referente a los archivos del sistema.
 *
 */
public class FileUtils {
	/**
	 * Only MEDIA_TYPE_VIDEO produces a file; any other type returns null.
	 */
	public static final int MEDIA_TYPE_IMAGE = 970;
	public static final int MEDIA_TYPE_VIDEO = 971;
	private static String TAG_ERROR = "FileUtils-ERROR";
	/**
	 * Static flags are refreshed by checkExternalStorageState before every use.
	 */
	private static boolean mExternalStorageAvailable = false;
	private static boolean mExternalStorageWriteable = false;
 
	
	/** Devuelve la Uri de un nuevo archivo multimedia en memoria externa, o null */
    static public Uri getExternalMediaFileUri(int type) {
            File file = getExternalMediaFile(type);
            // Calls getExternalMediaFile again, so the returned Uri can name a file with a later
            // timestamp than the one checked.
            return file != null ? Uri.fromFile(getExternalMediaFile(type)) : null;
    }


	/** Devuelve un nuevo archivo multimedia en memoria externa, o null si no es posible. */
	public static File getExternalMediaFile(int type) {
		File file = null;

		// Comprobar el estado de la memoria externa.
		checkExternalStorageState();

		if (mExternalStorageAvailable && mExternalStorageWriteable) {
		    File mediaStorageDir = null;
		    if (type == MEDIA_TYPE_VIDEO)
	            mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
	                      Environment.DIRECTORY_MOVIES), "Camara");
		
		    // Crear el directorio si no existe.
	        if (mediaStorageDir!=null){		        
		    
		        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
			        Log.e(TAG_ERROR, "No se ha podido crear el directorio.");
		        } else {
			        	
				    // Timestamp to the second, e.g. "05032014_143009", so two calls in the same
				    // second give the same name.
				    String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());
				    if (type == MEDIA_TYPE_VIDEO)
				        file = new File(mediaStorageDir.getPath() + File.separator +
				                        "VID_"+ timeStamp + ".mp4");
		        }			        
			}
		} else {
			Log.e(TAG_ERROR, "La memoria externa no está disponible.");
		}

		return file;
	}
	
	/** Comprueba si se puede leer desde memoria externa o se puede escribir en ella */
	public static void checkExternalStorageState() {
		String estadoAlmacenamiento = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(estadoAlmacenamiento)) {
			// Comprobar leer/escribir.
			mExternalStorageWriteable = true;
			mExternalStorageAvailable = true;
		} else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(estadoAlmacenamiento)) {
			// Comprobar lectura.
			mExternalStorageAvailable = true;
			mExternalStorageWriteable = false;
		} else {
			// No está ni en lectura ni en escritura.
			mExternalStorageWriteable = false;
			mExternalStorageAvailable = false;
		}
	}
}
