package com.sytenex.apiclient.interfaces;

import java.util.List;

/**
 * Listener que se ejecuta al obtener los objetos parseados de una url json
 */
public interface JsonParserListener {
	
	/**
	 * Se llama al obtener el resultado
	 * @param list La lista de objetos parseados
	 */
	public void onSuccess(List<?> list);

	/**
	 * Se llama si la llamada falla
	 * @param error El string con la excepcion
	 */
	public void onError(String error);
}
