/*
 * An OpmlOutline subtype built from SAX attributes exactly as its parent is, adding nothing of its
 * own.
 */
package com.sytenex.actualidaddos.model.opml;

import org.xml.sax.Attributes;

public class OpmlOutlineSection extends OpmlOutline{

	public OpmlOutlineSection(Attributes atributosSax) {
		super(atributosSax);

	}

}
