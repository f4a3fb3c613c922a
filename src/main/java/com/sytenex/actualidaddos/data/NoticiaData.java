/*
 * News tab that launches ActualidadActivity with its id as the "id" extra, and returns ORDER_FIRST
 * so it sorts ahead of the camera, directo and web view tabs. The id is null until setId is
 * called.
 */
package com.sytenex.actualidaddos.data;

import android.content.Context;
import android.content.Intent;

import com.sytenex.actualidaddos.activity.ActualidadActivity;

public class NoticiaData extends ActualidadData{
	
	private String id;
	
	@Override
	public Intent getIntent(Context context) {
		Intent intent = new Intent(context, ActualidadActivity.class);
		intent.putExtra("id", getId());
		return intent;
	}
	
	@Override
	public String getId() {
		return id;
	}
	
	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public int getOrderPreference() {
		return ORDER_FIRST;
	}

	@Override
	public String getVersion() {
		return null;
	}

}
