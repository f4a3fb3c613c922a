package com.sytenex.apiclient.model;

/**
 * Una calidad de un vídeo (entrada de "qualities" en el JSON de la API).
 */
public class QualityVideo {

    /**
     * Integer rather than int, so a missing duration stays null instead of becoming 0.
     */
    private Integer duration;

    public QualityVideo() {
    }

    public void setDuration(Integer duration) {
        this.duration = duration;
    }
}
