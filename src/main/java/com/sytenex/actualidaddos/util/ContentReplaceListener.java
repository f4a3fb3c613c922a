/*
 * Callback interface with one method that receives a URL string.
 */
package com.sytenex.actualidaddos.util;

public interface ContentReplaceListener {
	
	void contentReplaced(String mUrl);

}
