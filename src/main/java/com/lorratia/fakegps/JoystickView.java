/*
 * Custom view that draws a compass dial: a ring with tick marks, N, E, S and W labels, and a knob
 * at the current angle. Zero degrees is north, and angles grow clockwise. Touches set the angle
 * from the touch point relative to the center, notify the listener with that angle in degrees, and
 * redraw. While a finger is down, a ripple is also drawn at the touch point. onSizeChanged sets
 * the center, radius and knob offset that all drawing and angle math depends on, so these stay
 * zero until the view is laid out.
 */
package com.lorratia.fakegps;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

public final class JoystickView extends View {
    public static final int DEFAULT_STATE = 0;

    public final Paint ringPaint;
    public final Paint tickPaint;
    public final Paint labelPaint;
    public final Paint knobPaint;
    public final Paint knobGlowPaint;

    public float centerX = 0;
    public float centerY = 0;
    /**
     * Half the shorter side minus a 40 pixel margin.
     */
    public float radius = 0;
    /**
     * Half the radius. The knob is drawn at the average of radius and knobScale, which is three
     * quarters of the radius from the center.
     */
    public float knobScale = 0;

    /**
     * Degrees clockwise from north. Touch input keeps it within 0 to 360, but setAngle stores any
     * value unchanged.
     */
    public double angle = 0.0;
    public boolean pressed = false;
    public float touchX = 0;
    public float touchY = 0;

    /**
     * Ripple size and opacity, read only while pressed is true.
     */
    public float rippleRadius = 0;
    public int rippleAlpha = 0;

    /**
     * Called with the new angle as a boxed Double on every touch update; while null, changes are
     * not reported.
     */
    public Function1 angleChangeListener = null;

