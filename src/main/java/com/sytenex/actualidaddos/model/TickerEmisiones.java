/*
 * Turns a JSON response into two lists of broadcast entries, taken from the "ahora" and "despues"
 * arrays of the "items" object. That object sits in the value of the first key that names()
 * returns. init copies each entry's known keys into a new EmisionList, skips keys that are absent
 * or JSON null, and appends the entry to the matching list. The getters then expose those lists.
 * init appends rather than replaces, so calling it twice on one instance doubles the entries.
 */
package com.sytenex.actualidaddos.model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TickerEmisiones {
	/**
	 * Filled by init from the "ahora" array, and replaced wholesale by setEmisionesAhoraList.
	 */
	List<EmisionList> emisionesAhoraList = new ArrayList<EmisionList>();
	List<EmisionList> emisionesDespuesList = new ArrayList<EmisionList>();
	/**
	 * Raw arrays are kept after init; the loops below are the only code here that reads them.
	 */
	JSONArray ahora;
	JSONArray despues;

	public void init(JSONObject json) throws JSONException, IOException{
		JSONArray arr = json.names();
		JSONObject items = json.toJSONArray(arr).getJSONObject(0).getJSONObject("items");
		ahora = items.getJSONArray("ahora");
		despues = items.getJSONArray("despues");
		for (int i = 0 ; i < ahora.length(); i++) {
			JSONObject objeto = ahora.getJSONObject(i);
			EmisionList contenedor = new EmisionList();
			// isNull is true for a missing key and for an explicit JSON null alike, so either case
			// leaves that EmisionList field at its default.
			if(!objeto.isNull("id")){contenedor.setId(objeto.getString("id"));}
			if(!objeto.isNull("nombrePrograma")){contenedor.setNombrePrograma(objeto.getString("nombrePrograma"));}
			if(!objeto.isNull("imagen")){contenedor.setUrlImage(objeto.getString("imagen"));}
			if(!objeto.isNull("titulo")){contenedor.setTitulo(objeto.getString("titulo"));}
			if(!objeto.isNull("sinopsis")){contenedor.setSinopsis(objeto.getString("sinopsis"));}
			if(!objeto.isNull("inicio")){contenedor.setInicio(objeto.getString("inicio"));}
			if(!objeto.isNull("fin")){contenedor.setFin(objeto.getString("fin"));}
			if(!objeto.isNull("horaInicio")){contenedor.setHoraInicio(objeto.getString("horaInicio"));}
			if(!objeto.isNull("horaFin")){contenedor.setHoraFin(objeto.getString("horaFin"));}
			if(!objeto.isNull("duracion")){contenedor.setDuracion(objeto.getString("duracion"));}
			if(!objeto.isNull("idPrograma")){contenedor.setIdPrograma(objeto.getString("idPrograma"));}
			if(!objeto.isNull("social")){contenedor.setSocial(objeto.getString("social"));}
			// canal and estado are nested objects, and only their "nombre" and "id" strings are
			// kept. A nested object lacking that key throws JSONException and ends init midway,
			// with the lists partly filled.
			if(!objeto.isNull("canal")){contenedor.setCanal(objeto.getJSONObject("canal").getString("nombre"));}
			if(!objeto.isNull("estado")){contenedor.setEstado(objeto.getJSONObject("estado").getString("id"));}
			emisionesAhoraList.add(contenedor);
		}
		// Same key-by-key mapping as the loop above, applied to the "despues" array and feeding
		// the second list.
		for (int i = 0 ; i < despues.length(); i++) {
			JSONObject objeto = despues.getJSONObject(i);
			EmisionList contenedor = new EmisionList();
			if(!objeto.isNull("id")){contenedor.setId(objeto.getString("id"));}
			if(!objeto.isNull("nombrePrograma")){contenedor.setNombrePrograma(objeto.getString("nombrePrograma"));}
			if(!objeto.isNull("imagen")){contenedor.setUrlImage(objeto.getString("imagen"));}
			if(!objeto.isNull("titulo")){contenedor.setTitulo(objeto.getString("titulo"));}
			if(!objeto.isNull("sinopsis")){contenedor.setSinopsis(objeto.getString("sinopsis"));}
			if(!objeto.isNull("inicio")){contenedor.setInicio(objeto.getString("inicio"));}
			if(!objeto.isNull("fin")){contenedor.setFin(objeto.getString("fin"));}
			if(!objeto.isNull("horaInicio")){contenedor.setHoraInicio(objeto.getString("horaInicio"));}
			if(!objeto.isNull("horaFin")){contenedor.setHoraFin(objeto.getString("horaFin"));}
			if(!objeto.isNull("duracion")){contenedor.setDuracion(objeto.getString("duracion"));}
			if(!objeto.isNull("idPrograma")){contenedor.setIdPrograma(objeto.getString("idPrograma"));}
			if(!objeto.isNull("social")){contenedor.setSocial(objeto.getString("social"));}
			if(!objeto.isNull("canal")){contenedor.setCanal(objeto.getJSONObject("canal").getString("nombre"));}
			if(!objeto.isNull("estado")){contenedor.setEstado(objeto.getJSONObject("estado").getString("id"));}
			emisionesDespuesList.add(contenedor);
		}
	}

	public List<EmisionList> getEmisionesAhoraList() {
		return emisionesAhoraList;
	}

	/**
	 * Replaces the list reference, so a later init call appends into whatever list was set here.
	 */
	public void setEmisionesAhoraList(List<EmisionList> emisionesAhoraList) {
		this.emisionesAhoraList = emisionesAhoraList;
	}

	public List<EmisionList> getEmisionesDespuesList() {
		return emisionesDespuesList;
	}

	public void setEmisionesDespuesList(List<EmisionList> emisionesDespuesList) {
		this.emisionesDespuesList = emisionesDespuesList;
	}

}
