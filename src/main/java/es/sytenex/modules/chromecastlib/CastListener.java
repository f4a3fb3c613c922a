package es.sytenex.modules.chromecastlib;

import es.sytenex.modules.chromecastlib.interfaces.UrlToCastListener;

/**
 * Interfaz para gestión de cambios en: Estado del cast, 
 * disponibilidad del cast, conexión/desconexión con el cast.
 * 
 */

public interface CastListener {

	/**
	 * Retorna el estado del reproductor que se envía al chromecast
	 * @param statusCode
	 */
	public void onStatusChanged(int statusCode);
	
	/**
	 * Cuándo el disposivo este disponible se nofiticada a través de este interfaz
	 */
	public void onReadyToCast();

	/**
	 * Acciones a realizar cuándo el disposivo se conecte
	 * @param success
	 */
	public void onConnected(boolean success);
	/**
	 * Acciones a realizar cuándo el disposivo se desconecte
	 */
	public void onDisconnected();
	
	/**
	 * Nos envía el listener para la url del video actual enviada al chromecast
	 * @param listener
	 */
	public void getUrlToChromeCast(UrlToCastListener listener);
	
	/**
	 * Nos devuelve el salto del avance rápido
	 * @param position
	 */
	public void onForward(int position);

}
