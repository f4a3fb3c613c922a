/*
 * Talks to a form endpoint in two POSTs: the first sends only the form name and stores the
 * returned JSON array of field descriptions, and the second uploads a video file with the form
 * data as a multipart body. The getters read one field description at a time by looking up its
 * NAME in the stored array, so hacerPrimerPost must run first. Until it does, or if it fails, the
 * stored array is null and each getter falls back to its default value. Both requests block the
 * calling thread and print every response line to standard output, and every failure is caught and
 * printed rather than thrown.
 */
package com.sytenex.actualidaddos.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoUploadManager {
	
	private String urlFormulario;
	private String nombreFormulario;
	
	Context context;
	
	/**
	 * Field descriptions from the last hacerPrimerPost; it is cleared before each request, so it
	 * stays null before the first call and after any failed one.
	 */
	JSONArray jsonArr;
	
	public VideoUploadManager(Context context, String url, String nombreFormulario) {
		this.context = context;
		this.urlFormulario = url;
		this.nombreFormulario = nombreFormulario;
	}
	
	//Funcion que hace un post especial (solo 1 parametro, nombreFormulario) que devuelve un json
	//Con el primer post obtenemos la configuracion del formulario, y con el segundo
	//hacemos el POST de enviar el video
	public void hacerPrimerPost(){
		jsonArr = null;
		try {
			HttpPost post = new HttpPost(urlFormulario);

		    List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		    nvps.add(new BasicNameValuePair("nombreFormulario", nombreFormulario));
		    
		    post.setEntity(new UrlEncodedFormEntity(nvps));
		    HttpResponse respuesta = new DefaultHttpClient().execute(post);
		    InputStream inputStream = respuesta.getEntity().getContent();
		    //LEEMOS LA RESPUESTA.

		    BufferedReader br = new BufferedReader( new InputStreamReader(inputStream) ); 
		    // Lines are joined with no separator, which is enough for JSON because line breaks
		    // carry no meaning there.
		    String cadena = "", cad; 

		    while( (cad=br.readLine()) != null ) { 
		    	System.out.println(cad); 
		    	cadena = cadena + cad;
		    } 
		    br.close();
		    
		    // If the body is not a JSON array this throws, and the catch leaves jsonArr null.
		    jsonArr = new JSONArray(cadena);
		    
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String getJsonLabel(String jsonName){
		String label = " ";
		try {
			JSONObject temp = getJSONObjectByName(jsonName);
			// When no entry has this NAME, temp is null and this call throws, so the label stays a
			// single space.
			label = temp.getString("LABEL");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return label;
	}
	
	public int getJsonMAXLEN(String jsonName){
		int maxLen = 0;
		try {
			JSONObject temp = getJSONObjectByName(jsonName);
			// A missing entry, a missing field or a non-numeric MAXLEN leaves the result at 0.
			maxLen = temp.getInt("MAXLEN");
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return maxLen;
	}
	
	public boolean getJsonRequerido(String jsonName){
		boolean requerido = false;
		try {
			JSONObject temp = getJSONObjectByName(jsonName);
			
			String strRequerido = temp.getString("REQUERIDO");
			// Only "S" gives true; "N", any other text or a missing field leaves false.
			if(strRequerido.equals("S"))
				requerido = true;
			else if(strRequerido.equals("N"))
				requerido = false;
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return requerido;
	}
	
	//JSON es un array de JSONObject con atributos como "NAME", "LABEL", "MAXLEN", etc.
	//Con esta funcion saco el JSONObject concreto dependiendo del NAME
	private JSONObject getJSONObjectByName(String jsonName){
		JSONObject retObject = null;
				
		try {
			boolean find = false;
			int i = 0;
			// Linear scan that stops at the first entry whose NAME matches, so with duplicate
			// names the earliest one wins, and no match returns null.
			while(!find && i<jsonArr.length()){
				JSONObject temp = jsonArr.getJSONObject(i);
				// An entry without NAME throws here, which ends the scan and returns null even if
				// a later entry would match.
				if(temp.getString("NAME").equals(jsonName)){
					find = true;
					retObject = jsonArr.getJSONObject(i);
				}
				
				i++;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return retObject;
	}
	
	public boolean enviarVideoConDatosDelFormulario(String filePath, String nombre, String maxFileSize, String nombreFormulario, String email, String localidad){
		// Reached only when an exception is thrown, because the normal path returns from inside
		// the try.
		boolean response = false;
		
		
		try {
			HttpPost post = new HttpPost(urlFormulario);
			
			
			MultipartEntity mpEntity = new MultipartEntity();
			File file = new File(filePath);
			ContentBody cbFile = new FileBody(file, "video/mpeg");
			
	        // Add keys and values (Strings)
	        mpEntity.addPart("vot", new StringBody("true"));
	        // Upload time as epoch milliseconds written as decimal text.
	        mpEntity.addPart("time", new StringBody("" + Calendar.getInstance().getTimeInMillis()));
	        mpEntity.addPart("email", new StringBody(email));
	        mpEntity.addPart("MAX_FILE_SIZE", new StringBody(maxFileSize));
	        mpEntity.addPart("nombreFormulario", new StringBody(nombreFormulario));
	        // Only these two free-text fields are encoded explicitly as UTF-8.
	        mpEntity.addPart("localidad", new StringBody(localidad, Charset.forName("UTF-8")));
	        mpEntity.addPart("nombre", new StringBody(nombre, Charset.forName("UTF-8")));
	        mpEntity.addPart("titulo", new StringBody("DEFECTO"));
	        mpEntity.addPart("apellidos", new StringBody("DEFECTO"));
	        mpEntity.addPart("alias", new StringBody("DEFECTO"));
	        mpEntity.addPart("telefono", new StringBody("000000000"));
	        
	        mpEntity.addPart("fichero[]", cbFile);
	        // Size in bytes; File.length gives 0 when the file does not exist.
	        mpEntity.addPart("size", new StringBody("" + file.length()));
	        mpEntity.addPart("Content-Type", new StringBody("video/mpeg"));
	        
	        post.setEntity(mpEntity);
	        HttpResponse respuesta = new DefaultHttpClient().execute(post);
		    System.out.println(respuesta.getStatusLine());
		    // Unlike the first post, lines keep their newlines here, but the body is only read and
		    // printed, and the result depends on the status code alone.
		    BufferedReader br = new BufferedReader( new InputStreamReader(respuesta.getEntity().getContent()) ); 
		    String cadena = "", cad; 

		    while( (cad=br.readLine()) != null ) { 
		    	System.out.println(cad); 
		    	cadena = cadena + cad + "\n";
		    } 
		    br.close();
		    
			// True only when the server accepted the upload (a 2xx status); an error status or an
			// exception gives false.
			return respuesta.getStatusLine().getStatusCode() / 100 == 2;
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	

}
