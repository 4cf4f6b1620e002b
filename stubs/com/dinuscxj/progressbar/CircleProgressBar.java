// Stand-in for CircleProgressBar (com.dinuscxj.progressbar): a ring around whatever sits in its
// middle, with the progress drawn over it as an arc from the top, clockwise; setMax and
// setProgress as a ProgressBar's.
package com.dinuscxj.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRing = new RectF();
    private int mMax = 100;
    private int mProgress;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    /**
     * The attributes go only to View and none of the library's own XML attributes are read, so the
     * stroke is always 4dp and the colours are those fixed in onDraw.
     */
    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setMax(int max) {
        mMax = max;
        invalidate();
    }

    public void setProgress(int progress) {
        mProgress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = mPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight()) - stroke;
        float left = (getWidth() - size) / 2;
        float top = (getHeight() - size) / 2;
        mRing.set(left, top, left + size, top + size);
        mPaint.setColor(0x33FFFFFF);
        canvas.drawOval(mRing, mPaint);
        if (mMax > 0 && mProgress > 0) {
            mPaint.setColor(0xFF0FC583);
            canvas.drawArc(mRing, -90, 360f * Math.min(mProgress, mMax) / mMax, false, mPaint);
        }
    }
}
