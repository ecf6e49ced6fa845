/*
 * Draws a square circular progress ring: a filled background disc, a full grey track and a
 * progress arc starting at the bottom whose sweep follows the percentage. XML attributes supply
 * the colors and the stroke divisor. onSizeChanged clears the cached arc bounds and rebuilds a
 * rotated sweep gradient, which onDraw uses only in count-down mode. setPercentage redraws at
 * once, while setCountDown waits for the next redraw.
 */
package com.garrilix.ydyb.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.garrilix.ydyb.R;

public class CircleStepProgressView extends View {

    private Paint paint;
    private int bgColor;
    private int arcBgColor;
    private int progressColor;
    private int radius;
    private RectF arcRect;
    private float percentage;
    private boolean countDown;
    /**
     * Rebuilt on every size change and centered on the view.
     */
    private SweepGradient gradientShader;
    private int gradientStartColor;
    private int gradientEndColor;


    public CircleStepProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleStepProgressView);
        bgColor = typedArray.getColor(R.styleable.CircleStepProgressView_csBgColor, Color.TRANSPARENT);
        arcBgColor = typedArray.getColor(R.styleable.CircleStepProgressView_csArcBgColor, Color.parseColor("#EEEEEE"));
        progressColor = typedArray.getColor(R.styleable.CircleStepProgressView_csProgressColor, Color.parseColor("#12CE8C"));
        // Used as a divisor of the half-width, so a larger value gives a thinner stroke; with
        // width 200 and the default 8, the stroke is 100 / 8 = 12 pixels.
        radius = typedArray.getInt(R.styleable.CircleStepProgressView_csRadius, 8);
        typedArray.recycle();
        initPaint();
    }

    private void initPaint() {
        paint = new Paint();
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setAntiAlias(true);
        gradientEndColor = Color.parseColor("#30BD8F");
        gradientStartColor = Color.parseColor("#60EB85");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int c = getWidth() / 2;
        // stroke width is the half-width divided by the radius attribute
        int r = c / radius;
        // The shared paint keeps the gradient from a previous count-down draw, so it is cleared
        // before the background and track are painted.
        paint.setShader(null);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);
        // Insetting by half the stroke keeps the stroke inside the view: with c=100 and r=12 the
        // circle radius is 94 and the outer edge reaches 100.
        canvas.drawCircle(c, c, c - r / 2, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(r);
        paint.setColor(arcBgColor);
        canvas.drawCircle(c, c, c - r / 2, paint);
        // The arc bounds are computed at the first draw after each size change.
        if (arcRect == null) {
            arcRect = new RectF(r / 2, r / 2, c * 2 - r / 2, c * 2 - r / 2);
        }
        // percentage 0..100 maps to 0..360 degrees; counting down sweeps the other way
        if (countDown) {
            paint.setShader(gradientShader);
            // Start angle 90 is the bottom of the circle; with percentage 25 the sweep is -90,
            // running counter-clockwise from the bottom to the right side.
            canvas.drawArc(arcRect, 90, percentage * -3.6f, false, paint);
        } else {
            paint.setColor(progressColor);
            // The shader is already null here, so the solid progress color shows.
            canvas.drawArc(arcRect, 90, percentage * 3.6f, false, paint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // keep the view square, sized by its width
        setMeasuredDimension(getMeasuredWidth(), getMeasuredWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        arcRect = null;
        // A sweep gradient starts at 0 degrees (the right side); rotating it 90 degrees about the
        // center moves the start to the bottom, where the arc begins.
        gradientShader = new SweepGradient(getWidth() / 2, getWidth() / 2, new int[]{gradientStartColor, gradientEndColor}, null);
        Matrix matrix = new Matrix();
        matrix.setRotate(90, getWidth() / 2, getWidth() / 2);
        gradientShader.setLocalMatrix(matrix);
    }

    public void setCountDown(boolean countDown) {
        // Does not call invalidate.
        this.countDown = countDown;
    }

    @Keep
    public void setPercentage(float percentage) {
        this.percentage = percentage;
        invalidate();
    }

}
