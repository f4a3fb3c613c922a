/*
 * Generic sections use the shared outline parsing, with a GenericoData as the target.
 */
package com.sytenex.actualidaddos.parser;

import com.sytenex.actualidaddos.data.GenericoData;

public class GenericoDataParser extends ActualidadDataParser {

	public GenericoDataParser(){
		actualidadData = new GenericoData();
	}
}
