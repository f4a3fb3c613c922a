/*
 * Node of an OPML tree filled from a SAX parse. The constructor copies fourteen named attributes
 * from one element, and children are attached through addOutline, so outlines can nest to any
 * depth. Only xmlUrl can change after construction; every other attribute stays as it was read.
 */
package com.sytenex.actualidaddos.model.opml;

import org.xml.sax.Attributes;

import java.util.ArrayList;
import java.util.List;

/**
 * An outline or alert element: its attributes as read from the XML (null when absent) and its
 * child outlines (empty list when it has none).
 */
public class OpmlOutline implements OpmlOutlineContainerIF {

    private String type;
    private String version;
    private String id;
    private String text;
    private String url;
    private String xmlUrl;
    private String category;
    private String navigation;
    private String prefix;
    private String text1;
    private String text2;
    private String formulario;
    private String urlAyuda;
    private String urlFormulario;

    /**
     * getOutlines hands out this live list, so a caller that adds to it or clears it changes this
     * outline's children.
     */
    private List<OpmlOutline> outlines = new ArrayList<OpmlOutline>();

    /**
     * The Attributes object is read only here and no reference to it is kept, which matters
     * because a SAX parser may reuse it for the next element. Lookups are by qualified name. For
     * example, an element with only text="Portada" gives getText() "Portada" and null for the
     * other thirteen.
     */
    public OpmlOutline(Attributes atributosSax) {
        this.type = atributosSax.getValue("type");
        this.version = atributosSax.getValue("version");
        this.id = atributosSax.getValue("id");
        this.text = atributosSax.getValue("text");
        this.url = atributosSax.getValue("url");
        this.xmlUrl = atributosSax.getValue("xmlUrl");
        this.category = atributosSax.getValue("category");
        this.navigation = atributosSax.getValue("navigation");
        this.prefix = atributosSax.getValue("prefix");
        this.text1 = atributosSax.getValue("text1");
        this.text2 = atributosSax.getValue("text2");
        this.formulario = atributosSax.getValue("formulario");
        this.urlAyuda = atributosSax.getValue("urlAyuda");
        this.urlFormulario = atributosSax.getValue("urlFormulario");
    }

    @Override
    public void addOutline(OpmlOutline aOutline) {
        // Children keep the order they are added in, and duplicates are not filtered out.
        outlines.add(aOutline);
    }

    public List<OpmlOutline> getOutlines() {
        return outlines;
    }

    public String getType() {
        return type;
    }

    public String getVersion() {
        return version;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }

    public String getXmlUrl() {
        return xmlUrl;
    }

    /**
     * This is the only setter, so the feed address can be replaced after parsing while the rest of
     * the node stays fixed.
     */
    public void setXmlUrl(String xmlUrl) {
        this.xmlUrl = xmlUrl;
    }

    public String getCategory() {
        return category;
    }

    public String getNavigation() {
        return navigation;
    }

    public String getPrefix() {
        return prefix;
    }

    public String getText1() {
        return text1;
    }

    public String getText2() {
        return text2;
    }

    public String getFormulario() {
        return formulario;
    }

    public String getUrlAyuda() {
        return urlAyuda;
    }

    public String getUrlFormulario() {
        return urlFormulario;
    }
}
