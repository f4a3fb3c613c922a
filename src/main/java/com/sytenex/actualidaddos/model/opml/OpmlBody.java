/*
 * Top container of an OPML document, holding its outlines in document order. The list is created
 * on the first add, so getOutlines returns null for a body with no outlines.
 */
package com.sytenex.actualidaddos.model.opml;

import java.util.ArrayList;
import java.util.List;

public class OpmlBody implements OpmlOutlineContainerIF{

	private List<OpmlOutline> outlines;
	
	
    @Override
    public void addOutline(OpmlOutline aOutline) {
        if (outlines == null)
            outlines = new ArrayList<OpmlOutline>();
        outlines.add(aOutline);
    }

    public List<OpmlOutline> getOutlines() {
        return outlines;
    }

    public void setOutlines(List<OpmlOutline> outlines) {
        this.outlines = outlines;
    }
	
}
