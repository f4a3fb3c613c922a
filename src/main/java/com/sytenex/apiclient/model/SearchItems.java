/*
 * Wraps a search response: besides what APIResponse carries, it holds the generado and status
 * strings and the infoBuscador list of SearchItemDto results, each reached through plain getters
 * and setters.
 */
package com.sytenex.apiclient.model;

import java.util.ArrayList;

public class SearchItems extends APIResponse
{
	private String generado;
	private String status;
	private ArrayList<SearchItemDto> infoBuscador;

	public String getGenerado()
	{
		return generado;
	}

	public void setGenerado(String generado)
	{
		this.generado = generado;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public ArrayList<SearchItemDto> getInfoBuscador()
	{
		return infoBuscador;
	}

	public void setInfoBuscador(ArrayList<SearchItemDto> infoBuscador)
	{
		this.infoBuscador = infoBuscador;
	}
}
