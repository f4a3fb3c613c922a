package es.sytenex.modules.chromecastlib;

/**Interfaz para obetener el video actual a reproducir en Chromecast**/
public interface ChromeCastPlayVideoListener{

	/** Retorna el video actual reproduciéndose*/
	Video getVideo();
	/** 	Asigna el video actual putedo ser nulo si no hay ninguno cargado*/
	void setVideo(Video v);
	/** 	Lanza la reprodución del video con o sin preview*/
	public void playVideo(int position,boolean preview) ;
	/** Retorna el título del video a reproducir*/
	public String getRemoteMediaLoaded();
	/** Retorna la posición actual en milisegundos*/
	public int getCurrentPosition();
	/** Retorna la duración del video en milisegundos*/
	public int getMediaDuration();
	/**Envia mensaje para habilitar o deshabilitar el subtitulado*/
	public void enableSubtitle(boolean enable);
	/** Antes de volver atrás se fuerza la pausa. Avisa al chromecast*/
	void pauseVideo();
	/** Antes de volver atrás a la activit se fuerza la parada del video. Avisa al chromecast*/
	void stop();
	/**  Se vuelve a retomar el video y avisar al chromecast**/
	void play();
	/** Es activity en pausa**/
	boolean isPaused();
	/**Forzamos salto a posicii´n*/
	void seekTo(int position);
	/**Se lanza el de cuadro para seleccionar subtítulos**/
	void openTrackChooser();
	/**La acividad se esta reproduciendo en el terminal**/
	boolean isPlaying();
	/*Si la aplicación esta conectada al chromecast*/
	boolean isConnected();
	
}
