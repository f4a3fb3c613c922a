/*
 * Two-method callback; RadioEnDirectoService calls dismiss when its stream is prepared or fails.
 */
package com.sytenex.actualidaddos.util;

public interface ListenObserver {

	void show();
	void dismiss();
	

}
