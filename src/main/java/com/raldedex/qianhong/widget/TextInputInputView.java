/*
 * Builds a login-style form field from a label, a left icon, an EditText, a password-visibility
 * icon, a bottom line with a hint, and an SMS button. The set...Style methods turn one instance
 * into a phone, password, SMS-code, invite-code or read-only field, and each changes only the
 * views it names, so the rest keep their layout or earlier state. The SMS button asks OnSendSms
 * for the number, sends a verification request through UserModel.sendVerify, then runs a 60-second
 * countdown. countDownTimer and mSending together decide whether a tap may send, and
 * onDetachedFromWindow stops the countdown.
 */
package com.raldedex.qianhong.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.model.UserModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.utils.ToastUtil;
import com.raldedex.qianhong.base.utils.ValidateUtil;

import java.util.Map;

public class TextInputInputView extends ConstraintLayout implements View.OnClickListener{

    private TextView v_name;
    private ImageView v_left_icon;
    private EditText v_input_text;
    private ImageView v_right_icon;
    private View v_bottom_line;
    private TextView v_bottom_hint;

    private TextView v_right_sms;
    private String mVerifyCode;
    private CountDownTimer countDownTimer;
    private boolean mSending;

    /**
     * The number is requested on each SMS tap, so this must be set before the button can be
     * tapped, because the click handler calls it without a check.
     */
    private OnSendSms mOnSendSms;

    public void setOnSendSMS(OnSendSms onSendSMS) {
        mOnSendSms = onSendSMS;
    }

    public TextInputInputView(Context context) {
        super(context);
        init();
    }

