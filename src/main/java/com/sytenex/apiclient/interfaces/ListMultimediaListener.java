package com.sytenex.apiclient.interfaces;

import com.sytenex.apiclient.model.MultimediaDto;

import java.util.List;

import retrofit.RetrofitError;

/**
 * Listener de multimedia múltiple
 */
public interface ListMultimediaListener {
	
	/**
	 * Llamado on success
	 * @param resultDto La lista de datos
	 */
    public void onSuccess(List<MultimediaDto> resultDto);

    /**
     * Llamado si falla
     * @param error El error que se ha lanzado
     */
    public void onError(RetrofitError error);
}
