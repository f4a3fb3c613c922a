/*
 * Shared base for news-style tabs: it holds the loaded section list, the currently selected news
 * item, and the tab's icon and label. Subclasses supply the id, the launch intent, the ordering
 * and the version.
 */
package com.sytenex.actualidaddos.data;

import android.graphics.Bitmap;

import com.sytenex.actualidaddos.model.Noticia;
import com.sytenex.actualidaddos.model.Seccion;

import java.util.ArrayList;

public abstract class ActualidadData implements SectionData,Tabable {

	private ArrayList<Seccion> secciones = null;
	private Noticia noticiaSeleccionada = null;
	
	private Bitmap icono = null;
	private String texto = null;
	
	/**
	 * Drops only the section list; the selected item, icon and label survive a clear.
	 */
	public void clear(){
		secciones = null;
	}
	
	
	public ArrayList<Seccion> getSecciones() {
		return secciones;
	}

	public Noticia getNoticiaSeleccionada() {
		return noticiaSeleccionada;
	}

	public void setNoticiaSeleccionada(Noticia noticiaSeleccionada) {
		this.noticiaSeleccionada = noticiaSeleccionada;
	}

	/**
	 * Redeclared abstract so that SectionData and Tabable, which both declare getId, share one
	 * implementation supplied by the subclass.
	 */
	@Override
	abstract public String getId();
	public Bitmap getIcono() {
		return icono;
	}
	

	public String getTexto() {
		return texto;
	}


	public void setSecciones(ArrayList<Seccion> secciones) {
		this.secciones = secciones;
	}


	public void setIcono(Bitmap icono) {
		this.icono = icono;
	}

	public void setTexto(String texto) {
		this.texto = texto;
	}

	
	
	
	
	

	
}
