/*
 * Contract for turning an OPML main outline into SectionData, with a Context for resources and
 * application services.
 */
package com.sytenex.actualidaddos.parser;

import android.content.Context;

import com.sytenex.actualidaddos.data.SectionData;
import com.sytenex.actualidaddos.model.opml.Opml;
import com.sytenex.actualidaddos.model.opml.OpmlOutline;

public interface DataParser {

	public SectionData parseData(Opml opml,OpmlOutline mainOutline,Context ctx);
	
}
