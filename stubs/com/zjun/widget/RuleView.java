// Stand-in for RuleView (com.zjun.widget), a weight ruler: a plain SeekBar from 0 to 1000
// (grams), starting at 100, that reports each value change through OnValueChangedListener.
package com.zjun.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

public class RuleView extends SeekBar {

    public interface OnValueChangedListener {
        void onValueChanged(float value);
    }

    private OnValueChangedListener mListener;

    public RuleView(Context context) {
        this(context, null);
    }

    public RuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(1000);
        setProgress(100);
        setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (mListener != null) {
                    mListener.onValueChanged(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        mListener = listener;
    }

    /** Moves the ruler to a weight; the listener hears it when the value changes. */
    public void setCurrentValue(float currentValue) {
        setProgress((int) currentValue);
    }
}
