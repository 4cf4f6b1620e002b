/*
 * Gathers identity details for the first certification page: name, sex, ID number, ID expiry date,
 * and front and back ID photos. Each row opens an input dialog or picker. Its callback writes the
 * result both to the row's display text and to a public field, which CertificationActivity.upload
 * reads later. Next validates the displayed values and picked images, then asks the activity to
 * advance.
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
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.utils.SelectorUtils;
import com.raldedex.qianhong.widget.AddPicView;
import com.raldedex.qianhong.widget.SettingItemView;
import com.raldedex.qianhong.widget.dialog.InputDialog;

import java.util.ArrayList;
import java.util.List;

public class CertificationFragment2 extends BaseFragment implements View.OnClickListener {
    private SettingItemView v_coach_info_name;
    private SettingItemView v_coach_info_sex;
    private SettingItemView v_coach_info_id_num;
    private SettingItemView v_coach_info_term_of_validity;
    private AddPicView v_coach_info_id_front_pic;
    private AddPicView v_coach_info_id_back_pic;
    private TextView v_coach_info_next;

    /**
     * Public so CertificationActivity can read it directly; it is set only by this fragment's
     * dialog and picker callbacks.
     */
    public String mName;
    /**
     * Holds 1 or 2 once chosen and stays 0 until the sex picker confirms.
     */
    public int mSex;
    public String mIdNo;
    public String mTerm;
    /**
     * Local file paths of the full images (not thumbnails), which the activity later uploads.
     */
    public String mFrontImg;
    public String mBackImg;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mine_fragment_certification2, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        v_coach_info_name = findViewById(R.id.v_coach_info_name);
        v_coach_info_sex = findViewById(R.id.v_coach_info_sex);
        v_coach_info_id_num = findViewById(R.id.v_coach_info_id_num);
        v_coach_info_term_of_validity = findViewById(R.id.v_coach_info_term_of_validity);
        v_coach_info_id_front_pic = findViewById(R.id.v_coach_info_id_front_pic);
        v_coach_info_id_back_pic = findViewById(R.id.v_coach_info_id_back_pic);
        v_coach_info_next = findViewById(R.id.v_coach_info_next);

        v_coach_info_id_front_pic.setTipText("证件正面照");
        v_coach_info_id_back_pic.setTipText("证件反面照");

        // Uses only the first picked file. It stores the full path for upload and shows the
        // thumbnail in the view.
        v_coach_info_id_front_pic.setSuccessListener(albumFiles -> {
            mFrontImg = albumFiles.get(0).getPath();
            v_coach_info_id_front_pic.setImageRes(albumFiles.get(0).getThumbPath());
        });
        v_coach_info_id_back_pic.setSuccessListener(albumFiles -> {
            mBackImg = albumFiles.get(0).getPath();
            v_coach_info_id_back_pic.setImageRes(albumFiles.get(0).getThumbPath());
        });


        //入口
        v_coach_info_name.setOnClickListener(this);
        v_coach_info_sex.setOnClickListener(this);
        v_coach_info_id_num.setOnClickListener(this);
        v_coach_info_term_of_validity.setOnClickListener(this);
        v_coach_info_next.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.v_coach_info_name:
                userName();
                break;
            case R.id.v_coach_info_sex:
                userSex();
                break;
            case R.id.v_coach_info_id_num:
                idNo();
                break;
            case R.id.v_coach_info_term_of_validity:
                termOfValidity();
                break;
            case R.id.v_coach_info_next:
                checkNoNull();
                break;
        }
    }

    /**
     * Validates the rows' display text and the pickers' results rather than the m fields. It stops
     * at the first empty one with a matching toast, and advances only when all six are filled.
     */
    private void checkNoNull() {
        if (ValidateUtil.isEmpty(v_coach_info_name.getContentText())) {
            ToastUtil.toastShort(getString(R.string.mine_please_input_name));
            return;
        }
        if (ValidateUtil.isEmpty(v_coach_info_sex.getContentText())) {
            ToastUtil.toastShort(getString(R.string.mine_please_select_sex));
            return;
        }
        if (ValidateUtil.isEmpty(v_coach_info_id_num.getContentText())) {
            ToastUtil.toastShort(getString(R.string.mine_please_input_id_no));
            return;
        }
        if (ValidateUtil.isEmpty(v_coach_info_term_of_validity.getContentText())) {
            ToastUtil.toastShort(getString(R.string.mine_please_select_term));
            return;
        }
        if (ValidateUtil.isEmpty(v_coach_info_id_front_pic.getResult())) {
            ToastUtil.toastShort(getString(R.string.mine_please_select_front_img));
            return;
        }
        if (ValidateUtil.isEmpty(v_coach_info_id_back_pic.getResult())) {
            ToastUtil.toastShort(getString(R.string.mine_please_select_back_img));
            return;
        }
        ((CertificationActivity) getActivity()).addCurrentStep();
    }

    //姓名
    private void userName() {
        // Prefills the dialog with the current text, so reopening it edits the previous value.
        InputDialog.Build().title("请输入姓名").content(v_coach_info_name.getContentText())
                .resultListener((result) -> {
                    v_coach_info_name.setContentText(result);
                    mName = result;
                }).start(getFragmentManager());
    }

    //性别
    private void userSex() {
        List<String> sexList = new ArrayList<>();
        sexList.add("男");
        sexList.add("女");

        SelectorUtils selectorUtils = new SelectorUtils();
        selectorUtils.setOnPvOptionsListener((item, position) -> {
            v_coach_info_sex.setContentText(item);
            // Maps the first option 男 to 1 and any other item to 2.
            mSex = "男".equals(item) ? 1 : 2;
        });
        // Pre-selects index 0 or 1 from the cached user's sex.
        selectorUtils.initPvOptions(getContext(), sexList, QHUser.sexIsMan() ? 0 : 1);
    }

    //身份证号码
    private void idNo() {
        InputDialog.Build().title("请输入证件号").content(v_coach_info_id_num.getContentText())
                .resultListener((result) -> {
                    v_coach_info_id_num.setContentText(result);
                    mIdNo = result;
                }).start(getFragmentManager());
    }

    //身份证有效期
    private void termOfValidity() {
        SelectorUtils selectorUtils = new SelectorUtils();
        // Uses the yyyy-MM-dd format with only the first three of the six field flags enabled, and
        // passes the current text as the starting value.
        selectorUtils.initTimePicker(getContext(), "yyyy-MM-dd", new boolean[]{true, true, true, false, false, false}, v_coach_info_term_of_validity.getContentText());
        selectorUtils.setOnTimeConfirmListener(date -> {
            // The confirmed date string is stored both for display and for submission.
            v_coach_info_term_of_validity.setContentText(date);
            mTerm = date;
        });
    }
}
