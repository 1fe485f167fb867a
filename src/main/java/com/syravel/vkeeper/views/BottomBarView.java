/*
 * Draws the badge over the image in onDraw. setMessageCount stores the count and invalidates the
 * view, so the next draw shows the new count. Counts above 99 read 99+, and zero or negative
 * counts leave only the icon.
 */
package com.syravel.vkeeper.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Icon (android:src) with a red unread-count badge in its top right corner; no badge at 0.
 */
public class BottomBarView extends ImageView {
    private int messageCount;
    private Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BottomBarView(Context context) {
        this(context, null);
    }

    public BottomBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        badgePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // Sized at 10 scaled pixels, so the text follows the user's font size setting.
        textPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setMessageCount(int count) {
        this.messageCount = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (messageCount > 0) {
            String text = messageCount > 99 ? "99+" : String.valueOf(messageCount);
            // The radius is 8 dp and the circle touches the top and right edges; at density 2 the
            // radius is 16 px and the centre sits 16 px in from the right and 16 px down.
            float radius = 8 * getResources().getDisplayMetrics().density;
            float cx = getWidth() - radius;
            canvas.drawCircle(cx, radius, radius, badgePaint);
            // The text's baseline sits so that the digits are centred vertically in the circle.
            float baseline = radius - (textPaint.descent() + textPaint.ascent()) / 2;
            canvas.drawText(text, cx, baseline, textPaint);
        }
    }
}
