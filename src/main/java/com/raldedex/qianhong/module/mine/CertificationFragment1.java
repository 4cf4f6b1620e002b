/*
 * Checks a phone number and an SMS code. When Next is tapped, both must be non-empty and the code
 * must be exactly 4 characters long before the host CertificationActivity is asked to advance a
 * step. The SMS view asks for the current phone number when a code is sent.
 */
package com.raldedex.qianhong.module.mine;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.base.parent.BaseFragment;
import com.raldedex.qianhong.base.utils.ToastUtil;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.widget.TextInputInputView;

public class CertificationFragment1 extends BaseFragment {
    private TextInputInputView v_certification_phone;
    private TextInputInputView v_certification_sms;
    private TextView v_certification_next;
    private TextView v_certification_agreement;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mine_fragment_certification1, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        v_certification_phone = findViewById(R.id.v_certification_phone);
        v_certification_sms = findViewById(R.id.v_certification_sms);
        v_certification_next = findViewById(R.id.v_certification_next);

        v_certification_phone.setPhoneNoIconStyle();
        v_certification_phone.setPhoneTextStyleRZ();
        v_certification_sms.setCheckSmsStyleRZ();
        v_certification_phone.setLineVisibility(View.GONE);
        v_certification_sms.setLineVisibility(View.GONE);
        // The supplier is called when sending, so the code goes to whatever number is typed at
        // that moment, not a value captured here.
        v_certification_sms.setOnSendSMS(() -> v_certification_phone.getValue());
        v_certification_next.setOnClickListener(view -> {
            // The checks run in order, and the first failing one shows its toast and returns
            // without advancing.
            if (ValidateUtil.isEmpty(v_certification_phone.getValue())) {
                ToastUtil.toastShort("手机号码不能为空");
                return;
            }
            if (ValidateUtil.isEmpty(v_certification_sms.getValue())) {
                ToastUtil.toastShort("请输入正确的验证码");
                return;
            }
            // Only the length is checked. For example, "123" and "12345" are rejected, while any 4
            // characters pass.
            if (v_certification_sms.getValue().length() != 4) {
                ToastUtil.toastShort("请输入正确的验证码");
                return;
            }
            ((CertificationActivity) getActivity()).addCurrentStep();
        });
    }
}
