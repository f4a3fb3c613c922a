/*
 * Callback interface with one no-argument method to signal completion.
 */
package com.sytenex.actualidaddos.util;

public interface FinishListener {
	
	void finished();

}
