/*
 * Builds the widget views for one news entry and pushes them to one app widget through
 * AppWidgetManager. The constructor stores the entry and its view ids, then calls findViews right
 * away. findViews shows the progress bar, inflates a child from layout_imagen, fills it with an
 * image and the entry's title, puts it inside the layoutId container and updates the widget. With
 * no usable image URL this all happens at once with a bundled drawable. Otherwise it waits for
 * ImageCache to call onFinish.
 */
package com.sytenex.actualidaddos.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.sytenex.actualidaddos.R;
import com.sytenex.actualidaddos.util.ImageCache;

/**
 * Wrapper class for each widget item
 * 
 */
public class WidgetItem {
	private static final String TAG = WidgetItem.class.getSimpleName();

	private int weight;
	private int layoutId;
	private int progressBarId;
	private NoticiaWidgetDTO noticiaDTO;
	/**
	 * Child views made by findViews. The download callback reads this field only when it fires, so
	 * a value set through setRemoteViews before then is the one that gets the title and is added.
	 */
	private RemoteViews remoteViews;
	private int appWidgetId;

	/**
	 * All the view work runs before the constructor returns, so noticiaDTO must not be null: its
	 * getUrlImage is read at once.
	 */
	public WidgetItem(final Context context,
			final RemoteViews noticiaView, int layoutId, int progressBarId,
			NoticiaWidgetDTO noticiaDTO, int weight, int appWidgetId) {
		this.noticiaDTO = noticiaDTO;
		this.weight = weight;
		this.appWidgetId = appWidgetId;
		this.layoutId = layoutId;
		this.progressBarId = progressBarId;

		findViews(context, noticiaView);
	}

	/**
	 * Populates the RemoteViews object with the view properties of the widget
	 * item
	 * 
	 * @param context
	 */
	private void findViews(Context context, final RemoteViews noticiaView) {

		noticiaView.setViewVisibility(layoutId, View.GONE);
		noticiaView.setViewVisibility(progressBarId, View.VISIBLE);

		// No usable image: show the default one
		if (noticiaDTO.getUrlImage() == null ||
				noticiaDTO.getUrlImage().equals("") || noticiaDTO.getUrlImage().endsWith("rtve_white.png")) {
			noticiaView.setViewVisibility(layoutId, View.GONE);
			noticiaView.setViewVisibility(progressBarId, View.VISIBLE);

			remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.layout_imagen);

			remoteViews.setImageViewResource(R.id.widget_image,
					R.drawable.rtve_default);
			remoteViews.setTextViewText(R.id.widget_title, noticiaDTO.getTitle());

			// The visibility is set before the child is added and before the single update call,
			// so the widget gets the finished state in one push.
			noticiaView.setViewVisibility(progressBarId, View.GONE);
			noticiaView.setViewVisibility(layoutId, View.VISIBLE);
			noticiaView.addView(layoutId, remoteViews);

			// Instruct the widget manager to update the widget
			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);
			// Pushes noticiaView to this item's widget only, as its views hold that widget's
			// intents and state.
			appWidgetManager.updateAppWidget(appWidgetId, noticiaView);

		} else {

			Log.i(TAG, "UrlImage: " + noticiaDTO.getUrlImage());

			remoteViews = new RemoteViews(context.getPackageName(),
					R.layout.layout_imagen);

			// Nothing is pushed to the widget in this branch until onFinish runs, so if the
			// download never calls back, this item is never shown.
			ImageCache.getInstance().myImageLoadForWidget(context, remoteViews,
					R.id.widget_image, noticiaDTO.getUrlImage(),
					new ImageCache.DownloadImageListener() {

						@Override
						public void onFinish() {

							Log.i(TAG, "onFinish()");

							remoteViews.setTextViewText(R.id.widget_title,
									noticiaDTO.getTitle());

							// The order here is: add the child, then switch the visibility. All of
							// it reaches the widget together in the update below.
							noticiaView.addView(layoutId, remoteViews);

							noticiaView.setViewVisibility(progressBarId,
									View.GONE);
							noticiaView.setViewVisibility(layoutId,
									View.VISIBLE);

							// Instruct the widget manager to update the widget
							AppWidgetManager appWidgetManager = AppWidgetManager
									.getInstance(context);
							appWidgetManager.updateAppWidget(appWidgetId,
									noticiaView);
						}
					});
		}
	}

	public RemoteViews getRemoteViews() {
		return remoteViews;
	}

	public void setRemoteViews(RemoteViews remoteViews) {
		this.remoteViews = remoteViews;
	}

}
