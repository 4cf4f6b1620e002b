// Stand-in for MPAndroidChart's LimitLine (a chart renderer, not rebuilt here).
package com.github.mikephil.charting.components;

public class LimitLine extends ComponentBase {

    public enum LimitLabelPosition {
        LEFT_TOP
    }

    private final float mLimit;
    private float mLineWidth = 1f;
    private int mLineColor = 0xFFFF0000;
    private LimitLabelPosition mLabelPosition = LimitLabelPosition.LEFT_TOP;
    private float[] mDash;

    public LimitLine(float limit) {
        mLimit = limit;
    }

    public void setLineWidth(float width) {
        // Stored raw here, while MPAndroidChart clamps the width to 0.2–12 and converts it from dp
        // to pixels.
        mLineWidth = width;
    }

    public void setLineColor(int color) {
        mLineColor = color;
    }

    public void setLabelPosition(LimitLabelPosition position) {
        mLabelPosition = position;
    }

    public void enableDashedLine(float lineLength, float spaceLength, float phase) {
        mDash = new float[]{lineLength, spaceLength, phase};
    }
}
