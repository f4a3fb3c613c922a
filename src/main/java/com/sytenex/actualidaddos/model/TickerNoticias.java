/*
 * Parses the "items" array of a JSON response into NoticiaList entries collected in one list; the
 * array comes from the value of the first key that names() returns. Keys that are missing or null
 * are left unset, and each init call appends to the existing list.
 */
package com.sytenex.actualidaddos.model;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TickerNoticias {

	List<NoticiaList> noticiasList = new ArrayList<NoticiaList>();
	JSONArray items;

	public void init(JSONObject json) throws JSONException, IOException{
		JSONArray arr = json.names();
		// Here "items" is an array directly, unlike the emisiones response, where it is an object
		// holding two arrays.
		items = json.toJSONArray(arr).getJSONObject(0).getJSONArray("items");
		for (int i = 0 ; i < items.length(); i++) {
			JSONObject objeto = items.getJSONObject(i);
			NoticiaList contenedor = new NoticiaList();
			if(!objeto.isNull("id")){contenedor.setId(objeto.getString("id"));}
			if(!objeto.isNull("text")){contenedor.setText(objeto.getString("text"));}
			// The image URL comes from the "imageSEO" key.
			if(!objeto.isNull("imageSEO")){contenedor.setUrlImage(objeto.getString("imageSEO"));}
			if(!objeto.isNull("title")){contenedor.setTitle(objeto.getString("title"));}
			if(!objeto.isNull("summary")){contenedor.setSummary(objeto.getString("summary"));}
			if(!objeto.isNull("publicationDate")){contenedor.setPublicationDate(objeto.getString("publicationDate"));}
			if(!objeto.isNull("htmlUrl")){contenedor.setHtmlUrl(objeto.getString("htmlUrl"));}
			if(!objeto.isNull("htmlShortUrl")){contenedor.setHtmlShortUrl(objeto.getString("htmlShortUrl"));}
			noticiasList.add(contenedor);
		}
	}

	public List<NoticiaList> getNoticias() {
		return noticiasList;
	}

	public void setNoticias(List<NoticiaList> noticias) {
		this.noticiasList = noticias;
	}

}
