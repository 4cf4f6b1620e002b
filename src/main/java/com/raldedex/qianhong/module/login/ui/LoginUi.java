/*
 * Binds the login screen's views and switches them among three layouts: password login, SMS-code
 * login and registration, plus a bind-phone form of password login. Each mode method sets field
 * visibility, input styles, labels and title. LoginActivity reads the main button and register
 * labels to decide what a click does, so the text set here also acts as state. The privacy
 * checkbox and link appear only in registration, where the checkbox also recolors the main button.
 */
package com.raldedex.qianhong.module.login.ui;

import android.graphics.Paint;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.module.web.WebViewActivity;
import com.raldedex.qianhong.widget.TextInputInputView;

public class LoginUi extends BaseUi {
    /**
     * Set only by setBindPhone; it swaps the button labels to their "绑定" forms in every mode.
     */
    public boolean mIsBindStatus;
    public TextInputInputView v_phone;
    public TextInputInputView v_password;
    public TextInputInputView v_sms;
    public TextView v_login_button;
    public TextView v_register;
    public TextView v_login_by_sms;
    private CheckBox v_privacy_agreement_cb;
    private TextView v_privacy_agreement;
    private static final String PRIVACYURL = "https://www.app.example/appShare/agreement_register.html";

    public LoginUi(BaseActivity baseActivity) {
        super(baseActivity);
        initView();
    }

    private void initView() {
        v_login_button = findViewById(R.id.v_login_button);
        v_phone = findViewById(R.id.v_phone);
        v_password = findViewById(R.id.v_password);
        v_sms = findViewById(R.id.v_sms);

        v_privacy_agreement_cb = findViewById(R.id.v_privacy_agreement_cb);
        v_privacy_agreement = findViewById(R.id.v_privacy_agreement);

        setTitle("登录");
        setBackAction(true);
        setTitleBackgroundTransparent();

        // Clicks go to the base click handler, which LoginActivity receives through its onClick.
        v_login_button.setOnClickListener(getBaseOnclick());
        findViewById(R.id.v_login_qq).setOnClickListener(getBaseOnclick());
        findViewById(R.id.v_login_weibo).setOnClickListener(getBaseOnclick());
        findViewById(R.id.v_login_weixin).setOnClickListener(getBaseOnclick());
        v_register = findViewByIdAndSetClick(R.id.v_register);
        v_login_by_sms = findViewByIdAndSetClick(R.id.v_login_by_sms);


        // The phone is read when the send action fires, not now, so the current input is used.
        v_sms.setOnSendSMS(() -> v_phone.getValue());
        v_privacy_agreement.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        v_privacy_agreement.setOnClickListener(v -> {
            WebViewActivity.actionStart(v.getContext(), "", PRIVACYURL);
        });
    }

    public boolean getIsAgreePrivacy() {
        return v_privacy_agreement_cb.isChecked();
    }

    // 密码登录
    public void setLoginByPwd() {
        // Password mode hides the code field and the privacy controls. The mode link reads "短信登录"
        // so the next tap switches to SMS mode.
        v_phone.setPhoneIconStyle();
        v_password.setPasswordIconStyle();

        v_phone.setVisibility(View.VISIBLE);
        v_password.setVisibility(View.VISIBLE);
        v_sms.setVisibility(View.GONE);

        // The register label "注册" tells LoginActivity that a login mode is showing.
        v_login_by_sms.setText("短信登录");
        v_register.setText("注册");
        setTitle("登录");
        if (mIsBindStatus) {
            v_login_button.setText("绑定登录");
        } else {
            v_login_button.setText("登录");
        }
        v_privacy_agreement_cb.setVisibility(View.GONE);
        v_privacy_agreement.setVisibility(View.GONE);

        v_login_by_sms.setVisibility(View.VISIBLE);
    }


    // 短信登录
    public void setLoginBySms() {
        v_phone.setPhoneTextStyle();
        v_sms.setCheckSmsStyle();

        v_phone.setVisibility(View.VISIBLE);
        v_password.setVisibility(View.GONE);
        v_sms.setVisibility(View.VISIBLE);

        v_register.setText("注册");
        setTitle("登录");
        if (mIsBindStatus) {
            v_login_button.setText("绑定登录");
        } else {
            v_login_button.setText("登录");
        }
        // The mode link now reads "密码登录" for switching back.
        v_login_by_sms.setText("密码登录");
        v_privacy_agreement_cb.setVisibility(View.GONE);
        v_privacy_agreement.setVisibility(View.GONE);

        v_login_by_sms.setVisibility(View.VISIBLE);
    }

    // 注册
    public void setRegister() {
        v_phone.setPhoneTextStyle();
        v_password.setPasswordTextStyle();
        v_sms.setCheckSmsStyle();

        v_phone.setVisibility(View.VISIBLE);
        v_password.setVisibility(View.VISIBLE);
        v_sms.setVisibility(View.VISIBLE);

        // The register label "登录" lets LoginActivity return to password login.
        v_register.setText("登录");
        setTitle("注册");
        if (mIsBindStatus) {
            v_login_button.setText("绑定注册");
        } else {
            v_login_button.setText("注册");
        }

        // The button starts grey and changes only when the checkbox changes. Each call sets a new
        // listener that replaces the previous one.
        v_login_button.setBackgroundResource(R.color.color_999999);
        v_privacy_agreement_cb.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                v_login_button.setBackgroundResource(R.drawable.ripple_r3_coloraccent);
            } else {
                v_login_button.setBackgroundResource(R.drawable.bg_rectangle_r3_999999);
            }
        });

        v_privacy_agreement_cb.setVisibility(View.VISIBLE);
        v_privacy_agreement.setVisibility(View.VISIBLE);

        // The mode link is hidden so registration cannot switch to SMS login directly.
        v_login_by_sms.setVisibility(View.GONE);
    }

    // 绑定手机号
    public void setBindPhone() {
        // The flag is set before setLoginByPwd so the button reads "绑定登录". The title is set after
        // because setLoginByPwd resets it to "登录".
        mIsBindStatus = true;
        setLoginByPwd();
        setTitle("绑定手机号");
    }


}
