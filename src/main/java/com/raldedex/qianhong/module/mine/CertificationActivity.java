/*
 * Collects a coach certification application across a two-page pager and submits it. The first
 * page holds CertificationFragment2 and the second CertificationFragment3, and mCurrentStep tracks
 * which page is shown. Fragments call addCurrentStep to move forward, and the back button moves
 * back one page or leaves. The submit chain starts in upload. It first copies the public form
 * fields out of both fragments. It then uploads the ID images and any certificate images through
 * the Qiniu UploadManager. Last, it calls CoachModel.uploadAuthen in a background task, sends a
 * local success broadcast, and shows a confirm dialog that closes the screen.
 */
package com.raldedex.qianhong.module.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;

import com.qiniu.android.storage.UploadManager;
import com.yanzhenjie.album.AlbumFile;
import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.Certificates;
import com.raldedex.qianhong.api.model.CoachModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.utils.DialogUtil;
import com.raldedex.qianhong.base.utils.ToastUtil;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.base.view.LoadingView;
import com.raldedex.qianhong.base.view.dialog.ConfirmDialog;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.cache.QNToken;
import com.raldedex.qianhong.module.training.adapter.MyPagerAdapter;
import com.raldedex.qianhong.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 成为教练-填写教练信息
 */
public class CertificationActivity extends BaseActivity {
    private NoScrollViewPager v_certification_vp;
    /**
     * List order sets the page index: index 0 is the personal-info fragment and index 1 is the
     * proof fragment, and both setTittle and mCurrentStep rely on this order.
     */
    private List<Fragment> mFragmentList = new ArrayList<>();
    private CertificationFragment2 mCertificationFragment2;
    private CertificationFragment3 mCertificationFragment3;

    /**
     * Mirrors the pager's current page, starting at 0; onBackPressed treats -1 as "leave the
     * screen".
     */
    private int mCurrentStep = 0;
    //用户姓名
    private String mName;
    //用户性别
    private int mSex;
    //用户身份证
    private String mIdNo;
    //用户身份证有效期
    private String mTerm;
    //用户学历
    private String mEducation;
    //用户公司
    private String mCompany;
    //职务
    private String mJob;
    //用户资格证
    private String mCertificationName;
    //提交的资格证照片id
    private List<Certificates> mCertificates;
    //身份证正面
    private String mFrontImg;
    //身份证反面
    private String mBackImg;
    //身份证正面Key
    private String mFrontImgKey;
    //身份证反面Key
    private String mBackImgKey;

    /**
     * Certificate images handed to upload; a null or empty list skips the certificate upload step.
     */
    private List<AlbumFile> mImgList;
    private BaseUi mBaseUi;
    private LoadingView loading_view;

