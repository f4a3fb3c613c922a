/*
 * Callback contract with two no-argument hooks: one for success, one for error.
 */
package com.sytenex.apiclient;

public interface APIListener {
	public void onSuccess();
	public void onError();
}
