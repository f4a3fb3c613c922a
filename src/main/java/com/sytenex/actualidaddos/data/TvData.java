/*
 * Holds a single Directo for the TV section under the fixed id "tv"; setId ignores its argument.
 */
package com.sytenex.actualidaddos.data;

import com.sytenex.actualidaddos.model.Directo;

public class TvData implements SectionData {
	public static final String ID = "tv";
	private Directo tv = null;
	
	public String getId() {
		return ID;
	}
	public Directo getTv() {
		return tv;
	}
	public void setTv(Directo tv) {
		this.tv = tv;
	}
	@Override
	public void setId(String id) {
	}

}
