/*
 * Plain data holder for one feed item. Every field has a getter and a setter, and nothing is
 * computed or checked. Strings are kept exactly as set, dates and URLs included, and a field the
 * parser never sets stays null, or false for the two flags.
 */
package com.sytenex.actualidaddos.model;

/**
 * Una noticia (un item del feed RSS/MRSS de una sección), tal como la rellena el parser SAX de Seccion.
 */
public class Noticia {

    private String titulo;
    private String contenido;
    private String enlace;
    private String categoria;
    /**
     * The publication date stays raw text; no format is checked or parsed here, so callers must
     * parse it themselves.
     */
    private String fechaPublicacion;
    private String guid;
    private String urlImagen;
    private String urlVideo;
    /**
     * Both statistics values are stored as strings; estadisticaRepeticion is not turned into a
     * number.
     */
    private String estadisticaUrl;
    private String estadisticaRepeticion;
    /**
     * Both flags default to false, so an item the parser never marks counts as ordinary, non-video
     * content.
     */
    private boolean contenidoEnVideo;
    private boolean generico;

    public Noticia() {

    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }

    public String getContenido() {
        return contenido;
    }

    public void setContenido(String contenido) {
        this.contenido = contenido;
    }

    public String getEnlace() {
        return enlace;
    }

    public void setEnlace(String enlace) {
        this.enlace = enlace;
    }

    public String getCategoria() {
        return categoria;
    }

    public void setCategoria(String categoria) {
        this.categoria = categoria;
    }

    public String getFechaPublicacion() {
        return fechaPublicacion;
    }

    public void setFechaPublicacion(String fechaPublicacion) {
        this.fechaPublicacion = fechaPublicacion;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getUrlImagen() {
        return urlImagen;
    }

    public void setUrlImagen(String urlImagen) {
        this.urlImagen = urlImagen;
    }

    public String getUrlVideo() {
        return urlVideo;
    }

    public void setUrlVideo(String urlVideo) {
        this.urlVideo = urlVideo;
    }

    public String getEstadisticaUrl() {
        return estadisticaUrl;
    }

    public void setEstadisticaUrl(String estadisticaUrl) {
        this.estadisticaUrl = estadisticaUrl;
    }

    public String getEstadisticaRepeticion() {
        return estadisticaRepeticion;
    }

    public void setEstadisticaRepeticion(String estadisticaRepeticion) {
        this.estadisticaRepeticion = estadisticaRepeticion;
    }

    public boolean isContenidoEnVideo() {
        return contenidoEnVideo;
    }

    public void setContenidoEnVideo(boolean contenidoEnVideo) {
        this.contenidoEnVideo = contenidoEnVideo;
    }

    /**
     * This accessor uses the get prefix, not is, unlike isContenidoEnVideo here and isGenerico in
     * NoticiaList. Code that treats both item types alike must call each by its own name.
     */
    public boolean getGenerico() {
        return generico;
    }

    public void setGenerico(boolean generico) {
        this.generico = generico;
    }
}
