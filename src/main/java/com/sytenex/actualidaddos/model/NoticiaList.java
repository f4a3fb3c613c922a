package com.sytenex.actualidaddos.model;

import com.sytenex.actualidaddos.json.RestJsonClient;

import java.util.List;

/**
 * A news item of the ticker JSON, as TickerNoticias fills it.
 */
public class NoticiaList {

    private String id;
    private String text;
    private String urlImage;
    private String title;
    private String summary;
    private String publicationDate;
    /**
     * There is no getter of its own; it is read through getGuid.
     */
    private String htmlUrl;
    private String htmlShortUrl;

    public NoticiaList() {
    }

    /**
     * Downloads the ticker JSON and parses it with TickerNoticias. Errors are thrown to the caller.
     */
    public static List<NoticiaList> createNoticiasList(String url) throws Exception {
        TickerNoticias ticker = new TickerNoticias();
        // Blocks on the download, so call this off the UI thread. IOException and JSONException
        // from connect reach the caller unchanged.
        ticker.init(RestJsonClient.connect(url));
        return ticker.getNoticias();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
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

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setPublicationDate(String publicationDate) {
        this.publicationDate = publicationDate;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public String getHtmlShortUrl() {
        return htmlShortUrl;
    }

    public void setHtmlShortUrl(String htmlShortUrl) {
        this.htmlShortUrl = htmlShortUrl;
    }

    /**
     * The ticker has no guid of its own: the item's page address (htmlUrl) plays that part, as
     * the RSS guid does for the other news.
     */
    public String getGuid() {
        // null when the item had no htmlUrl.
        return htmlUrl;
    }

    /**
     * The ticker carries no video address.
     */
    public String getUrlVideo() {
        // These fixed values answer the same questions Noticia's getters of the same name answer
        // from the feed.
        return null;
    }

    /**
     * Ticker items are ordinary news, never generic sections.
     */
    public boolean isGenerico() {
        return false;
    }

    /**
     * The ticker carries no video content.
     */
    public boolean isContenidoEnVideo() {
        return false;
    }
}
