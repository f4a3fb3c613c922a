/*
 * Applies one setting to a group of views at once, so callers can show, hide, enable or wire a
 * click listener on several widgets together. Every bulk method walks the list in order. The
 * varargs constructor copies its views into a new ArrayList, while the List constructor keeps the
 * caller's list, so later changes to that list show up here.
 */
package com.sytenex.playercore.audioplayer.model;

import android.view.DragEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

public class CList {
    public final List<View> views;

    public CList(final View... views) {
        this.views = new ArrayList<>();
        for (View v:views) {
            this.views.add(v);
        }
    }
    /**
     * Keeps the given list itself, not a copy; a null list makes addViews and every bulk method
     * throw NullPointerException.
     */
    public CList(final List<View> views) {
        this.views = views;
    }
    public CList() {
        this.views = new ArrayList<>();
    }

    public void addViews(final View... views) {
        for (View v:views) {
            this.views.add(v);
        }
    }

    public void setVisibility(final int visibility) {
        for (final View view:views) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Only two moves animate: GONE to VISIBLE fades in, and VISIBLE to GONE fades out. Any other
     * pair, such as an INVISIBLE view asked to become VISIBLE, leaves that view untouched.
     */
    public void setVisibilityWithAnimation(final int visibility, final int duration) {
        for (final View view:views) {
            AlphaAnimation alphaAnimation = null;
            if (visibility == View.VISIBLE && view.getVisibility() == View.GONE) {
                // Leaving GONE first gives the view its layout place while it fades in; the
                // requested visibility is set only when the animation ends.
                view.setVisibility(View.INVISIBLE);
                alphaAnimation = new AlphaAnimation(0.f, 1.f);
            } else if (visibility == View.GONE && view.getVisibility() == View.VISIBLE) {
                alphaAnimation = new AlphaAnimation(1.f, 0.f);
            }

            if (alphaAnimation != null) {
                alphaAnimation.setDuration(duration);
                // Each fade waits 200 ms before starting, so with a duration of 300 the view
                // reaches its new visibility about 500 ms after the call.
                alphaAnimation.setStartOffset(200);

                alphaAnimation.setAnimationListener(new AlphaAnimation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {}

                    @Override
                    public void onAnimationEnd(Animation animation){
                        view.setVisibility(visibility);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {}
                });

                view.startAnimation(alphaAnimation);
            }
        }
    }

    /**
     * Reports only the first view's visibility, taken as the group's; an empty list throws
     * IndexOutOfBoundsException.
     */
    public int getVisibility(){
        return views.get(0).getVisibility();
    }

    /**
     * Only the listed views themselves receive the listener. The walk below never sets it on their
     * children; it only wires AdapterViews found at any depth inside them.
     */
    public void setOnClickListener(final View.OnClickListener listener) {
        for (View view:views) {
            view.setOnClickListener(listener);
            checkChilds(view, listener);
        }
    }

    /**
     * Walks nested ViewGroups, but AdapterView children are not recursed into; they get the click
     * listener, as an item click listener, lazily, only once a drag event reaches them.
     */
    private void checkChilds(final View view, final View.OnClickListener listener) {
        if (view instanceof ViewGroup) {
            for (int i= 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View child = ((ViewGroup) view).getChildAt(i);
                if (child instanceof AdapterView) {
                    ((AdapterView) child).setOnDragListener(new View.OnDragListener() {
                        @Override
                        public boolean onDrag(View v,
                                              DragEvent event) {
                            // An AdapterView refuses a click listener; its item clicks count as a click.
                            ((AdapterView) child).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    listener.onClick(parent);
                                }
                            });
                            // Each drag event that arrives sets a fresh item click listener,
                            // replacing the last one; returning false leaves the event unconsumed.
                            return false;
                        }
                    });
                } else {
                    checkChilds(child, listener);
                }
            }
        }
    }

    public void setEnabled(final boolean enable) {
        for (final View view:views) {
            view.setEnabled(enable);
        }
    }

    public void setKeepScreenOn(final boolean enable) {
        for (final View view:views) {
            view.setKeepScreenOn(enable);
        }
    }
}
