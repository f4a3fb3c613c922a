/*
 * Static helpers shared by the API client: network checks, a blocking sleep, stream and date
 * conversion, expiration times kept in shared preferences, resource lookup by reflection, image
 * registration in the media store, error dialogs, rewriting a URL to its ".json" form, and copying
 * between EpisodeDto and Video. The class holds no state of its own. The only persisted state is
 * the "EXPIRATION_DATA" preferences file, which the save and get expiration methods share and
 * which is keyed by URL. Most helpers log or print failures and return null, 0, "" or the input
 * instead of throwing.
 */
package com.sytenex.apiclient.utils;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.sytenex.apiclient.model.EpisodeDto;
import com.sytenex.apiclient.model.QualityVideo;
import com.sytenex.apiclient.model.Video;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Clase con fucniones comunes que se utilizan en toda la libreria
 * 
 * 
 */
public class Utils {

	/**
	 * Obtiene el tipo de conexcion del dispositivo
	 * 
	 * @param contexto
	 * @return String con el tipo de conexion del dispositivo, WIFI o 3G en
	 *         otros casos devuelve null
	 */
	public static String checkTypeConnectionStatus(Context contexto) {
		ConnectivityManager connMgr = (ConnectivityManager) contexto
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi is checked before mobile, so a device with both available reports "WIFI". The test
		// is isAvailable, not connected, so a network that could connect but is not connected
		// still counts.
		NetworkInfo wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobile = connMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

		if ((wifi != null) && (wifi.isAvailable())) {
			return "WIFI";
		} else if (mobile != null && mobile.isAvailable()) {
			return "3G";
		} else {
			// Neither network is available, so the user sees a short Toast and the caller gets
			// null.
			Toast.makeText(contexto, "No Dispone de red ", Toast.LENGTH_SHORT).show();
		}
		return null;
	}

