package es.sytenex.modules.chromecastlib;

/**
 * Interfaz para gestión de cambios en: Estado del cast, 
 * disponibilidad del cast, conexión/desconexión con el cast.
 * 
 */

public interface ChromeCastListener {
	
	/**
	 * Receives the playback status that VideoCastManager.getPlaybackStatus() returns when the
	 * remote player updates.
	 */
	public void onStatusChanged(int statusCode);

	/**
	 * Acciones a realizar cuándo el disposivo se conecte
	 * @param success
	 */
	public void onReadyToCast(boolean success);

	/**
	 * Acciones a realizar cuándo el disposivo se haya arrancado
	 * @param success
	 */
	public void onSessionStarted(boolean success);
	
		
}
