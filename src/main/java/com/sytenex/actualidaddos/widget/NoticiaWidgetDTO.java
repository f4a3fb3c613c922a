/*
 * Holds one news item for the news widget as plain mutable fields. Either the empty constructor
 * plus setters or the ten-argument constructor fills it, and getters read it back. generico, guid
 * and contenidoEnVideo have no setters, so they can be set only through the ten-argument
 * constructor; after the empty one they stay false or null.
 */
package com.sytenex.actualidaddos.widget;

/**
 * A news item as the news widget shows and stores it.
 */
public class NoticiaWidgetDTO {

    /**
     * No field is checked for null, so any of them may be null after either constructor.
     */
    private String id;
    private String urlImage;
    private String title;
    private String text;
    private String summary;
    private String htmlShortUrl;
    private boolean generico;
    private String guid;
    private String urlVideo;
    private boolean contenidoEnVideo;

    public NoticiaWidgetDTO() {
    }

    /**
     * Arguments map to fields in declaration order, and eight are Strings. Swapping two
     * neighbouring String arguments, such as title and text, still compiles and quietly puts each
     * value in the other's field.
     */
    public NoticiaWidgetDTO(String id, String urlImage, String title, String text, String summary,
            String htmlShortUrl, boolean generico, String guid, String urlVideo, boolean contenidoEnVideo) {
        this.id = id;
        this.urlImage = urlImage;
        this.title = title;
        this.text = text;
        this.summary = summary;
        this.htmlShortUrl = htmlShortUrl;
        this.generico = generico;
        this.guid = guid;
        this.urlVideo = urlVideo;
        this.contenidoEnVideo = contenidoEnVideo;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrlImage() {
        return urlImage;
    }

    public void setUrlImage(String urlImage) {
        this.urlImage = urlImage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getHtmlShortUrl() {
        return htmlShortUrl;
    }

    public void setHtmlShortUrl(String htmlShortUrl) {
        this.htmlShortUrl = htmlShortUrl;
    }

    public boolean isGenerico() {
        return generico;
    }

    public String getGuid() {
        return guid;
    }

    public String getUrlVideo() {
        return urlVideo;
    }

    /**
     * Changing the video URL leaves contenidoEnVideo as the constructor set it; nothing in this
     * class keeps the two in step.
     */
    public void setUrlVideo(String urlVideo) {
        this.urlVideo = urlVideo;
    }

    public boolean isContenidoEnVideo() {
        return contenidoEnVideo;
    }
}
