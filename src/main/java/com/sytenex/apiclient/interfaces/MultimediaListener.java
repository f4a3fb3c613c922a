package com.sytenex.apiclient.interfaces;

import com.sytenex.apiclient.model.MultimediaDto;

import retrofit.RetrofitError;

/**
 * Listener de multimedia unico
 */
public interface MultimediaListener {
	
	/**
	 * Llamado on success
	 * @param resultDto El objeto deserializado
	 */
    public void onSuccess(MultimediaDto resultDto);

    /**
     * Llamado si falla 
     * @param error El error que se lanza
     */
    public void onError(RetrofitError error);
}
