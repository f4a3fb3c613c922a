/*
 * A MediaRouteButton whose cast indicator can be replaced with one chosen drawable or cycled
 * through a sequence of drawables as an animation. The superclass keeps the indicator in a private
 * field, so setImageResource swaps it by reflection and reattaches the callback, state and
 * visibility. setRemoteIndicatorDrawable shows a fixed image and ends the animation loop by
 * clearing casting. setRemoteIndicatorDrawables starts a background thread that waits time ms
 * between frames and posts each frame to the UI thread through the given Activity. Detaching from
 * the window interrupts that thread.
 */
package es.sytenex.modules.chromecastlib;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.app.MediaRouteButton;
import android.util.AttributeSet;
import android.util.Log;

import java.lang.reflect.Field;

public class CustomMediaRouteButton extends MediaRouteButton {

    private Runnable progressUpdater;
    Thread thread;
    /**
     * While non-null, this id overrides whatever setImageResource is given, so animation frames
     * only appear after setRemoteIndicatorDrawables clears it.
     */
    private Integer lastImageResource = null;
    int position = 0;
    boolean casting = false;

    public CustomMediaRouteButton(Context context) {
        this(context, null);
    }

    public CustomMediaRouteButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.mediaRouteButtonStyle);
    }

    public CustomMediaRouteButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Default remote indicator when button is created.
        setRemoteIndicatorDrawable(R.drawable.ic_media_route_off_mono_dark);
    }

    public void setRemoteIndicatorDrawable(int idResourceImage) {
        // If a frame was already posted to the UI thread, it still shows this fixed image, because
        // lastImageResource overrides its id.
        casting = false;
        lastImageResource = idResourceImage;
        setImageResource(idResourceImage);
        refreshDrawableState();
    }

    private void setImageResource(int idResourceImage) {
        try {
            if (lastImageResource != null) {
                idResourceImage = lastImageResource;
            }
            Drawable drawable = getResources().getDrawable(idResourceImage);
            // Reads the superclass's private indicator; if the field cannot be found or set, the
            // error is logged and the icon stays as it was.
            Field mRemoteIndicator = MediaRouteButton.class.getDeclaredField("mRemoteIndicator");
            mRemoteIndicator.setAccessible(true);
            Drawable imageDefault = (Drawable) mRemoteIndicator.get(this);
            // When resource for remote drawable is set, prunes existing one.
            if (imageDefault != null) {
                imageDefault.setCallback(null);
                unscheduleDrawable(imageDefault);
            }
            mRemoteIndicator.set(this, drawable);
            if (drawable != null) {
                drawable.setCallback(this);
                drawable.setState(getDrawableState());
                drawable.setVisible(getVisibility() == VISIBLE, false);
            }
        } catch (Exception e) {
            Log.e("CustomMediaRouteButton", "problem changing drawable:" + e.getMessage());
        }
    }

    public void setRemoteIndicatorDrawables(final Context ctx, final int time, final Integer... idResources) {
        casting = true;
        lastImageResource = null;
        position = 0;
        // Casting is already true here, so without the interrupt the old loop would keep running
        // and advance the same position alongside the new one.
        if (thread != null) {
            thread.interrupt();
        }
        createProgressThread(ctx, time, idResources);
    }

    private void createProgressThread(final Context ctx, final int time, final Integer... idResources) {

        progressUpdater = new Runnable() {
            public void run() {
                while (casting) {
                    try {
                        Thread.sleep(time);

                        if(casting) {
                            final int frame = position;
                            ((Activity) ctx).runOnUiThread(new Runnable() {
                                public void run() {
                                    setImageResource(idResources[frame]);
                                    refreshDrawableState();
                                }
                            });
                            // The UI runnable shows the frame taken before position is advanced
                            // on this thread. With an empty idResources the UI indexing fails.
                            position++;
                            // For example, with three ids and time 500, frames 0, 1, 2, 0 appear
                            // about every 500 ms.
                            if (position >= idResources.length) {
                                position = 0;
                            }
                        }
                    } catch (Exception e) {
                        // Any exception, including the interrupt that wakes sleep, ends the loop
                        // and the thread.
                        break;
                    }
                }
            }
        };
        thread = new Thread(progressUpdater);
        thread.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (thread != null) {
            thread.interrupt();
        }
    }

    private static final String TAG = "CustomMediaRouteButton";
}
