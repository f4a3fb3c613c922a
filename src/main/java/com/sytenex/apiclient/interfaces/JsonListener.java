package com.sytenex.apiclient.interfaces;

import org.json.JSONObject;

/**
 * Listener que se ejecuta al obtener un resultado de la llamada Json
 *
 */
public interface JsonListener {
	
	/**
	 * Llamado al obtener el resultado
	 * @param json El objeto json con el resultado
	 */
	public void onSuccess(JSONObject json);
	
	/**
	 * Llamado al fallar la llamada
	 * @param error El string con el codigo del error
	 */
	public void onError(String error);

}
