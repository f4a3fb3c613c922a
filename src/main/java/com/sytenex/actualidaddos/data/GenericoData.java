/*
 * Generic news tab whose id is set from outside and passed as the "id" extra to
 * ActualidadActivity. It sorts at ORDER_LAST, after every tab with a smaller preference.
 */
package com.sytenex.actualidaddos.data;

import android.content.Context;
import android.content.Intent;

import com.sytenex.actualidaddos.activity.ActualidadActivity;

public class GenericoData extends ActualidadData{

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
		return ORDER_LAST;
	}

	@Override
	public String getVersion() {
		return null;
	}

}
