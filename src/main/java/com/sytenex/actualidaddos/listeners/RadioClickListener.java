/*
 * Callback that receives a Directo together with the Button tied to it.
 */
package com.sytenex.actualidaddos.listeners;

import android.widget.Button;

import com.sytenex.actualidaddos.model.Directo;

public interface RadioClickListener {
	 
	public void onRadioDirectoClicked(Directo directo, Button boton);
	
}
