/*
 * Callback interface with a single no-argument method, onPress.
 */
package com.sytenex.actualidaddos.util;

public interface ObserverChange {

	void onPress();

}