    /**
     * Launches the screen with no extras; all data is entered on its pages.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CertificationActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_certification);
        // initData must run first because initView builds the pager adapter from mFragmentList.
        initData();
        initView();
    }

    private void initData() {
        mCertificationFragment2 = new CertificationFragment2();
        mCertificationFragment3 = new CertificationFragment3();
        mFragmentList.add(mCertificationFragment2);
        mFragmentList.add(mCertificationFragment3);
    }

    private void initView() {
        mBaseUi = new BaseUi(this);
        mBaseUi.getMyToolbar().setLeftIconOnclick(view -> onBackPressed());
        loading_view = findViewById(R.id.loading_view);
        v_certification_vp = findViewById(R.id.v_certification_vp);
        v_certification_vp.setAdapter(new MyPagerAdapter(getSupportFragmentManager(), mFragmentList));
        // The first page's title is set by hand, since the page listener is registered afterwards
        // and so is not told about the initial page.
        setTittle(0);
        v_certification_vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                setTittle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Only positions 0 and 1 have titles; any other position leaves the current title unchanged.
     */
    private void setTittle(int position) {
        switch (position) {
            case 0:
                mBaseUi.setTitle(getString(R.string.mine_people_info));
                break;
            case 1:
                mBaseUi.setTitle(getString(R.string.mine_people_prove));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Decrements before checking. For example, on page 1 back goes to step 0 and animates to
        // page 0; on page 0 it reaches -1 and the default back handling closes the activity.
        mCurrentStep--;
        if (mCurrentStep == -1) {
            super.onBackPressed();
        } else {
            v_certification_vp.setCurrentItem(mCurrentStep, true);
        }
    }

    /**
     * Called by a fragment once its own validation passes; it jumps to the next page without
     * animation and does not check the page count.
     */
    public void addCurrentStep() {
        mCurrentStep++;
        v_certification_vp.setCurrentItem(mCurrentStep, false);
    }

    /**
     * This starts a chain of uploads: front image, then back image, then certificate images if
     * there are any, then the form is submitted. Each step runs only from the success callback of
     * the one before. A failure shows a toast, hides the loading view and stops the chain.
     */
    public void upload(List<AlbumFile> imgList) {
        // The loading view stays up across the whole asynchronous chain, and each success or
        // failure branch below hides it.
        loading_view.showByNullBackground();

        //获取表单数据
        mName = mCertificationFragment2.mName;
        // The values are read from the fragments' public fields at the moment of submission, and
        // those fields are only set by the fragments' input callbacks.
        mSex = mCertificationFragment2.mSex;
        mIdNo = mCertificationFragment2.mIdNo;
        mTerm = mCertificationFragment2.mTerm;
        mFrontImg = mCertificationFragment2.mFrontImg;
        mBackImg = mCertificationFragment2.mBackImg;

        mEducation = mCertificationFragment3.mEducation;
        mCompany = mCertificationFragment3.mCompany;
        mJob = mCertificationFragment3.mJob;
        mCertificationName = mCertificationFragment3.mCertificationName;

        mImgList = imgList;

        //上传表单数据
        uploadFrontImg();
    }

    /**
     * Counts successful certificate uploads so the last completion can trigger the submit;
     * uploadCertificationImg resets it to 0 for each run.
     */
    int count = 0;

    //#############################################################################################
    //########################################上传图片###############################################
    //#############################################################################################
    public void uploadFrontImg() {
        //上传图片
        UploadManager uploadManager = QNToken.getUploadManager();
        // Builds the storage key from the member id plus the current time in milliseconds. The
        // callback's key is kept as the submitted image reference, and the null last argument
        // passes no extra upload options.
        uploadManager.put(mFrontImg, QHUser.getMemberId() + System.currentTimeMillis(), QNToken.getQiNiuImageToken(), (key, info, res) -> {
            if (info.isOK()) {
                mFrontImgKey = key;
                // Starting the back-image upload only after the front succeeds means both keys are
                // set by the time the submit runs.
                uploadBackImg();
            } else {
                ToastUtil.toastShort("上传图片失败，请重试");
                loading_view.hide();
            }
        }, null);
    }

    public void uploadBackImg() {
        //上传图片
        UploadManager uploadManager = QNToken.getUploadManager();
        uploadManager.put(mBackImg, QHUser.getMemberId() + System.currentTimeMillis(), QNToken.getQiNiuImageToken(), (key, info, res) -> {
            if (info.isOK()) {
                mBackImgKey = key;
                // With no certificate images, the chain submits straight away and mCertificates
                // keeps its earlier value.
                if (ValidateUtil.isNotEmpty(
                        mImgList) && mImgList.size() > 0) {
                    uploadCertificationImg();
                } else {
                    requestApi();
                    loading_view.hide();
                }
            } else {
                ToastUtil.toastShort("上传图片失败，请重试");
                loading_view.hide();
            }
        }, null);
    }

    public void uploadCertificationImg() {
        // Keys are added in the order uploads complete, which can differ from the order of
        // mImgList.
        List<Certificates> certificatesList = new ArrayList<>();
        count = 0;
        // All uploads are started together in this loop; none waits for another.
        for (int i = 0; i < mImgList.size(); i++) {
            //上传图片
            UploadManager uploadManager = QNToken.getUploadManager();
            // Appending "_" and the index keeps the keys from this loop distinct even when several
            // share the same millisecond.
            uploadManager.put(mImgList.get(i).getPath(), QHUser.getMemberId() + System.currentTimeMillis() + "_" + i, QNToken.getQiNiuImageToken(), (key, info, res) -> {
                if (info.isOK()) {
                    count++;
                    Certificates certificates = new Certificates();
                    certificates.certificateFile = key;
                    certificatesList.add(certificates);
                    // Submits only when the success count equals the list size. For example, with
                    // 3 images the third success triggers requestApi, while any failure keeps the
                    // count below 3, so nothing is submitted.
                    if (mImgList.size() == count) {
                        mCertificates = certificatesList;
                        requestApi();
                        loading_view.hide();
                    }
                } else {
                    ToastUtil.toastShort("上传图片失败，请重试");
                    loading_view.hide();
                }
            }, null);
        }
    }

    //#############################################################################################
    //########################################提交认证###############################################
    //#############################################################################################
    private void requestApi() {
        // The network call runs in doWorkBackground, and onSuccess then reacts to the response.
        new BaseAsyncTask() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                return CoachModel.uploadAuthen(mName, mSex, mIdNo, mFrontImgKey, mBackImgKey, mTerm, mEducation, mJob, mCompany, mCertificates);
            }

            @Override
            protected void onSuccess(APIResponse response) {
                // Sends a local broadcast under the BroadcastReceiverKey_RenZhengSuccess action,
                // so receivers registered with LocalBroadcastManager learn that the submission
                // succeeded.
                LocalBroadcastManager.getInstance(CertificationActivity.this).sendBroadcast(new Intent(BroadcastReceiverKey_RenZhengSuccess));
                CertificationActivity.this.showDialog();
            }
        }.start(this);
    }

    /**
     * Both confirm and cancel close the activity, while onCancelClick does nothing.
     */
    public void showDialog() {
        DialogUtil.showConfirmDialog("提交认证成功!", "", "确认", getSupportFragmentManager(), new ConfirmDialog.OnDialogCallback() {
            @Override
            public void onConfirm() {
                finish();
            }

            @Override
            public void onCancel() {
                finish();
            }

            @Override
            public void onCancelClick() {

            }
        });
    }
}
