/*
 * Draws the text for each visible wheel item at its transformed centre, with a fade and a separate
 * colour for the centred item. It also draws two divider lines that frame the centre slot.
 */
package chen.you.wheel;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

class TextWheelDecoration extends WheelDecoration {

    private final int textColor;
    private final int textColorCenter;
    private final int dividerSize;

    private final Paint textPaint;
    private final Paint dividerPaint;
    private final ItemAdapter adapter;
    private final float textBaseline;

    TextWheelDecoration(ItemAdapter adapter, int halfItemCount, float anglePerItem, int gravity,
                        int textColor, int textColorCenter, float textSize, int dividerColor, int dividerSize) {
        super(halfItemCount, anglePerItem, adapter.itemSize, gravity);
        this.textColor = textColor;
        this.textColorCenter = textColorCenter;
        this.dividerSize = dividerSize;
        this.adapter = adapter;

        textPaint = new Paint();
        // 设置抗锯齿
        textPaint.setAntiAlias(true);
        // 设置文字大小
        textPaint.setTextSize(textSize);
        textPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Font top is negative and bottom positive around the baseline, so this is the offset from
        // the baseline to the centre of the glyph box; e.g. top -40 and bottom 10 give -15, and
        // drawing at centreY + 15 centres the text vertically.
        textBaseline = (fontMetrics.bottom + fontMetrics.top) / 2;

        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(dividerColor);
    }

    @Override
    void drawDividers(Canvas c, Rect recyclerRect, boolean isToVertical) {
        // 绘画分割线, 以中间为准, 两条线相距 dividerSize
        if (isToVertical) {
            float centerY = recyclerRect.height() / 2f;
            // The lines sit dividerSize apart around the rect's middle, shifted by its top, since
            // bottom minus height equals top; e.g. top 0, height 452 and dividerSize 90 give lines
            // at 181 and 271.
            float y1 = (centerY - (float)dividerSize / 2) + recyclerRect.top;
            c.drawLine(recyclerRect.left, y1, recyclerRect.right, y1, dividerPaint);
            float y2 = (centerY + (float) dividerSize / 2) + recyclerRect.bottom - recyclerRect.height();
            c.drawLine(recyclerRect.left, y2, recyclerRect.right, y2, dividerPaint);
        } else {
            float centerX = recyclerRect.width() / 2f;
            float x1 = (centerX - (float)dividerSize / 2) + recyclerRect.left;
            c.drawLine(x1, recyclerRect.top, x1, recyclerRect.bottom, dividerPaint);
            float x2 = (centerX + (float) dividerSize / 2) + recyclerRect.right - recyclerRect.width();
            c.drawLine(x2, recyclerRect.top, x2, recyclerRect.bottom, dividerPaint);
        }
    }

    @Override
    void drawItem(Canvas c, Rect itemRect, int adapterPosition, int alpha, boolean isCenter, boolean isToVertical) {
        String text = adapter.getItemText(adapterPosition);
        // setColor also resets alpha to the colour's own alpha, so setAlpha must come after it for
        // the fade to apply.
        textPaint.setColor(isCenter ? textColorCenter : textColor);
        textPaint.setAlpha(alpha);
        c.drawText(text, itemRect.exactCenterX(), itemRect.exactCenterY() - textBaseline, textPaint);
    }
}
