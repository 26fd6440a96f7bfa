/*
 * Both methods animate the layout-param height with an Animation whose applyTransformation sets a
 * height on each frame and then requests layout. expand first measures the content to find its
 * full height and grows the view to it. collapse shrinks the view from its current measured height
 * to zero. Each call starts a new animation on the view, which replaces any animation still
 * running.
 */
package com.lanvaria.Functionality;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Opens and closes a detail layout by animating its height. expand leaves the view VISIBLE at
 * its natural height; collapse ends with the view GONE, which is what callers test to decide the
 * next move.
 */
public class ExpandAndCollapseViewUtil {

    public static void expand(final View v, int duration) {
        View parent = (View) v.getParent();
        // Measures against the parent's exact width so wrapped content gets its real height. With
        // no parent, the width is unbounded.
        int widthSpec = parent != null
                ? View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();

        // Starts from 1 px: a height of 0 would keep the view from being laid out and animated.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the height returns to WRAP_CONTENT, so later content changes
                // still resize the view. Earlier frames scale the target: 200 at time 0.5 gives
                // 100.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(duration);
        v.startAnimation(animation);
    }

    public static void collapse(final View v, int duration) {
        // Uses the last measured height, so the view must already have been laid out. For example,
        // 200 at time 0.25 gives 200 - 50 = 150.
        final int initialHeight = v.getMeasuredHeight();

        Animation animation = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The final frame hides the view and restores WRAP_CONTENT, so the next expand
                // remeasures from scratch.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                    v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                }
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        animation.setDuration(duration);
        v.startAnimation(animation);
    }
}