    public JoystickView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        Intrinsics.checkNotNullParameter(context, "context");
        // The ring, ticks and text are drawn with smoothed edges.
        this.ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.knobPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.knobGlowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4f);
        ringPaint.setColor(Color.parseColor("#E0E0E0"));
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth(2f);
        tickPaint.setColor(Color.parseColor("#BDBDBD"));
        labelPaint.setColor(Color.parseColor("#f44336"));
        labelPaint.setTextSize(36f);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        knobPaint.setStyle(Paint.Style.FILL);
        knobPaint.setColor(Color.parseColor("#FF8A00"));
        knobPaint.setShadowLayer(20f, 0, 0, Color.parseColor("#CCFF9800"));
        knobGlowPaint.setStyle(Paint.Style.FILL);
        knobGlowPaint.setColor(Color.parseColor("#55FF9800"));
        knobGlowPaint.setShadowLayer(28f, 0, 0, Color.parseColor("#AAFF9800"));
    }

    public final void setOnAngleChangeListener(Function1 listener) {
        this.angleChangeListener = listener;
    }

    /**
     * Moves the knob without calling the listener, so code can set the angle without it being
     * reported back as a change.
     */
    public final void setAngle(double newAngle) {
        this.angle = newAngle;
        invalidate();
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        this.centerX = w / 2.0f;
        this.centerY = h / 2.0f;
        // For a 400 by 600 view, radius is 200 - 40 = 160 and knobScale is 80.
        this.radius = Math.min(w, h) / 2.0f - 40f;
        this.knobScale = this.radius * 0.5f;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        super.onDraw(canvas);
        if (this.pressed) {
            Paint ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            ripplePaint.setStyle(Paint.Style.FILL);
            ripplePaint.setColor(Color.parseColor("#FF9800"));
            // Alpha is set after the color because setColor also replaces the alpha with the
            // color's own.
            ripplePaint.setAlpha(this.rippleAlpha);
            canvas.drawCircle(this.touchX, this.touchY, this.rippleRadius, ripplePaint);
        }
        canvas.drawCircle(this.centerX, this.centerY, this.radius, this.ringPaint);
        // Tick marks every 10 degrees around the ring
        IntRange range = new IntRange(0, 359);
        int step = 10;
        // The loop ends only at degrees == last, so last must be a multiple of step counted from
        // 0, or the loop never stops. With 0..359 and step 10, it draws 36 ticks at 0, 10, ...,
        // 350.
        int last = IntProgression.Companion.fromClosedRange(0, range.getLast(), 10).getLast();
        if (last >= 0) {
            int tick = 0;
            while (true) {
                int degrees = tick;
                // Subtracting 90 turns the compass angle into a screen angle, where 0 points right
                // and y grows downward, so 0 degrees lands at the top.
                double rad = Math.toRadians(degrees - 90.0);
                // Each tick runs from 10 pixels inside the ring out to the ring itself.
                float x1 = this.centerX + (this.radius - 10f) * (float) Math.cos(rad);
                float y1 = this.centerY + (this.radius - 10f) * (float) Math.sin(rad);
                float x2 = this.centerX + this.radius * (float) Math.cos(rad);
                float y2 = this.centerY + this.radius * (float) Math.sin(rad);
                canvas.drawLine(x1, y1, x2, y2, this.tickPaint);
                if (degrees == last) {
                    break;
                }
                tick = degrees + step;
            }
        }
        drawLabel(canvas, "N", 0.0, Color.parseColor("#f44336"));
        drawLabel(canvas, "E", 90.0, Color.parseColor("#4285F4"));
        drawLabel(canvas, "S", 180.0, Color.parseColor("#4285F4"));
        drawLabel(canvas, "W", 270.0, Color.parseColor("#4285F4"));
        double rad2 = Math.toRadians(this.angle - 90.0);
        // With radius 160 and knobScale 80, the knob sits 120 pixels from the center; at angle 90
        // it is at (centerX + 120, centerY).
        float knobX = this.centerX + (this.radius + this.knobScale) / 2f * (float) Math.cos(rad2);
        float knobY = this.centerY + (this.radius + this.knobScale) / 2f * (float) Math.sin(rad2);
        canvas.drawCircle(knobX, knobY, 28f, this.knobGlowPaint);
        canvas.drawCircle(knobX, knobY, 21f, this.knobPaint);
        Paint innerDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        innerDotPaint.setStyle(Paint.Style.FILL);
        innerDotPaint.setColor(Color.parseColor("#FFFFE0"));
        canvas.drawCircle(knobX, knobY, 8f, innerDotPaint);
    }

    /**
     * Labels sit 40 pixels inside the ring. The shared labelPaint has its color overwritten on
     * each call, so every caller must pass its own color.
     */
    public final void drawLabel(Canvas canvas, String label, double degrees, int color) {
        Paint textPaint = this.labelPaint;
        textPaint.setColor(color);
        double rad = Math.toRadians(degrees - 90.0);
        float x = this.centerX + (this.radius - 40f) * (float) Math.cos(rad);
        // The extra 12 pixels push the baseline down so the text roughly centers on the point,
        // since drawText places text above its y.
        float y = this.centerY + (this.radius - 40f) * (float) Math.sin(rad) + 12f;
        canvas.drawText(label, x, y, textPaint);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        Intrinsics.checkNotNullParameter(event, "event");
        this.touchX = event.getX();
        this.touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.pressed = true;
                // Animates from 0 to 100 over 400 ms, and each frame goes to an
                // AnimatorUpdateAdapter of kind 0 that holds this view.
                ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 100.0f);
                animator.setDuration(400L);
                animator.addUpdateListener(new AnimatorUpdateAdapter(0, this));
                animator.start();
                // Touch down already sets the angle, so a tap with no movement still moves the
                // knob.
                updateAngleFromTouch(event.getX(), event.getY());
                // Returning true claims the gesture, so the later MOVE and UP events are delivered
                // to this view.
                return true;
            case MotionEvent.ACTION_UP:
                this.pressed = false;
                this.invalidate();
                // UP and CANCEL only hide the ripple and then fall through to the default
                // handling; the angle stays where the finger left it.
                break;
            case MotionEvent.ACTION_MOVE:
                updateAngleFromTouch(event.getX(), event.getY());
                return true;
            case MotionEvent.ACTION_CANCEL:
                this.pressed = false;
                this.invalidate();
                break;
        }
        return super.onTouchEvent(event);
    }

    public final void updateAngleFromTouch(float x, float y) {
        float dx = x - this.centerX;
        float dy = y - this.centerY;
        // 0 degrees points up, growing clockwise
        double raw = Math.toDegrees(Math.atan2(dy, dx)) + 90;
        // atan2 gives -180 to 180, so raw spans -90 to 270 and only points up and to the left come
        // out negative. For example, up-left gives atan2 -135, so raw is -45, which becomes 315.
        if (raw < 0.0) {
            raw += 360;
        }
        this.angle = raw;
        Function1 angleListener = this.angleChangeListener;
        if (angleListener != null) {
            angleListener.invoke(raw);
        }
        invalidate();
    }

    public final Function1 getOnAngleChangeListener() {
        return this.angleChangeListener;
    }
}
