/*
 * Web view tab that stores sections, icon, label, fullscreen and navigation flags and an image
 * URL, and builds the intent for WebViewActivity. Its id starts as "audioswebview", and setId may
 * change it. It sorts at 2, after ORDER_FIRST tabs, and reports no version.
 */
package com.sytenex.actualidaddos.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.sytenex.actualidaddos.activity.WebViewActivity;
import com.sytenex.actualidaddos.model.Seccion;

import java.util.ArrayList;

public class WebViewData implements SectionData, Tabable{

private ArrayList<Seccion> secciones = null;
private String ID = "audioswebview";
private Bitmap icono = null;
private String text = null;

/**
 * These three values are only stored and returned here; nothing in this class reads them.
 */
private boolean fullscreen;
private boolean navigation;
private String urlImagen;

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
 * Passes the first section's RSS feed URL under "url", and only when the list is non-null and
 * non-empty; later sections are never sent.
 */
@Override
public Intent getIntent(Context context) {
	Intent intent = new Intent(context, WebViewActivity.class);
	if(secciones!=null&&secciones.size()>0){
		intent.putExtra("url",secciones.get(0).getURLFeedRSS());
	}
	return intent;
}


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


@Override
public String getVersion() {
	return null;
}

}
