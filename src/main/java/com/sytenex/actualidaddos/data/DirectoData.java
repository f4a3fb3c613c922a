/*
 * Live-broadcast tab that keeps three SeccionDirecto groups (featured, now, upcoming), all created
 * in the constructor, and exposes only the non-empty ones through getSeccionesDirectos. Its id is
 * fixed to "directo", it opens DirectosActivity with no extras, and it sorts just after
 * ORDER_FIRST tabs.
 */
package com.sytenex.actualidaddos.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.sytenex.actualidaddos.R;
import com.sytenex.actualidaddos.activity.DirectosActivity;
import com.sytenex.actualidaddos.model.Seccion;
import com.sytenex.actualidaddos.model.SeccionDirecto;

import java.util.ArrayList;

public class DirectoData implements SectionData, Tabable{
public static final String ID = "directo";
private SeccionDirecto directosDestacados = null;
private SeccionDirecto directosAhora = null;
private SeccionDirecto directosProximos = null;  

private ArrayList<Seccion> secciones = null;
private Bitmap icono = null;
private String text = null;

/**
 * The featured group gets an empty string where the other two get string resource ids.
 */
public DirectoData(){
	directosDestacados = new SeccionDirecto(SeccionDirecto.TIPO_DESTACADO, "");
	directosAhora = new SeccionDirecto(SeccionDirecto.TIPO_AHORA, R.string.ahora_directo);
	directosProximos = new SeccionDirecto(SeccionDirecto.TIPO_PROXIMO, R.string.proximos_directo);
	
}
public ArrayList<Seccion> getSecciones() {
	return secciones;
}
public void setSecciones(ArrayList<Seccion> secciones) {
	this.secciones = secciones;
}


public String getId() {
	return ID;
}
/**
 * Builds a fresh list on each call, always in the order featured, now, upcoming. A group whose
 * list of live items is null or empty is skipped, so if only the upcoming group has items the
 * result holds one element.
 */
public ArrayList<SeccionDirecto> getSeccionesDirectos() {
	ArrayList<SeccionDirecto> lSeccionesDirectos = new ArrayList<SeccionDirecto>();
	
	if (directosDestacados.getlDrectos()!= null && directosDestacados.getlDrectos().size() > 0){
		lSeccionesDirectos.add(directosDestacados);
	}
	if (directosAhora.getlDrectos()!= null && directosAhora.getlDrectos().size() > 0){
		lSeccionesDirectos.add(directosAhora);
	}
	if (directosProximos.getlDrectos()!= null && directosProximos.getlDrectos().size() > 0){
		lSeccionesDirectos.add(directosProximos);
	}
	return lSeccionesDirectos;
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
public SeccionDirecto getDirectosDestacados() {
	return directosDestacados;
}
public void setDirectosDestacados(SeccionDirecto directosDestacados) {
	this.directosDestacados = directosDestacados;
}
public SeccionDirecto getDirectosAhora() {
	return directosAhora;
}
public void setDirectosAhora(SeccionDirecto directosAhora) {
	this.directosAhora = directosAhora;
}
public SeccionDirecto getDirectosProximos() {
	return directosProximos;
}
public void setDirectosProximos(SeccionDirecto directosProximos) {
	this.directosProximos = directosProximos;
}
/**
 * Ignores its argument, so the id stays the constant ID.
 */
@Override
public void setId(String id) {
}
@Override
public Intent getIntent(Context context) {
	return new Intent(context, DirectosActivity.class);
}
/**
 * Returns the same value, 2, as the camera and web view tabs, so Tabable.Comparator ranks them as
 * equal.
 */
@Override
public int getOrderPreference() {
	return ORDER_FIRST+1;
}
/**
 * Reports no version.
 */
@Override
public String getVersion() {
	return null;
}






	
}
