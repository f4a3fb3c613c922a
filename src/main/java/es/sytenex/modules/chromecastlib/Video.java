package es.sytenex.modules.chromecastlib;

import es.sytenex.modules.chromecastlib.model.SubtitleCast;

import java.util.List;

/**
 * Vídeo a enviar al chromecast. contentType se rellena tras la petición HEAD a la url.
 */
public class Video {

	/**
	 * The fields are public and mutable, so code that fills contentType later changes this same
	 * object.
	 */
	public String id;
	public String url;
	public String title;
	public String subtitle;
	public String urlImage;
	public String contentType;
	/**
	 * The list is stored as it is given, so later changes to it show up here.
	 */
	public List<SubtitleCast> subtitles;

	public Video(String id, String url, String title, String subtitle, String urlImage, String contentType, List<SubtitleCast> subtitles) {
		this.id = id;
		this.url = url;
		this.title = title;
		this.subtitle = subtitle;
		this.urlImage = urlImage;
		this.contentType = contentType;
		this.subtitles = subtitles;
	}
}
