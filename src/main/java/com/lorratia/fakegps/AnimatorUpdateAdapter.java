package com.lorratia.fakegps;

import android.animation.ValueAnimator;

/**
 * kind 0 drives JoystickView's press ripple from an animated value of 0 to 100.
 */
public final class AnimatorUpdateAdapter implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final Object target;

    public AnimatorUpdateAdapter(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animator) {
        switch (this.kind) {
            case 0:
                JoystickView view = (JoystickView) this.target;
                float value = (Float) animator.getAnimatedValue();
                // The ripple grows to the dial's radius while it fades out.
                view.rippleRadius = value / 100f * view.radius;
                view.rippleAlpha = (int) (255 * (1f - value / 100f));
                view.invalidate();
                return;
        }
    }
}
