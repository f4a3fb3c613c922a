package com.sytenex.stats.doraemon;

import android.content.Context;
import android.util.Log;

import com.sytenex.estadisticaslib.R;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs a click on a content to the doraimon stats service: a GET of the URL formatted from
 * R.string.doraimon with the type (and vod) and the title.
 */
public class DoraemonStatsService {

	private static final String TAG = "DoraemonStatsService";

	private static DoraemonStatsService INSTANCE;
	private static Context appContext;

	public static DoraemonStatsService newInstance(Context context) {
		// The application context is kept so that no Activity is held. Each call replaces it, but
		// only the first call creates INSTANCE.
		appContext = context.getApplicationContext();
		if (INSTANCE == null) {
			INSTANCE = new DoraemonStatsService();
		}
		return INSTANCE;
	}

	/**
	 * Needs newInstance first. The request runs on OkHttp's own thread; errors are only logged.
	 */
	public static void getStats(String id, String titulo, int tipo, String vod) {
		// tipo 2 with vod "a" gives "2_a". A null vod gives just "2".
		String s = (vod != null) ? tipo + "_" + vod : String.valueOf(tipo);
		String url;
		try {
			// URLEncoder encodes spaces as "+", so "Las noticias" becomes "Las+noticias".
			url = String.format(appContext.getString(R.string.doraimon), s, URLEncoder.encode(titulo, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not reached in practice.
			return;
		}
		Log.d(TAG, "click " + id + ": " + url);
		HttpUrl httpUrl = HttpUrl.parse(url);
		// HttpUrl.parse returns null for anything that is not an http or https URL.
		if (httpUrl == null) {
			Log.d(TAG, "R.string.doraimon no da una URL http: " + url);
			return;
		}

		Request request = new Request.Builder().url(httpUrl).get().build();
		new OkHttpClient().newCall(request).enqueue(new okhttp3.Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				Log.d(TAG, "error getStats");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The body is closed to hand the connection back. It is never read.
				response.close();
			}
		});
	}
}