    public TextInputInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextInputInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.weight_text_input, this);
        v_name = findViewById(R.id.v_name);
        v_left_icon = findViewById(R.id.v_left_icon);
        v_input_text = findViewById(R.id.v_input_text);
        v_right_icon = findViewById(R.id.v_right_icon);
        v_bottom_line = findViewById(R.id.v_bottom_line);
        v_bottom_hint = findViewById(R.id.v_bottom_hint);

        v_right_sms = findViewById(R.id.v_right_sms);
        v_right_icon = findViewById(R.id.v_right_icon);
        // Taps on the right icon go to this view's onClick, which switches the password between
        // hidden and shown.
        v_right_icon.setOnClickListener(this);

        // The bottom line turns white while the field has focus and returns to the text_hint
        // colour when focus leaves.
        v_input_text.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v_bottom_line.setBackgroundColor(0xFFffffff);
                } else {
                    v_bottom_line.setBackgroundResource(R.color.text_hint);
                }
            }
        });

        v_right_sms.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A non-null timer means a countdown is running, and mSending that a request is on
                // its way. Taps do nothing until the request fails or onFinish sets the timer back
                // to null.
                if (countDownTimer == null && !mSending) {
                    String phone = mOnSendSms.getPhone();
                    // Only a non-empty 11-character number passes. A 10-digit entry shows a toast
                    // and returns before mSending is set, so the user can correct it and tap
                    // again.
                    if (ValidateUtil.isEmpty(phone) || phone.length() != 11) {
                        ToastUtil.toastShort("请填写正确的手机号");
                        return;
                    }
                    // The flag is raised before the request starts, so repeat taps while it is
                    // pending are ignored, and both onSuccess and onError lower it.
                    mSending = true;
                    new BaseAsyncTask<Map>(){
                        @Override
                        protected APIResponse<Map> doWorkBackground() throws Exception {
                            return UserModel.sendVerify(phone);
                        }

                        @Override
                        protected void onSuccess(APIResponse<Map> response) {
                            mSending = false;
                            v_right_sms.setBackgroundResource(R.drawable.bg_rectangle_r3_999999);
                            // The countdown lasts 60,000 ms with a 1,000 ms interval, so the label
                            // changes roughly once a second.
                            countDownTimer = new CountDownTimer(60*1000,1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    if (getContext() != null) {
                                        // Whole seconds are found by truncating, so 42700 ms left
                                        // gives 42 and the label 已发送(42).
                                        String str = String.valueOf((int) (millisUntilFinished / 1000));
                                        v_right_sms.setText("已发送(" + str + ")");
                                    }
                                }
                                @Override
                                public void onFinish() {
                                    if (getContext() != null) {
                                        v_right_sms.setBackgroundResource(R.drawable.bg_rectangle_r3_coloraccent);
                                        v_right_sms.setText("发验证码");
                                        // Clearing the timer here, along with resetting the
                                        // background and label, is what lets the next tap send
                                        // again.
                                        countDownTimer = null;
                                    }
                                }
                            };
                            countDownTimer.start();
                        }

                        @Override
                        protected void onError(@Nullable Exception exception) {
                            super.onError(exception);
                            // No countdown starts after a failure, so once the flag drops the
                            // button accepts the next tap straight away.
                            mSending = false;
                        }
                    }.start(getContext());
                }
            }
        });
    }

    /**
     * Like the other style methods, this replaces the whole filter list through setFilters, so the
     * last style applied sets the length cap. Here the cap is 11 characters, which matches the
     * length check made before an SMS is sent.
     */
    public void setPhoneIconStyle() {
        v_left_icon.setVisibility(VISIBLE);
        v_left_icon.setImageResource(R.mipmap.ic_login_phone);
        v_input_text.setHint(R.string.login_phone_num_hint);
        v_input_text.setInputType(InputType.TYPE_CLASS_NUMBER);
        v_input_text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        v_name.setVisibility(GONE);
    }

    public void setPhoneNoIconStyle() {
        v_left_icon.setVisibility(GONE);
        v_input_text.setHint(R.string.login_phone_num_hint);
        v_input_text.setInputType(InputType.TYPE_CLASS_NUMBER);
        v_input_text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        v_input_text.setTextSize(15);
        v_name.setVisibility(GONE);
        v_bottom_hint.setVisibility(GONE);
    }

    /**
     * This variant has a visible name label, a fixed "86+" hint and 15sp text.
     */
    public void setPhoneTextStyleRZ(){
        v_name.setVisibility(VISIBLE);
        v_name.setText(getResources().getText(R.string.login_phone_num));
        v_input_text.setHint("86+");
        v_input_text.setTextSize(15);
        v_input_text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        v_input_text.setInputType(InputType.TYPE_CLASS_NUMBER);
        v_left_icon.setVisibility(GONE);
    }

    /**
     * Shows the SMS button with its starting label and caps the code at 4 characters.
     */
    public void setCheckSmsStyleRZ(){
        v_name.setVisibility(VISIBLE);
        v_name.setText(getResources().getText(R.string.login_sms));
        v_input_text.setTextSize(15);
        v_input_text.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);

        v_right_sms.setVisibility(VISIBLE);
        v_right_sms.setText("获取验证码");
        v_left_icon.setVisibility(GONE);
        v_input_text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});

    }

    public void setPhoneTextStyle() {
        v_name.setVisibility(VISIBLE);
        v_name.setText(getResources().getText(R.string.login_phone_num));
        v_input_text.setHint(R.string.login_phone_num_hint);
        v_input_text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        v_input_text.setInputType(InputType.TYPE_CLASS_NUMBER);
        v_left_icon.setVisibility(GONE);
    }

    /**
     * The input type ends as TYPE_CLASS_TEXT | TYPE_TEXT_VARIATION_PASSWORD, the exact value
     * onClick treats as hidden, so the first tap on the eye icon reveals the text.
     */
    public void setPasswordIconStyle() {
        v_left_icon.setVisibility(VISIBLE);
        v_left_icon.setImageResource(R.mipmap.ic_login_password);
        v_input_text.setHint(R.string.login_password_hint);
        v_input_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        v_right_icon.setVisibility(VISIBLE);
        v_right_icon.setImageResource(R.mipmap.ic_login_look);
        v_input_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        v_input_text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
        v_name.setVisibility(GONE);
    }

    public void setPasswordTextStyle() {
        v_name.setVisibility(VISIBLE);
        v_name.setText(getResources().getText(R.string.login_password));
        v_input_text.setHint(R.string.login_password_hint);
        v_input_text.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        v_right_icon.setVisibility(VISIBLE);
        v_left_icon.setVisibility(GONE);
        v_right_icon.setImageResource(R.mipmap.ic_login_look);
        v_input_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        v_input_text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
    }

    /**
     * Shows the SMS button without changing its label, so it keeps the text from the layout or
     * from an earlier call.
     */
    public void setCheckSmsStyle() {
        v_name.setVisibility(VISIBLE);
        v_name.setText(getResources().getText(R.string.login_sms));
        v_input_text.setHint(R.string.login_sms_hint);
        v_input_text.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        v_right_sms.setVisibility(VISIBLE);
        v_input_text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
    }

    /**
     * Invite codes are capped at 30 characters.
     */
    public void setInviteCodeStyle() {
        v_name.setVisibility(VISIBLE);
        v_name.setText(getResources().getText(R.string.login_invite_code));
        v_input_text.setHint(R.string.login_invite_code_hint);
        v_input_text.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        v_input_text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
    }

    /**
     * Makes the field display-only: there is no cursor and it cannot take focus by key or by
     * touch, so the keyboard does not open for it and its text comes from setValue.
     */
    public void setCommonStyle(String nameStr, String hint) {
        v_name.setVisibility(VISIBLE);
        v_name.setText(nameStr);
        v_input_text.setCursorVisible(false);
        v_input_text.setFocusable(false);
        v_input_text.setFocusableInTouchMode(false);
        v_input_text.setHint(hint);
        v_input_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the inner EditText is passed to the listener set on this whole view
                // through callOnClick, and with no listener registered the tap is dropped.
                if (TextInputInputView.this.hasOnClickListeners()) {
                    callOnClick();
                }
            }
        });
        v_bottom_line.setBackgroundColor(getResources().getColor(R.color.color_ffffff));
    }


    /**
     * Only the right icon is handled here. From hidden (TYPE_CLASS_TEXT |
     * TYPE_TEXT_VARIATION_PASSWORD), a tap switches to TYPE_TEXT_VARIATION_VISIBLE_PASSWORD and
     * the unlook icon, and because that value differs, the next tap goes back to hidden with the
     * look icon. Any other input type counts as shown, so the first tap hides the text.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.v_right_icon) {
            if (v_input_text.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                v_input_text.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                v_right_icon.setImageResource(R.mipmap.ic_login_unlook);
            } else {
                v_right_icon.setImageResource(R.mipmap.ic_login_look);
                v_input_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }
    }

    /**
     * Returns the text untrimmed, or "" when the EditText holds no text object.
     */
    public String getValue() {
        if (v_input_text.getText() == null) {
            return "";
        }
        return v_input_text.getText().toString();
    }

    public void setValue(String text) {
        v_input_text.setText(text);
    }

    /**
     * Takes a View visibility constant and applies it to both the bottom line and the bottom hint.
     */
    public void setLineVisibility(int visibility){
        v_bottom_line.setVisibility(visibility);
        v_bottom_hint.setVisibility(visibility);
    }

    public void setName(String name){
        v_name.setText(name);
    }

    /**
     * Implemented by whatever holds the phone number, and getPhone is read once per SMS tap.
     */
    public interface OnSendSms {
        String getPhone();
    }


    /**
     * Cancelling stops tick and finish callbacks from updating the views after detach; the button
     * is then reset as at the end of the countdown, so it can send again. Exceptions from cancel
     * are ignored.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (countDownTimer != null) {
            try {
                countDownTimer.cancel();
                countDownTimer.onFinish();
            } catch (Exception e) {
            }
        }
    }
}
