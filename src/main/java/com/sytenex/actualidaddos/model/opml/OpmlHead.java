package com.sytenex.actualidaddos.model.opml;

/**
 * Head of an OPML document; only the title is kept.
 */
public class OpmlHead {

    /**
     * null until setTitle is called.
     */
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
