/*
 * Camera tab descriptor that stores the section list, icon, label, display flags, image, help and
 * form URLs, version and XML URL, and builds the intent that opens CamaraActivity. Its id starts
 * as "camara", but setId may replace it. It sorts right after ORDER_FIRST tabs.
 */
package com.sytenex.actualidaddos.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.sytenex.actualidaddos.activity.CamaraActivity;
import com.sytenex.actualidaddos.model.Seccion;

import java.util.ArrayList;

public class CamaraData implements SectionData, Tabable{

private ArrayList<Seccion> secciones = null;
/**
 * Mutable, unlike the constant ids of the directo, radio, tv and web holders.
 */
private String ID = "camara";
private Bitmap icono = null;
private String text = null;

/**
 * The flags and texts below are only stored and returned; nothing in this class reads them.
 */
private boolean fullscreen;
private boolean navigation;
private String urlImagen;
private String text1,text2;

private String urlAyuda;
private String urlFormulario;
private String formulario;
private String version;
private String xmlUrl;

public ArrayList<Seccion> getSecciones() {
	return secciones;
}


public void setSecciones(ArrayList<Seccion> secciones) {
	this.secciones = secciones;
}


public String getId() {
	return ID;
}
public Bitmap getIcono() {
	return icono;
}


public String getTexto() {
	return text;
}


public void setIcono(Bitmap icono) {
	this.icono = icono;
}


public void setTexto(String text) {
	this.text = text;
}


/**
 * Only the first section's RSS feed URL is passed, under the "url" extra. With a null or empty
 * section list the intent carries no URL at all.
 */
@Override
public Intent getIntent(Context context) {
	Intent intent = new Intent(context, CamaraActivity.class);
	if(secciones!=null&&secciones.size()>0){
		intent.putExtra("url",secciones.get(0).getURLFeedRSS());
	}
	return intent;
}


/**
 * Evaluates to 2, so Tabable.Comparator places this tab after ORDER_FIRST (1) tabs and before
 * ORDER_LAST ones.
 */
@Override
public int getOrderPreference() {
	return ORDER_FIRST+1;
}


@Override
public void setId(String id) {
	ID = id;
}


public boolean isFullscreen() {
	return fullscreen;
}


public void setFullscreen(boolean fullscreen) {
	this.fullscreen = fullscreen;
}


public boolean isNavigation() {
	return navigation;
}


public void setNavigation(boolean navigation) {
	this.navigation = navigation;
}


public String getUrlImagen() {
	return urlImagen;
}


public void setUrlImagen(String urlImagen) {
	this.urlImagen = urlImagen;
}


public String getText1() {
	return text1;
}


public void setText1(String text1) {
	this.text1 = text1;
}


public String getText2() {
	return text2;
}


public void setText2(String text2) {
	this.text2 = text2;
}


public String getUrlAyuda() {
	return urlAyuda;
}


public void setUrlAyuda(String urlAyuda) {
	this.urlAyuda = urlAyuda;
}


public String getFormulario() {
	return formulario;
}


public void setFormulario(String formulario) {
	this.formulario = formulario;
}


public String getVersion() {
	return version;
}


public void setVersion(String version) {
	this.version = version;
}


public String getUrlFormulario() {
	return urlFormulario;
}


public void setUrlFormulario(String urlFormulario) {
	this.urlFormulario = urlFormulario;
}


public String getXmlUrl() {
	return xmlUrl;
}


public void setXmlUrl(String xmlUrl) {
	this.xmlUrl = xmlUrl;
}

}