	/**
	 * Comprueba si el dispositivo dispone de conexion
	 * 
	 * @param contexto
	 */
	public static boolean checkConnectionStatus(Context contexto) {
		ConnectivityManager connMgr = (ConnectivityManager) contexto
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network means none is up. Only the CONNECTED state counts, so a network
		// that is still connecting gives false.
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
			return true;
		}
		return false;
	}

	public static void sleep(long time) {
		try {
			// Blocks the calling thread for the given number of milliseconds.
			Thread.sleep(time);
		} catch (InterruptedException e) {
			// An interrupt is logged and not rethrown, so the caller returns early as if the sleep
			// had ended.
			Log.e("Sleep", e.getMessage());
			e.printStackTrace();
		}
	}
	
	public static String streamToString(final InputStream is) {
		byte[] b = null;
		try {
			// Reads to the end of the stream. The bytes are decoded with the platform default
			// charset.
			ByteArrayOutputStream leidos = new ByteArrayOutputStream();
			// Copies in chunks of up to 1024 bytes until read returns -1. The stream is not closed
			// here, so the caller still owns it.
			byte[] leido = new byte[1024];
			int n;
			while ((n = is.read(leido)) != -1) {
				leidos.write(leido, 0, n);
			}
			b = leidos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A read error leaves b null and gives null.
		String result = (b != null) ? new String(b) : null;
		return result;
	}
	
	public static Date StringToDate(String fechaText) {
		// "15 Abr 2009 20:16:44"
		SimpleDateFormat formatoDelTexto = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		SimpleDateFormat formatoDelTextoCompleto = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
		Date fecha = null;
		try {
			// The numeric pattern is tried first, so "15-04-2009 20:16:44" parses here. Any other
			// text falls through to the pattern with a month name.
			fecha = formatoDelTexto.parse(fechaText);
		} catch (ParseException ex) {
			ex.printStackTrace();
			try {
				// Month names follow the device's default locale. If both patterns fail, fecha
				// stays null and null is returned.
				fecha = formatoDelTextoCompleto.parse(fechaText);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return fecha;
	}
	
	public static Date millisToDate(long millis) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		// The value is read as milliseconds since the epoch.
		Date resultdate = new Date(millis);
		return resultdate;
	}
	
	public static String dateToString(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
		// For example, 5 March 2012 at 14:07:09 in the default time zone gives "05-03-2012
		// 14:07:09".
		String s = sdf.format(date);
		
		return s;
	}
	
	public static String millisToString(long millis) {
		// For example, millis 0 in a UTC time zone gives "01-01-1970 00:00:00".
		Date resDate = millisToDate(millis);
		return dateToString(resDate);
	}

	public static Calendar DateToCalendar(Date date) {
		// The calendar uses the default time zone and locale. Only its time is set from the date.
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal;
	}
	
	/**
	 * Guarda en las preferencias de android la fecha de caducidad de una url
	 * @param ctx
	 * @param expirationTime es el tiempo en milisegundos
	 * @param url es el clave para guardar la data
	 */
	public static void saveExpirationTimeInPreferences(Context ctx, long expirationTime, String url) {        
        // Mode 0 is the private mode. Each URL is its own key in this file, so saving again for
        // the same URL overwrites the earlier value.
        SharedPreferences settings = ctx.getSharedPreferences("EXPIRATION_DATA", 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(url, expirationTime);   
        // commit writes synchronously, so a get that follows sees the new value.
        editor.commit();
    }
	
	public static long getExpirationTimeInPreferences(Context ctx, String url) {
		SharedPreferences settings = ctx.getSharedPreferences("EXPIRATION_DATA", 0);
		// A URL that was never saved yields 0, so callers cannot tell a missing entry from a
		// stored 0.
		return settings.getLong(url, 0);
	}
	
	
	public static int getResourseIdByName(String packageName, String className, String name) {
		int id=0;
		try {
		    // The nested classes of the app's generated R class are loaded by reflection.
		    Class[] classes = Class.forName(packageName + ".R").getClasses();
		    Class desireClass = null;

		    for (int i = 0; i < classes.length; i++) {
		        // Nested class names look like "pkg.R$drawable", so the part after "$" is
		        // compared. className "drawable" selects R.drawable.
		        if(classes[i].getName().split("\\$")[1].equals(className)) {
		            desireClass = classes[i];

		            break;
		        }
		    }

		    if (desireClass != null)
				try {
					// The resource ids are static int fields, so the object argument is not used.
					// Each failure leaves id at 0.
					id = desireClass.getField(name).getInt(desireClass);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}
		} catch (ClassNotFoundException e) {
		    e.printStackTrace();
		}
		
		// A result of 0 means the class or field was not found.
		return id;
	}

	public static Uri saveMediaEntry(Context context, String imagePath) {
		File imageFile = new File(imagePath);
		ContentValues v = new ContentValues();
		// Title and display name are the file name with a fixed prefix. The MIME type is always
		// JPEG, whatever the file holds.
		v.put(android.provider.MediaStore.Images.Media.TITLE, "imagen_apiclient_rtve" + imageFile.getName());
		v.put(android.provider.MediaStore.Images.ImageColumns.DISPLAY_NAME, "imagen_apiclient_rtve" + imageFile.getName());
		v.put(android.provider.MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		File f = new File(imagePath);
		File p = f.getParentFile();
		String path = p.toString().toLowerCase();
		String name = p.getName().toLowerCase();
		// The bucket id is the hash of the lower-cased parent folder path, and the bucket name is
		// the lower-cased folder name. Images in the same folder are grouped together.
		v.put(android.provider.MediaStore.Images.ImageColumns.BUCKET_ID, path.hashCode());
		v.put(android.provider.MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
		v.put("_size", f.length());
		v.put("_data", imagePath);
		ContentResolver c = context.getContentResolver();
		Uri uri = null;
		try {
			// Any exception during the insert is logged, and the method then returns null instead
			// of a content URI.
			uri = c.insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
		} catch (Exception e) {
			Log.e("Utils", "Error al guardar la foto " + e.getMessage());
		}

		return uri;
	}

	
	public static void errorConex(final Context context) {
		final AlertDialog ad = new AlertDialog.Builder(context).create();
		ad.setMessage("Error al descargar los datos, compruebe que tiene acceso a internet");
		// The single button only dismisses the dialog. The message is fixed, unlike in
		// showAlertDialog.
		ad.setButton("Aceptar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ad.dismiss();
			}
		});
		ad.show();
	}

	public static void showAlertDialog(final Context context) {
		showAlertDialog(context, null);
	}

	public static void showAlertDialog(final Context context, final String msg) {
		String error = "Error al descargar los datos, compruebe que tiene acceso a internet";
		// A null or empty msg falls back to the default download-error text.
		if (msg != null && !msg.equalsIgnoreCase("")) {
			error = msg;
		}
		final AlertDialog ad = new AlertDialog.Builder(context).create();
		ad.setMessage(error);
		ad.setButton(DialogInterface.BUTTON_POSITIVE, "Aceptar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				ad.dismiss();
			}
		});
		ad.show();
	}
	
	
	
	public static String testJsonUrl (String url) {
		URL urlComplete = null ;
		try {
			// A malformed URL yields "" instead of a URL.
			urlComplete = new URL(url);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			return "";
		}
		
		// getFile is the path plus any "?query". The path is its prefix, so positions found in
		// ruta also index into extension.
		String extension = urlComplete.getFile();
		// Only a dot in the last path segment is an extension, not one in a directory or the query
		String ruta = urlComplete.getPath();
		boolean conPunto = ruta.substring(ruta.lastIndexOf("/") + 1).contains(".");
		
		if (extension != null && conPunto && !extension.contains("?")) {
			 String extension1 = extension.substring(0, ruta.lastIndexOf(".") + 1);
    		 String extension2 = extension1+"json";
			 url = urlComplete.toString().replace(extension, extension2);
		} else if (extension != null && conPunto && extension.contains("?")) {
			 String extension1 = extension.substring(0, ruta.lastIndexOf(".") + 1);
			 String extension2 = extension.substring(extension.lastIndexOf("?"), extension.length());
			 String extesionComplete = extension1+"json"+extension2;
			 url = urlComplete.toString().replace(extension, extesionComplete);
		} else if (extension != null && !conPunto && extension.contains("?")) {
			 String extension1 = extension.substring(0, extension.lastIndexOf("?"));
			 String extension2 = extension.substring(extension.lastIndexOf("?"), extension.length());
			// Comprobamos que no tenga una "/" al final, si es correcto la quitamos
			 if (extension1.endsWith("/")) {
				 extension1 = extension1.substring(0, extension1.length()-1);
			 }
			 String extesionComplete = extension1+".json"+extension2;
			 url = urlComplete.toString().replace(extension, extesionComplete);
		} else if (extension != null && !extension.equalsIgnoreCase("")) {
			// Si no hay extension se añade ".json" al final de la URL
			url = urlComplete.toString()+".json";
		}
		
		return url;
	}

	public static Video convertVideoDTOtoVideoApi (EpisodeDto e) {
		Video video = new Video();
		
		// Each shared field is copied one by one. Reference-typed values are assigned, not
		// rebuilt.
		video.setConfigPlayerRef(e.getConfigPlayerRef());
		video.setCuePointsRef(e.getCuePointsRef());
		video.setDateOfEmission(e.getDateOfEmission());
		video.setDescription(e.getDescription());
		video.setExpirationDate(e.getExpirationDate());
		video.setHtmlShortUrl(e.getHtmlShortUrl());
		video.setHtmlUrl(e.getHtmlUrl());
		video.setId(e.getId());
		video.setLanguage(e.getLanguage());
		video.setLongTitle(e.getLongTitle());
		video.setMainCategoryRef(e.getMainCategoryRef());
		video.setMainTopic(e.getMainTopic());
		video.setNumVisits(e.getNumVisits());
		video.setOtherTopicsRefs(e.getOtherTopicsRefs());
		video.setPopularity(e.getPopularity());
		video.setProgramRef(e.getProgramRef());
		video.setPublicationDate(e.getPublicationDate());
		video.setShortDescription(e.getShortDescription());
		video.setShortTitle(e.getShortTitle());
		video.setSubtitleRef(e.getSubtitleRef());
		video.setTemporadasRef(e.getTemporadasRef());
		video.setThumbnail(e.getThumbnail());
		video.setTranscriptionRef(e.getTranscriptionRef());
		video.setUri(e.getUri());
		video.setRelatedByLangRef(e.getRelatedByLangRef());
		
		// The duration string becomes a QualityVideo added to the video. For example, "120" gives
		// duration 120.
		if (e.getDuration() != null) {
			QualityVideo q = new QualityVideo();
			try {
				q.setDuration(Integer.valueOf(e.getDuration()));
				video.addQuiality(q);
			} catch (NumberFormatException e1) {
				// A non-numeric duration is logged, and the video gets no quality entry.
				Log.i("Utils", "ConvertVideoDTOtoVideoApi: No se encuentra duracion");
			}	
		}
		
		return video;
	}
	
	public static EpisodeDto convertVideoApitoVideoDTO (Video video) {
		if (video == null) {
			// A null video fails at once with a message instead of a bare NullPointerException on
			// the first getter.
			throw new NullPointerException("El video recibido no es correcto");
		}
		EpisodeDto episodeDto = new EpisodeDto();
		
		episodeDto.setConfigPlayerRef(video.getConfigPlayerRef());
		episodeDto.setCuePointsRef(video.getCuePointsRef());
		episodeDto.setDateOfEmission(video.getDateOfEmission());
		episodeDto.setDescription(video.getDescription());
		episodeDto.setExpirationDate(video.getExpirationDate());
		episodeDto.setHtmlShortUrl(video.getHtmlShortUrl());
		episodeDto.setHtmlUrl(video.getHtmlUrl());
		episodeDto.setId(video.getId());
		episodeDto.setLanguage(video.getLanguage());
		episodeDto.setLongTitle(video.getLongTitle());
		episodeDto.setMainCategoryRef(video.getMainCategoryRef());
		episodeDto.setMainTopic(video.getMainTopic());
		episodeDto.setNumVisits(video.getNumVisits());
		episodeDto.setOtherTopicsRefs(video.getOtherTopicsRefs());
		episodeDto.setPopularity(video.getPopularity());
		episodeDto.setProgramRef(video.getProgramRef());
		episodeDto.setPublicationDate(video.getPublicationDate());
		episodeDto.setShortDescription(video.getShortDescription());
		episodeDto.setShortTitle(video.getShortTitle());
		episodeDto.setSubtitleRef(video.getSubtitleRef());
		episodeDto.setTemporadasRef(video.getTemporadasRef());
		episodeDto.setThumbnail(video.getThumbnail());
		episodeDto.setTranscriptionRef(video.getTranscriptionRef());
		episodeDto.setUri(video.getUri());
		// Only the plain fields are copied back. Qualities, including any duration, are not
		// carried into the DTO.
		episodeDto.setRelatedByLangRef(video.getRelatedByLangRef());

		
		return episodeDto;
	}

}
