/*
 * News sections use the shared outline parsing, filling a NoticiaData.
 */
package com.sytenex.actualidaddos.parser;

import com.sytenex.actualidaddos.data.NoticiaData;

public class NoticiaDataParser extends ActualidadDataParser {

	public NoticiaDataParser(){
		actualidadData = new NoticiaData();
	}
	
}
