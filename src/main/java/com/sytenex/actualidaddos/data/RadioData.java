/*
 * Radio descriptor holding a Radio model, one SeccionDirecto group, and an icon and label. Its id
 * is the constant "radio", and setId ignores its argument.
 */
package com.sytenex.actualidaddos.data;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.sytenex.actualidaddos.R;
import com.sytenex.actualidaddos.activity.RadioActivity;
import com.sytenex.actualidaddos.model.Radio;
import com.sytenex.actualidaddos.model.SeccionDirecto;

/**
 * Not Tabable, so Tabable.Comparator treats it as equal to anything it is compared with, and
 * getIntent here overrides nothing.
 */
public class RadioData implements SectionData{
	public static final String ID = "radio";
	private Radio radio = null;
	private SeccionDirecto directosRadio = null;
	
	private Bitmap icono = null;
	private String text = null;
	
	public RadioData(){
		// The group is typed as upcoming and titled with the same string resource that DirectoData
		// uses for its upcoming group.
		directosRadio = new SeccionDirecto(SeccionDirecto.TIPO_PROXIMO, R.string.proximos_directo);
	}
	
	
	public String getId() {
		return ID;
	}
	
	
	public Radio getRadio() {
		return radio;
	}
	public void setRadio(Radio radio) {
		this.radio = radio;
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
	public SeccionDirecto getDirectos() {
		return directosRadio;
	}
	public void setDirectos(SeccionDirecto directosRadio) {
		this.directosRadio = directosRadio;
	}
	
	@Override
	public void setId(String id) {
	}

	
	public Intent getIntent(Context context) {
	return new Intent(context, RadioActivity.class);
	}


	
	
}
