/*
 * Draws a smoothed line chart of up to seven integer values, with horizontal grid lines, a
 * gradient fill under the curve and a text label under each point. setData stores the lists and
 * asks for a redraw. onDraw then runs a fixed pipeline: computeMax picks the vertical range,
 * computeScale turns it into pixels per unit and the horizontal step, and computePoints maps the
 * values to screen positions. The drawing methods then read those shared fields. onMeasure must
 * have run first so that viewWidth and viewHeight are set, and curvePath is built by drawCurve and
 * then extended by drawShadow.
 */
package com.garrilix.ydyb.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ShadowGraphView extends View {
    /**
     * Fraction of half the distance between neighbouring points that is used as a Bezier control
     * offset; 0 would give straight segments.
     */
    private float smoothness = 0.36f;
    private List<Integer> values;
    /**
     * Number of horizontal grid levels (including the zero line)
     */
    int gridCount = 5;
    /**
     * Labels drawn below each point
     */
    private List<String> labels;
    private Paint lineValuePaint, valuePaint, accentPaint, labelPaint, strokePaint;
    private Path curvePath;
    private float bottomMargin;
    /**
     * Screen positions from computePoints, rebuilt on each draw; drawCurve copies them into points
     * and drawShadow reads both lists.
     */
    private List<PointF> positions;
    private List<PointF> points;
    private float maxValue;
    private float viewWidth;
    private float viewHeight;
    private float yScale;
    private float stepX;
    private Paint bgLinePaint;
    private Paint backgroundPaint;
    private Paint shadow;

    public ShadowGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints();
    }

     /**
      * Builds one cubic segment per pair of neighbours. The first control point continues the
      * previous segment's tangent from the earlier point, and the second pulls back from the
      * current point along the tangent from its previous to its next neighbour. Example with pre
      * (0,100), point (40,60) and next (80,60): asistx = 80/2*0.36 = 14.4 and asisty = -40/2*0.36
      * = -7.2, so the second control is (25.6, 67.2).
      */
     private void drawCurve(Canvas canvas) {
        if (positions == null || positions.size() == 0) {
            return;
        }
        if (points == null) {
            points = new ArrayList<>();
        } else {
            points.clear();
        }
        points.addAll(positions);
        curvePath.reset();
        curvePath.moveTo(points.get(0).x, points.get(0).y);
        float asistx = 0.0f;
        float asisty = 0.0f;
        for (int i = 1; i < points.size(); i++) {
            PointF point = points.get(i);
            PointF pre = points.get(i - 1);
            float prex = pre.x + asistx;
            float prey = pre.y + asisty;
            // The last point has no successor, so it uses itself as next, which shortens its
            // tangent.
            PointF nextPoint = points.get(i + 1 < points.size() ? i + 1 : i);
            asistx = (nextPoint.x - pre.x) / 2 * smoothness;
            asisty = (nextPoint.y - pre.y) / 2 * smoothness;
            float endx = point.x - asistx;
            float endy = point.y;
            // When the first control already sits at the point's height, the second control stays
            // level so that the segment ends flat.
            if (prey != endy) {
                endy = point.y - asisty;
            }
             curvePath.cubicTo(prex, prey, endx, endy, point.x, point.y);
         }
        canvas.drawPath(curvePath, lineValuePaint);

        for (int i = 0; i < points.size(); i++) {
            float px = points.get(i).x;
            float py = points.get(i).y;
            int valuee = 0;
            if (i < values.size()) {
                valuee = values.get(i);
            }
            String value = String.valueOf(valuee);
            Rect valueRect = new Rect();
            valuePaint.getTextBounds(value, 0, value.length(), valueRect);
            Rect labelRect = new Rect();
            // Each label is centred horizontally on its point's x and drawn 2dp above the view's
            // bottom edge.
            if (i < labels.size()) {
                labelPaint.getTextBounds(labels.get(i), 0, labels.get(i).length(), labelRect);
                canvas.drawText(labels.get(i), px - labelRect.width() / 2, viewHeight - dpToPx(2), labelPaint);
            }
        }
        // Must run after the stroke is drawn, because it appends closing edges to curvePath;
        // running it earlier would stroke those edges too.
        drawShadow(canvas,points);
    }

    /**
     * Computes the on-screen position of each of the 7 values.
     */
    private void computePoints() {
         // Places point i at x = stepX + 4*stepX*i + 13dp. For example, with a width of 280 and
         // stepX 10, the x positions run 10, 50 … 250, plus the margin. A value of 0 lands on
         // viewHeight - bottomMargin, and larger values rise by yScale per unit.
         int margin = dpToPx(13);
        if (positions == null) {
            positions = new ArrayList<>();
        } else {
            positions.clear();
        }
        for (int i = 0; i < 7; i++) {
            float x = stepX + stepX * (4) * i;
            float value = 0;
            if (i < values.size()) {
                value = values.get(i);
            }
            float positionY = viewHeight - yScale * value;
            positions.add(new PointF(x + margin, positionY - bottomMargin));
        }
    }

    /**
     * Returns 2000 when no value reaches 2000, otherwise 12000; for example, [500, 1500] gives
     * 2000 and [3000] gives 12000. Entries above 12000 are overwritten with 12000 in the caller's
     * list itself.
     */
    public float computeMax(List<Integer> values) {
        maxValue = 0;
        for (int i = 0; i < 7; i++) {
            Integer value = 0;
            if (i < values.size()) {
                value = values.get(i);
            }
            if (maxValue < value) {
                maxValue = value;
            }
            if (value > 12000) {
                values.set(i, 12000);
            }
        }
        if (maxValue < 2000) {
            maxValue = 2000;
        } else {
            maxValue = 12000;
        }
        return maxValue;
    }

    private void computeScale() {
        Rect valueRect = new Rect();
        labelPaint.getTextBounds("\u5206", 0, 1, valueRect);
        if (maxValue != 0) {
            // Leaves room below for bottomMargin and above for two glyph heights. stepX divides
            // the width into 28 slots, so 7 points spaced 4 slots apart fit.
            yScale = (viewHeight - bottomMargin - valueRect.height() * 2) / maxValue;
            stepX = viewWidth / 28.0f;
        }
    }

    private void initPaints() {
        valuePaint = new Paint();
        valuePaint.setColor(Color.parseColor("#17CAAA"));
        valuePaint.setAntiAlias(true);
        valuePaint.setTextSize(dpToPxInContext(getContext(), 12));
        valuePaint.setStrokeWidth(dpToPxInContext(getContext(), 1));


        accentPaint = new Paint();
        accentPaint.setColor(Color.parseColor("#FFBABA"));
        accentPaint.setAntiAlias(true);

        labelPaint = new Paint();
        labelPaint.setColor(Color.parseColor("#999999"));
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(dpToPxInContext(getContext(), 11));

        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        strokePaint.setColor(Color.parseColor("#8BE4D4"));
        strokePaint.setStrokeWidth(dpToPxInContext(getContext(), 2));
        strokePaint.setStyle(Paint.Style.STROKE);


        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.WHITE);
        backgroundPaint.setStyle(Paint.Style.FILL);
        shadow = new Paint();
        shadow.setAntiAlias(true);
        shadow.setColor(0x50FFFFFF);
        shadow.setStyle(Paint.Style.FILL);
        // Height in px reserved under the zero level, used by every y calculation.
        bottomMargin=dpToPx(35);
        lineValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        lineValuePaint.setColor(Color.parseColor("#F59696"));
        lineValuePaint.setStrokeWidth(dpToPxInContext(getContext(), 3));
        lineValuePaint.setStyle(Paint.Style.STROKE);
        lineValuePaint.setStrokeCap(Paint.Cap.ROUND);
        bgLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgLinePaint.setStyle(Paint.Style.STROKE);
        bgLinePaint.setStrokeCap(Paint.Cap.ROUND);
        bgLinePaint.setColor(Color.parseColor("#DDDDDD"));
        bgLinePaint.setStrokeWidth(dpToPx(0.5f));

        curvePath = new Path();

    }

    private void drawZeroLine(Canvas canvas) {

        Rect valueRect = new Rect();
        bgLinePaint.getTextBounds("0", 0, 1, valueRect);
        // The "0" label is placed relative to bottomMargin, while the line uses a fixed 15dp
        // offset from the bottom.
        canvas.drawText("0", 0, viewHeight - bottomMargin-valueRect.height() / 2, labelPaint);
        canvas.drawLine(0, viewHeight - dpToPx(15) - valueRect.height() / 2, viewWidth, viewHeight - dpToPx(15) - valueRect.height() / 2, bgLinePaint);
     }

    private void drawGrid(Canvas canvas) {
        Rect valueRect = new Rect();
        bgLinePaint.getTextBounds("0", 0, 1, valueRect);
        for (int i = 1; i < gridCount; i++) {
            // With maxValue 2000 and gridCount 5, the labelled levels are 500, 1000, 1500 and
            // 2000; level 0 is drawn by drawZeroLine.
            float value = maxValue / (float) (gridCount - 1) * i;
            float y = viewHeight - yScale * value;
            canvas.drawText(((int) value) + "", 0, y - bottomMargin - valueRect.height() / 2-dpToPx(4), labelPaint);
            canvas.drawLine(0, y - bottomMargin, viewWidth, y - bottomMargin, bgLinePaint);

        }
    }

    private void drawShadow(Canvas canvas, List<PointF> points) {
        int colors[] = {Color.parseColor("#FFDADA"), Color.parseColor("#FFDADA"), Color.parseColor("#ffffff")};
        // The vertical gradient spans the view's full measured height, with colour stops at 50%,
        // 65% and 85%.
        LinearGradient linearGradient = new LinearGradient(0, 0, 0, getMeasuredHeight(), colors, new float[]{0.5f, 0.65f, 0.85f}, Shader.TileMode.REPEAT);
        shadow.setShader(linearGradient);
        if (points.size() > 0 && positions != null && positions.size() > 0) {
            // Drops from the last point straight down to the zero level, runs back to the first
            // point's x, and closes the shape for filling.
            curvePath.lineTo(positions.get(points.size() - 1).x, viewHeight - bottomMargin);
            curvePath.lineTo(positions.get(0).x, viewHeight - bottomMargin);
            curvePath.close();
            canvas.drawPath(curvePath, shadow);
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (values == null || labels == null) {
            return;
        }
        // Any exception raised while drawing is printed and the frame stays partly drawn.
        try {
            maxValue = computeMax(values);
            computeScale();
            computePoints();
            drawZeroLine(canvas);
            drawGrid(canvas);
            drawCurve(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Caches the measured size that the scale, point and grid calculations rely on.
        viewHeight = this.getMeasuredHeight();
        viewWidth = this.getMeasuredWidth();

    }

    /**
     * Keeps references to the caller's lists without copying them. A redraw is requested only when
     * both lists are non-empty.
     */
    public void setData(List<Integer> values, List<String> labels) {
        this.values = values;
        this.labels = labels;
        if (values != null && values.size() > 0 && labels != null && labels.size() > 0) {
            invalidate();
        }
    }

    public int dpToPx(float dpValue) {
        final float scale = this.getResources().getDisplayMetrics().density;
        // Rounds to the nearest pixel; for example, 13dp at density 2.75 gives 35.75 + 0.5, which
        // truncates to 36.
        return (int) (dpValue * scale + 0.5f);
    }


    public int dpToPxInContext(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }



}
