package com.sytenex.apiclient.model;

/**
 * Un multimedia de la API. JsonParser rellena los campos por reflexión con las claves del JSON del
 * mismo nombre, así que los nombres de los campos son los de esas claves (duration sale de
 * qualities[0].duration). firma no es una clave del item: viene de sign.firma.
 */
public class MultimediaDto {

    private String id;
    private String contentType;
    private String title;
    private String shortTitle;
    private String longTitle;
    private String imageSEO;
    private String foot;
    /**
     * duration is a String here, while QualityVideo keeps it as an Integer.
     */
    private String duration;
    private String firma;

    public MultimediaDto() {
    }

    /**
     * @return "video", "audio" o "imagen" (ver ContentType)
     */
    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public void setFirma(String firma) {
        this.firma = firma;
    }

    public void setFoot(String foot) {
        this.foot = foot;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public void setLongTitle(String longTitle) {
        this.longTitle = longTitle;
    }

    /**
     * JsonParser fills the field by its name and does not go through this setter name. Renaming
     * imageSEO to match setImageSeo would stop it from being filled.
     */
    public void setImageSeo(String imageSEO) {
        this.imageSEO = imageSEO;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }
}
