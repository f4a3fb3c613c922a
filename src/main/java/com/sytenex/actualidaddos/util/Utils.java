/*
 * Shared static helpers and globals. The methods copy streams, send a statistics GET request, map
 * the numeric code at the end of a channel reference to a logo drawable or return that code, check
 * connectivity, tablet screen size and Flash presence, show a simple alert, and turn accented and
 * symbol characters into HTML entities. The public static fields hold app-wide state such as the
 * API base address, a banner and a media player, which any class may read or replace.
 */
package com.sytenex.actualidaddos.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.newrelic.agent.android.instrumentation.HttpInstrumentation;
import com.sytenex.actualidaddos.R;
import com.sytenex.actualidaddos.model.Directo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class Utils {
	
	public static Directo banner = null;
	
	//global
	public static boolean ret = false;
	public static String URL_API = "";
	public static String ZTNR_ENDPOINT = "http://www.tvportal.example";
	public static String ENDPOINT_MULTIMEDIA;

	/**
	 * Public, static and writable from anywhere; nothing in this class assigns it.
	 */
	public static MediaPlayer mp;
	public static boolean release = false;
	
	 /**
	  * Copies until read returns -1. Any exception ends the copy silently and leaves the output
	  * partly written. Neither stream is closed here.
	  */
	 public static void CopyStream(InputStream is, OutputStream os)
	    {
	        final int buffer_size=1024;
	        try
	        {
	            byte[] bytes=new byte[buffer_size];
	            for(;;)
	            {
	              // read may return fewer than 1024 bytes, so only count bytes are written; for
	              // example, a 2500-byte stream is copied as 1024, 1024 and 452.
	              int count=is.read(bytes, 0, buffer_size);
	              if(count==-1)
	                  break;
	              os.write(bytes, 0, count);
	            }
	        }
	        catch(Exception ex){}
	    }
	
    /**
     * Sends a GET and returns the response. It returns null when execution throws a protocol or
     * I/O error, in which case the client's connections are shut down.
     */
    public static HttpResponse sendStadistica(String url) throws IllegalStateException, IOException {
    	// replaceAll takes a regex, but "%aleatorio%" has no special characters, so it matches
    	// literally; for example, "a?r=%aleatorio%" becomes "a?r=37", with the number ranging from
    	// 0 to 99.
    	String fUrl = url.replaceAll("%aleatorio%", String.valueOf(new Random().nextInt(100)));   		
    	HttpClient httpclient = new DefaultHttpClient();
    	HttpGet httpget = new HttpGet(fUrl);
    	HttpResponse response=null;
        try {
        	// httpclient is always an HttpClient, so the instrumented execute below is the branch
        	// taken.
        	if(!(httpclient instanceof HttpClient)){
        		response = httpclient.execute(httpget);
        	}
        	else{
        		response = HttpInstrumentation.execute(httpclient, httpget);
        	}

            HttpEntity entity = response.getEntity();
        
            // The URL is logged only when the response carries a body.
            if (entity != null) {
            	Log.i("estadistica", fUrl);
            }
        } catch (ClientProtocolException e) {
            httpclient.getConnectionManager().shutdown();
            e.printStackTrace();
        } catch (IOException e) {
            httpclient.getConnectionManager().shutdown();
            e.printStackTrace();
        }
        return response;
    }
    
    
    
    /**
     * Takes the text after the last "/" as an integer code and picks the matching drawable; for
     * example, "channel/748" gives la1_new. An empty reference or an unlisted code keeps
     * rtve_white. A non-numeric tail throws NumberFormatException, and a null reference throws
     * NullPointerException.
     */
    public static int getCadena(String channelRef){		
			int imagen=R.drawable.rtve_white;		    	
			if (!channelRef.equalsIgnoreCase("")){		      	
		      	// With no "/", lastIndexOf gives -1, so the whole string is used as the code.
		      	int pos =channelRef.lastIndexOf("/");
		    	String codigo = channelRef.substring(pos+1, channelRef.length());
			    	
		    	switch (Integer.parseInt(codigo)) {
		    	case 450:
					imagen=R.drawable.ctdp;
		    		break;
		    	case 748:
		    		imagen=R.drawable.la1_new;
		    		break;
		    	case 310:
		    		imagen=R.drawable.la2;
		    		break;
		    	case 849:
		    		imagen=R.drawable.radio3;	    	
		    		break;
		    	case 745:
		    		imagen=R.drawable.rne;
		    		break;
		    	case 350:
		    		imagen=R.drawable.c24h_new;
		    		break;
		    	default:
					break;
				}
			}
			return imagen;			    		    			      	 	    		    	
    }
    
    /**
     * Uses the same extraction as getCadena without parsing, so "x/350" gives "350". An empty
     * reference gives null.
     */
    public static String getCodigoCadena(String channelRef){		
 			String codigo =null;
			if (!channelRef.equalsIgnoreCase("")){		      	
		      	int pos =channelRef.lastIndexOf("/");
		    	codigo = channelRef.substring(pos+1, channelRef.length());			    	
			}
			return codigo;			    		    			      	 	    		    	
   }
    

    
    
    /**
     * True when mobile or Wi-Fi is connected or connecting; on API 13 (HONEYCOMB_MR2) and later,
     * Ethernet also counts.
     */
    public static boolean isConnectivity(Context context){
    	ConnectivityManager manager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
    	
    	Boolean is3g=false;
    	NetworkInfo ni = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    	if(ni != null){
    		is3g = ni.isConnectedOrConnecting();
    	}
    	
    	Boolean isWifi= manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
    	
    	if(is3g || isWifi)
    		return true;
    	
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2){
    		Boolean isEthernet=false;
    		
    		// A missing Ethernet interface (null on phones) surfaces as NullPointerException, which is
    		// caught and reported as no connectivity; mobile and Wi-Fi have already returned above.
    		try {
    			isEthernet=manager.getNetworkInfo(ConnectivityManager.TYPE_ETHERNET).isConnectedOrConnecting();
    			
	    		if(isEthernet)
	    			return true;
    		}catch (NullPointerException ex) {
    			Log.e("Conection","No hay conexión Ethernet");
			}
    	}
    	else if(is3g || isWifi) 			
    		return true;
    	
    	return false;
    }

    /**
     * The size class is masked out of screenLayout; large and xlarge both count as a tablet,
     * normal and small do not.
     */
    public static Boolean isTableta(Context context){
    	if ((context.getResources().getConfiguration().screenLayout 
    			& Configuration.SCREENLAYOUT_SIZE_MASK) == 
    			Configuration.SCREENLAYOUT_SIZE_XLARGE){
    		return true;
    	}
    	else if ((context.getResources().getConfiguration().screenLayout 
    			& Configuration.SCREENLAYOUT_SIZE_MASK) == 
    			Configuration.SCREENLAYOUT_SIZE_LARGE){
    		return true;
    	} else {
    		return false;
    	}
    }
    
    /**
     * getApplicationInfo throws NameNotFoundException when the package is absent, which is
     * reported as false.
     */
    public static boolean isFlashInstalled(Context contexto){
    	   PackageManager pm = contexto.getPackageManager();
           boolean flashInstalled = false;
           try {
               ApplicationInfo ai = pm.getApplicationInfo("com.adobe.flashplayer", 0);
               if(ai != null){
                   flashInstalled = true;
               }
           } catch (PackageManager.NameNotFoundException e) {
        	   flashInstalled = false;
           }
           return flashInstalled;
    }
    
    /**
     * Shows a dialog with one accept button that dismisses it; a null or empty message falls back
     * to the error string resource. The context must be able to host a dialog.
     */
    public static void showAlertDialog(Context context, String msg) {
		String error;
		if (msg!=null && !msg.equalsIgnoreCase(""))
			error = msg;
		else
			error = context.getString(R.string.error);
			
			// The button's listener needs the dialog itself, so the dialog is held in a final
			// local.
			final AlertDialog ad = new AlertDialog.Builder(context).create();
			ad.setMessage(error);
			ad.setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.aceptar), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					ad.dismiss();
				}
			});
			ad.show();
	}
    
    /**
     * Returns "" for null. Otherwise each listed accented letter or symbol, including the euro
     * sign, is replaced with its named HTML entity; for example, "Canción" becomes
     * "Canci&oacute;n". Characters not listed, "&" included, are left unchanged.
     */
    public static String formateaCadena(String cadena){
	  	 if (cadena==null)
	  		 return "";
	  	 else
	  		 return cadena.replace("\u00c1", "&Aacute;")
	  				 	  .replace("\u00c0", "&Agrave;")
	  				 	  .replace("\u00c2", "&Acirc;")
	  				 	  .replace("\u00c3", "&Atilde;")
	  				 	  .replace("\u00c4", "&Auml;")
	  				 	  .replace("\u00c5", "&Aring;")
	  				 	  
	  				 	  .replace("\u00e1", "&aacute;") 
	  				 	  .replace("\u00e0", "&agrave;") 
	  				 	  .replace("\u00e2", "&acirc;") 
	  				 	  .replace("\u00e3", "&atilde;") 
	  				 	  .replace("\u00e4", "&auml;") 
	  				 	  .replace("\u00e5", "&aring;")
	  					  
	  				 	  .replace("\u00c9", "&Eacute;")
	  				 	  .replace("\u00c8", "&Egrave;")
	  				 	  .replace("\u00ca", "&Ecirc;")
	  				 	  .replace("\u00cb", "&Euml;")
	  				 	  
	  					  .replace("\u00e9", "&eacute;") 
	  					  .replace("\u00e8", "&egrave;") 
	  					  .replace("\u00ea", "&ecirc;") 
	  					  .replace("\u00eb", "&euml;")
	  				 	  
	  					  .replace("\u00cd", "&Iacute;")
	  					  .replace("\u00cc", "&Igrave;")
	  					  .replace("\u00ce", "&Icirc;")
	  					  .replace("\u00cf", "&Iuml;") 
	  				
	  					  .replace("\u00ed", "&iacute;")
	  					  .replace("\u00ec", "&igrave;")
	  					  .replace("\u00ee", "&icirc;")
	  					  .replace("\u00ef", "&iuml;") 
	  						
	  					  .replace("\u00d3", "&Oacute;") 
	  					  .replace("\u00d2", "&Ograve;") 
	  					  .replace("\u00d4", "&Ocirc;") 
	  					  .replace("\u00d5", "&Otilde;") 
	  					  .replace("\u00d6", "&Ouml;") 
	  				
	  					  .replace("\u00f3", "&oacute;") 
	  					  .replace("\u00f2", "&ograve;") 
	  					  .replace("\u00f4", "&ocirc;") 
	  					  .replace("\u00f5", "&otilde;") 
	  					  .replace("\u00f6", "&ouml;") 
	  						
	  					  .replace("\u00da", "&Uacute;")
	  					  .replace("\u00dc", "&Uuml;")
	  					  .replace("\u00d9", "&Ugrave;")
	  					  .replace("\u00db", "&Ucirc;")
	  					  .replace("\u00dc", "&Uuml;")
	  					
	  					  .replace("\u00fa", "&uacute;")
	  					  .replace("\u00fc", "&uuml;")
	  					  .replace("\u00f9", "&ugrave;")
	  					  .replace("\u00fa", "&uacute;")
	  					  .replace("\u00fb", "&ucirc;")
	  				
	  					  .replace("\u00f1", "&ntilde;")
	  					  .replace("\u00d1", "&Ntilde;")
	  					  .replace("\u00bf", "&iquest;")
	  					  .replace("\u00a1", "&iexcl;")
	  					  .replace("\u00e7", "&ccedil;")
	  					  .replace("\u00c7", "&Ccedil;")
	  					  .replace("\u20ac", "&euro;") 
	  					  .replace("\u00a3", "&pound;") 
	  					  .replace("\u00a9", "&copy;") 
	  					  .replace("\u00ae", "&reg;") 
	  					  .replace("\u00aa", "&ordf;") 
	  					  .replace("\u00ba", "&ordm;") 
	  					  .replace("\u00b0", "&deg;") 
	  						;
    }
	
}
