/*
 * Holds one live broadcast entry as plain fields: title, time text, stream and image URLs,
 * featured, banner and active flags, and a reminder moment. DirectosHLSParser builds these from
 * feed entries, setting activo to true for current ones and false for upcoming ones, and taking
 * the reminder moment from the entry's start date. Only setMomentoAlerta(String) does any work;
 * every other accessor just reads or writes its field.
 */
package com.sytenex.actualidaddos.model;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Directo {

	private String urlStream;
	private String id;
	private String tituloNoticia;
	/**
	 * Kept as raw text; the parser stores the feed start date here unparsed.
	 */
	private String horaNoticia;
	private boolean destacado;
	private String estadisticaRepeticion;
	private String estadisticaUrl;	
	private boolean banner;
	private String urlImagenNoticia;
	
	private boolean activo;
	private int idRes;
	private Date momentoAlerta;
	/**
	 * Set from the feed channelRef after Utils.getCodigoCadena shortens it.
	 */
	private String chanelRefCode;
	
	public static final String ID_DIRECTO = "id";
	public static final String TITULO_DIRECTO = "titulo_directo";
	
	public Directo(){
		
	}

	public String getUrlImagenNoticia() {
		return urlImagenNoticia;
	}

	public void setUrlImagenNoticia(String urlImagenNoticia) {
		this.urlImagenNoticia = urlImagenNoticia;
	}

	public boolean isActivo() {
		return activo;
	}

	public void setActivo(boolean activo) {
		this.activo = activo;
	}

	public Date getMomentoAlerta() {
		return momentoAlerta;
	}

	public void setMomentoAlerta(Date momentoAlerta) {
		this.momentoAlerta = momentoAlerta;
	}
	
	/**
	 * Tries the pattern with hours and minutes first, then the date-only one, so a value with just
	 * day, month and year fails the first and parses to midnight of that day. If both fail, the
	 * stack trace is printed and momentoAlerta keeps its previous value, which is null on a fresh
	 * object.
	 */
	public void setMomentoAlerta(String momentoAlerta) {
		 SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm");		
		try {
			this.momentoAlerta = sdf.parse(momentoAlerta);
		} catch (ParseException e) {
			sdf = new SimpleDateFormat("dd/MM/yyyy");			
			 try {
				this.momentoAlerta = sdf.parse(momentoAlerta);
			} catch (ParseException e1) {
				e1.printStackTrace();
			}
		}
	}

	public String getUrlStream() {
		return urlStream;
	}

	public void setUrlStream(String urlStream) {
		this.urlStream = urlStream;
	}	

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTituloNoticia() {
		return tituloNoticia;
	}

	public void setTituloNoticia(String tituloNoticia) {
		this.tituloNoticia = tituloNoticia;
	}

	public String getHoraNoticia() {
		return horaNoticia;
	}

	public void setHoraNoticia(String horaNoticia) {
		this.horaNoticia = horaNoticia;
	}

	public boolean isDestacado() {
		return destacado;
	}

	public void setDestacado(boolean destacado) {
		this.destacado = destacado;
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

	public int getIdRes() {
		return idRes;
	}

	public void setIdRes(int idRes) {
		this.idRes = idRes;
	}

	public String getChanelRefCode() {
		return chanelRefCode;
	}

	public void setChanelRefCode(String chanelRefCode) {
		this.chanelRefCode = chanelRefCode;
	}
	
}
