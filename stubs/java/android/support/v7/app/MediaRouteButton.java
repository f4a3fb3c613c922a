// Stand-in for the support-v7 mediarouter library (android.support.v7.app, not served by any
// registry here): the cast button, a View that draws its remote indicator drawable. There is no
// route chooser: a click runs only the button's click listener.
package android.support.v7.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

public class MediaRouteButton extends View {

    // Set by subclasses through reflection (the library offers no setter).
    private Drawable mRemoteIndicator;

    /**
     * The library also has one- and two-argument constructors and reads the indicator from the
     * attributes; this stub does neither.
     */
    public MediaRouteButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return super.verifyDrawable(who) || who == mRemoteIndicator;
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (mRemoteIndicator != null) {
            mRemoteIndicator.setState(getDrawableState());
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getPaddingLeft() + getPaddingRight();
        int height = getPaddingTop() + getPaddingBottom();
        if (mRemoteIndicator != null) {
            width += mRemoteIndicator.getIntrinsicWidth();
            height += mRemoteIndicator.getIntrinsicHeight();
        }
        width = Math.max(width, getSuggestedMinimumWidth());
        height = Math.max(height, getSuggestedMinimumHeight());
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mRemoteIndicator == null) {
            return;
        }
        // Centred in the space inside the padding, at its own size.
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        int drawWidth = mRemoteIndicator.getIntrinsicWidth();
        int drawHeight = mRemoteIndicator.getIntrinsicHeight();
        if (drawWidth < 0) {
            drawWidth = right - left;
        }
        if (drawHeight < 0) {
            drawHeight = bottom - top;
        }
        int drawLeft = left + (right - left - drawWidth) / 2;
        int drawTop = top + (bottom - top - drawHeight) / 2;
        mRemoteIndicator.setBounds(drawLeft, drawTop, drawLeft + drawWidth, drawTop + drawHeight);
        mRemoteIndicator.draw(canvas);
    }
}
