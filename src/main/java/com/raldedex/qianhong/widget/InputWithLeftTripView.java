/*
 * Pairs a text label with an EditText. Callers set the label, hint, input type and text, and read
 * the typed value back trimmed.
 */
package com.raldedex.qianhong.widget;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.TextView;

import com.raldedex.qianhong.R;

public class InputWithLeftTripView extends ConstraintLayout {

    private TextView v_left_trip;
    private EditText v_input_text;
    public InputWithLeftTripView(Context context) {
        super(context);
        init();
    }

    public InputWithLeftTripView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InputWithLeftTripView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.weight_input_tittle, this);
        v_left_trip = findViewById(R.id.v_left_trip);
        v_input_text = findViewById(R.id.v_input_text);
    }

    public void setLeftTriptext(String text){
        v_left_trip.setText(text);
    }

    /**
     * type is an android.text.InputType value such as InputType.TYPE_CLASS_NUMBER, and the hint is
     * set first through the one-argument overload.
     */
    public void setInputHintText(String text,int type){
        setInputHintText(text);
        v_input_text.setInputType(type);
    }

    public void setInputHintText(String text){
        v_input_text.setHint(text);
    }

    public void setInputText(String text){
        v_input_text.setText(text);
    }

    /**
     * Leading and trailing whitespace is dropped, so "  12 " comes back as "12" and input of only
     * spaces comes back as an empty string.
     */
    public String getInputText() {
        return v_input_text.getText().toString().trim();
    }
}
