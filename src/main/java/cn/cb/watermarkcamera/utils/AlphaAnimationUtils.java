/*
 * Fades a view from fully opaque to transparent over the given number of milliseconds, then sets
 * it GONE.
 */
package cn.cb.watermarkcamera.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/** Fades a view out and hides it. */
public class AlphaAnimationUtils {
    public void setHideAnimation(View view, int duration) {
        AlphaAnimation animation = new AlphaAnimation(1f, 0f);
        animation.setDuration(duration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                // An alpha animation leaves the view's own alpha unchanged, so without this the
                // view would show again when the animation ends.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        view.startAnimation(animation);
    }
}
