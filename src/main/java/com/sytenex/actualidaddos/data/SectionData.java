/*
 * Minimal contract for every section holder: a string id and its setter.
 */
package com.sytenex.actualidaddos.data;

public interface SectionData {


	 String getId();
	 void setId(String id);

	
}
