/*
 * Describes one radio station: name, title, image, statistics fields, banner and active flags, and
 * a stream URL. Only setUrlStream does any work: it downloads an M3U playlist URL and replaces it
 * with the first stream address inside, so that call blocks on network I/O. Any other URL is
 * stored as given.
 */
package com.sytenex.actualidaddos.model;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

public class Radio {
	
	private String emisora;
    private String id;
	private String tituloNoticia;
	private String estadisticaRepeticion;
	private String estadisticaUrl;
	private boolean banner;
	private boolean activo;
	private String urlImagenNoticia;
	private String urlStream;
	public static final String URL_STREAM = "url_stream";
		
	public Radio(){
		
	}	
		
	public String getEmisora() {
		return emisora;
	}

	public void setEmisora(String emisora) {
		this.emisora = emisora;
	}

	public String getUrlImagenNoticia() {
		return urlImagenNoticia;
	}

	public void setUrlImagenNoticia(String urlImagenNoticia) {
		this.urlImagenNoticia = urlImagenNoticia;
	}

	public String getTituloNoticia() {
		return tituloNoticia;
	}

	public void setTituloNoticia(String tituloNoticia) {
		this.tituloNoticia = tituloNoticia;
	}

	public String getUrlStream() {
		return urlStream;
	}

	/**
	 * Si la URL apunta a un fichero M3U, lo descarga y se queda con la primera URL de streaming válida
	 */	 
	public void setUrlStream(String urlStream) {
		// The suffix test covers each upper and lower case mix of m3u, so an address ending in
		// .m3u8 ends in 8 and is stored unchanged.
		if (urlStream != null && (urlStream.endsWith("m3u") || urlStream.endsWith("M3u") ||
			urlStream.endsWith("m3U") || urlStream.endsWith("M3U"))) {
			BufferedReader br = null;				
			String url = null;
			try {
				//la url dada apunta a un manifest
				URL uri = new URL(urlStream);
				br = new BufferedReader(new InputStreamReader(uri.openStream()));				
				
				String line;
				// Stops at the first line that is not a # directive and has more than five
				// characters, so a header like #EXTM3U, comments and blank lines are skipped.
				while(url == null && (line = br.readLine()) != null) {
					if(!line.startsWith("#") && line.length() > 5) {
						url = line;
					}
				}
			}catch (Exception e) {
				// On any failure, including a malformed URL or a read error, the playlist address
				// itself is kept.
				url = urlStream;
				Log.e("RadioData", "Error parseando el fichero m3u de la radio", e);
			}finally{
				if (br != null)
					try {
						br.close();
					} catch (IOException e) {/*nothing to do*/}
			}
			// If the playlist has no qualifying line, url is still null here and the stored stream
			// becomes null.
			urlStream = url;
		}			

		this.urlStream = urlStream;
	}

	public boolean isActivo() {
		return activo;
	}

	public void setActivo(boolean activo) {
		this.activo = activo;
	}
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}	

	public String getEstadisticaRepeticion() {
		return estadisticaRepeticion;
	}

	public void setEstadisticaRepeticion(String estadisticaRepeticion) {
		this.estadisticaRepeticion = estadisticaRepeticion;
	}

	public String getEstadisticaUrl() {
		return estadisticaUrl;
	}

	public void setEstadisticaUrl(String estadisticaUrl) {
		this.estadisticaUrl = estadisticaUrl;
	}

	public boolean isBanner() {
		return banner;
	}

	public void setBanner(boolean banner) {
		this.banner = banner;
	}
}
