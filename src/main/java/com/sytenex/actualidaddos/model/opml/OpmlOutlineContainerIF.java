/*
 * Lets the parser attach a child outline to whichever container is on top of its stack, body or
 * outline alike.
 */
package com.sytenex.actualidaddos.model.opml;

public interface OpmlOutlineContainerIF {
    public void addOutline(OpmlOutline aOutline);
}
