/*
 * Form screen that creates a live course. The training-type and suitable-people pickers fetch
 * their option lists from the server on first tap and reuse them afterwards, while intensity uses
 * a fixed three-item list. Detail images become ImageViews inserted ahead of an AddPicView in one
 * LinearLayout, and each carries its AlbumFile in a view tag. Confirm runs checkNull, which
 * gathers and validates the fields and then starts a callback chain. uploadCourseImg uploads the
 * cover to Qiniu, uploadCourseDetail uploads every detail image, and when all of them succeed
 * createLiveCourse saves the course with the returned keys and finishes.
 */
package com.raldedex.qianhong.module.live;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qiniu.android.storage.UploadManager;
import com.yanzhenjie.album.AlbumFile;
import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.SuitableBean;
import com.raldedex.qianhong.api.bean.TraintypeBean;
import com.raldedex.qianhong.api.model.LiveModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.utils.DialogUtil;
import com.raldedex.qianhong.base.utils.ToastUtil;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.base.utils.ViewUtil;
import com.raldedex.qianhong.base.view.dialog.ConfirmDialog;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.cache.QNToken;
import com.raldedex.qianhong.utils.ImageLoaderQH;
import com.raldedex.qianhong.utils.SelectorUtils;
import com.raldedex.qianhong.widget.AddPicView;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the click listener for the three picker rows and the confirm button, routing them in
 * onClick by view id.
 */
public class CreateLiveCourseActivity extends BaseActivity implements View.OnClickListener {

    private BaseUi mBaseUi;

    private NestedScrollView v_scroll_view;
    private EditText v_create_live_course_name;
    private AddPicView v_create_live_course_add_img;
    private LinearLayout v_create_live_course_add_detail;
    private TextView v_create_live_train_type;
    private TextView v_create_live_people;
    private TextView v_create_live_intensity;
    private EditText v_create_live_course_num;
    private EditText v_create_live_course_price;
    private EditText v_create_live_course_kcal;
    private EditText v_create_live_course_careful;
    private TextView v_confirm_create;
    private LinearLayout v_loading_layout;

    /**
     * 添加的图片对象
     */
    private AddPicView mAddPicView;

    /**
     * 训练类型默认选中
     */
    private int mTrainTypePosition = 0;
    /**
     * Null until the first successful fetch. mTrainTypeList holds the names in the same order, so
     * a picker index maps straight back to a bean.
     */
    private List<TraintypeBean> mTraintypeBean;
    private List<String> mTrainTypeList = new ArrayList<>();

    /**
     * 适合人群默认选中
     */
    private int mPeoplePosition = 0;
    private List<String> mPeopleList = new ArrayList<>();
    /**
     * Fetched like the training types, with mPeopleList holding the names in the same order.
     */
    private List<SuitableBean> mSuitableBean;

    /**
     * 课程强度默认选中
     */
    private int mIntensityPosition = 0;
    /**
     * Filled on the first call to selectIntensity.
     */
    private List<String> intensityList = new ArrayList<>();

    /**
     * Rebuilt from the image views on every confirm tap in checkNull.
     */
    private List<AlbumFile> mImageList = new ArrayList<>();

    //课程名称
    private String mCourseName;
    //课程封面
    private String mCourseImg;
    /**
     * The storage key returned by the cover upload; saveCourse receives this key, not the local
     * path in mCourseImg.
     */
    private String mCourseImgKey;
    //课程详情图组合
    private String mCourseDetailsImgKey = "";
    //训练类型Id
    private String mTraintypeId;
    //训练类型名称
    private String mTraintypeName;
    //课程强度
    private int mIntensity;
    //课程强度名称
    private String mIntensityName;
    //消耗热量
    private String mCalorie;
    //课程价格
    private String mPrice;
    //课程收费类型 | 1:收费 2:免费
    private String mIncomeType = "1";
    //上课类型 1：直播
    private String mTeachType = "1";
    //课程节数
    private String mCourseNum;
    //适合人群
    private String mSuitableName;
    //注意事项
    private String mCarefulContent;

    /**
     * The request code 1000 is what the caller can match when this screen finishes.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, CreateLiveCourseActivity.class);
        activity.startActivityForResult(intent, 1000);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mine_activity_create_live_course);
        initView();
    }

    /**
     * 获取训练类型
     */
    private void getTrainType() {
        // Runs only while mTraintypeBean is empty; on success it caches the list, fills the name
        // list, and opens the picker itself.
        new BaseAsyncTask<List<TraintypeBean>>() {

            @Override
            protected APIResponse doWorkBackground() throws Exception {
                return LiveModel.getTraintype();
            }

            @Override
            protected void onSuccess(APIResponse<List<TraintypeBean>> result) {
                mTraintypeBean = result.data;

                // Sets a default id from the preselected position before the user picks. The shown
                // name still comes from the TextView, so checkNull rejects the form until a choice
                // is confirmed.
                mTraintypeId = mTraintypeBean.get(mTrainTypePosition).traintypeId;
                for (TraintypeBean traintypeBean : mTraintypeBean) {
                    mTrainTypeList.add(traintypeBean.traintypeName);
                }
                selectTrainType();
            }
        }.loading().start(this);
    }

    /**
     * 获取适宜人群
     */
    private void getSuitable() {
        // Same lazy fetch as getTrainType, for the suitable-people options; it opens the picker
        // once the names are filled.
        new BaseAsyncTask<List<SuitableBean>>() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                return LiveModel.getSuitable();
            }

            @Override
            protected void onSuccess(APIResponse<List<SuitableBean>> result) {
                mSuitableBean = result.data;

                for (SuitableBean suitableBean : mSuitableBean) {
                    mPeopleList.add(suitableBean.suitableName);
                }
                selectPeople();
            }
        }.loading().start(this);
    }

    private void initView() {
        mBaseUi = new BaseUi(this);
        mBaseUi.setTitle("创建直播课");
        mBaseUi.setBackAction(true);

        v_loading_layout = findViewById(R.id.v_loading_layout);
        v_scroll_view = findViewById(R.id.v_scroll_view);

        v_create_live_course_name = findViewById(R.id.v_create_live_course_name);
        v_create_live_course_add_img = findViewById(R.id.v_create_live_course_add_img);
        v_create_live_course_add_detail = findViewById(R.id.v_create_live_course_add_detail);
        v_create_live_train_type = findViewById(R.id.v_create_live_train_type);
        v_create_live_people = findViewById(R.id.v_create_live_people);
        v_create_live_intensity = findViewById(R.id.v_create_live_intensity);
        v_create_live_course_num = findViewById(R.id.v_create_live_course_num);
        v_create_live_course_price = findViewById(R.id.v_create_live_course_price);
        v_create_live_course_kcal = findViewById(R.id.v_create_live_course_kcal);
        v_create_live_course_careful = findViewById(R.id.v_create_live_course_careful);
        v_confirm_create = findViewById(R.id.v_confirm_create);

        hintKey();

        //触摸事件分发，监听自身的touch事件
        v_create_live_course_careful.setOnTouchListener((v, event) -> {
            v.getParent().requestDisallowInterceptTouchEvent(true);
            if (MotionEvent.ACTION_UP == event.getAction()) {
                v.getParent().requestDisallowInterceptTouchEvent(false);
            }
            return false;
        });

        v_create_live_course_add_img.setTipText("上传图片");
        //选取课程图片
        v_create_live_course_add_img.setSuccessListener(models -> {
            // The thumbnail path is kept for upload, while the full path is used for display.
            mCourseImg = models.get(0).getThumbPath();
            v_create_live_course_add_img.setImageRes(models.get(0).getPath());
        });

        // Added to the empty container first. Because addImageView inserts at childCount - 1, this
        // view stays the last child, and checkNull relies on that when it skips the final child.
        mAddPicView = new AddPicView(this);
        mAddPicView.setTipText("上传图片");
        v_create_live_course_add_detail.addView(mAddPicView);
        //选取可连续添加4张课程详情图片
        mAddPicView.setSuccessListener(new AddPicView.AddPicSuccessListener() {
            @Override
            public void onAddPicSuccess(List<AlbumFile> albumFiles) {
                // Only the first selected file is used. The container starts with one child, so
                // with three images it holds 4 and one more is allowed; the fourth image makes it
                // 5, which hides the add button and caps detail images at four.
                if (v_create_live_course_add_detail.getChildCount() <= 4) {
                    addImageView(albumFiles.get(0));
                    if (v_create_live_course_add_detail.getChildCount() > 4) {
                        mAddPicView.setVisibility(View.GONE);
                    }
                }
            }
        });

        v_create_live_train_type.setOnClickListener(this);
        v_create_live_people.setOnClickListener(this);
        v_create_live_intensity.setOnClickListener(this);

        //完成并创建课程
        v_confirm_create.setOnClickListener(this);
    }

    /**
     * Builds a full-width image view with a 10dp bottom margin and tags it with its AlbumFile,
     * which checkNull later reads back for upload.
     */
    private void addImageView(AlbumFile albumFile) {
        //动态添加详细图
        ImageView imageView = new ImageView(this);
        //用Tag保存图片文件，上传时取用
        imageView.setTag(R.id.img, albumFile);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = ViewUtil.dpToPx(10, this);
        imageView.setLayoutParams(params);
        ImageLoaderQH.load(albumFile.getThumbPath(), imageView);

        // Index childCount - 1 places the image just before the add button, keeping images in the
        // order they were added.
        v_create_live_course_add_detail.addView(imageView, v_create_live_course_add_detail.getChildCount() - 1);

        //长按弹窗删除图片
        imageView.setOnLongClickListener(v1 -> {
            showDialog(v1);
            return true;
        });
    }

    /**
     * 弹出确认取消弹窗
     */
    public void showDialog(final View v) {
        // On confirm, the image view is removed. Once the count is back to 4 or fewer (at most
        // three images plus the button), the add button shows again. Both cancel paths leave the
        // images unchanged.
        DialogUtil.showConfirmDialog("是否删除该图片?", "否", "是", getSupportFragmentManager(), new ConfirmDialog.OnDialogCallback() {
            @Override
            public void onConfirm() {
                v_create_live_course_add_detail.removeView(v);
                if (v_create_live_course_add_detail.getChildCount() <= 4) {
                    mAddPicView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onCancelClick() {
            }
        });
    }

    //选择训练类型
    private void selectTrainType() {
        SelectorUtils selectorUtils = new SelectorUtils();
        // The chosen index is stored so the next opening preselects it, and it is mapped through
        // mTraintypeBean to the id sent to the server.
        selectorUtils.setOnPvOptionsListener((options1Name, option1) -> {
            mTrainTypePosition = option1;
            mTraintypeId = mTraintypeBean.get(option1).traintypeId;
            v_create_live_train_type.setText(options1Name);
        });
        selectorUtils.initPvOptions(this, mTrainTypeList, mTrainTypePosition);
    }

    //选择适宜人群
    private void selectPeople() {
        SelectorUtils selectorUtils = new SelectorUtils();
        selectorUtils.setOnPvOptionsListener((options1Name, option1) -> {
            // Only the name is shown; checkNull later reads it from the TextView as mSuitableName,
            // and the position is kept for preselection.
            mPeoplePosition = option1;
            v_create_live_people.setText(options1Name);
        });
        selectorUtils.initPvOptions(this, mPeopleList, mPeoplePosition);
    }

    //选择课程强度
    private void selectIntensity() {
        // The size check fills the three levels once, so opening the picker again adds no
        // duplicates.
        if (intensityList.size() < 1) {
            intensityList.add("初级");
            intensityList.add("中级");
            intensityList.add("高级");
        }
        SelectorUtils selectorUtils = new SelectorUtils();
        selectorUtils.setOnPvOptionsListener((options1Name, option1) -> {
            // The position is 0 to 2; checkNull turns it into an intensity of 1 to 3.
            mIntensityPosition = option1;
            v_create_live_intensity.setText(options1Name);
        });
        selectorUtils.initPvOptions(this, intensityList, mIntensityPosition);
    }

    /**
     * Any touch on the scroll view moves focus to it and hides the keyboard for all five
     * EditTexts. Returning false lets the scroll view still scroll.
     */
    public void hintKey() {
        v_scroll_view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                v_scroll_view.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v_create_live_course_name.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(v_create_live_course_num.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(v_create_live_course_price.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(v_create_live_course_kcal.getWindowToken(), 0);
                imm.hideSoftInputFromWindow(v_create_live_course_careful.getWindowToken(), 0);
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //选择训练类型
            case R.id.v_create_live_train_type:
                // The first tap fetches the list, and getTrainType opens the picker on success;
                // later taps reuse the cached list.
                if (ValidateUtil.isEmpty(mTraintypeBean)) {
                    getTrainType();
                } else {
                    selectTrainType();
                }
                break;
            //适合人群
            case R.id.v_create_live_people:
                if (ValidateUtil.isEmpty(mSuitableBean)) {
                    getSuitable();
                } else {
                    selectPeople();
                }
                break;
            //课程强度
            case R.id.v_create_live_intensity:
                selectIntensity();
                break;
            //完成创建
            case R.id.v_confirm_create:
                checkNull();
                break;
        }
    }

    /**
     * Every child except the last (the add button) is read as a tagged image. All fields are read
     * before validation, which stops at the first empty one with a toast. Price is not required.
     * When every check passes, the upload chain starts.
     */
    private void checkNull() {
        mImageList.clear();
        for (int i = 0; i < v_create_live_course_add_detail.getChildCount() - 1; i++) {
            AlbumFile albumFile = (AlbumFile) v_create_live_course_add_detail.getChildAt(i).getTag(R.id.img);
            mImageList.add(albumFile);
        }

        mCourseName = v_create_live_course_name.getText().toString().trim();
        mTraintypeName = v_create_live_train_type.getText().toString();
        mSuitableName = v_create_live_people.getText().toString();
        mIntensityName = v_create_live_intensity.getText().toString();
        mCarefulContent = v_create_live_course_careful.getText().toString().trim();
        // For example, the middle level at index 1 gives intensity 2.
        mIntensity = mIntensityPosition + 1;
        mCalorie = v_create_live_course_kcal.getText().toString();
        mPrice = v_create_live_course_price.getText().toString();
        // An empty price or exactly "0" gives income type "2" (free); any other text gives "1"
        // (paid).
        mIncomeType = ValidateUtil.isEmpty(mPrice) || "0".equals(mPrice) ? "2" : "1";
        mCourseNum = v_create_live_course_num.getText().toString();

        if (ValidateUtil.isEmpty(mCourseName)) {
            ToastUtil.toastShort("请输入课程名称");
            return;
        }
        if (ValidateUtil.isEmpty(mCourseImg)) {
            ToastUtil.toastShort("请选择课程封面");
            return;
        }
        //课程详情图不能为空
        if (mImageList.size() == 0) {
            ToastUtil.toastShort("请选择课程详情图");
            return;
        }
        if (ValidateUtil.isEmpty(mTraintypeName)) {
            ToastUtil.toastShort("请选择训练类别");
            return;
        }
        if (ValidateUtil.isEmpty(mSuitableName)) {
            ToastUtil.toastShort("请选择适合人群");
            return;
        }
        if (ValidateUtil.isEmpty(mIntensityName)) {
            ToastUtil.toastShort("请选择课程强度");
            return;
        }
        if (ValidateUtil.isEmpty(mCourseNum)) {
            ToastUtil.toastShort("请输入课程节数");
            return;
        }
        if (ValidateUtil.isEmpty(mCalorie)) {
            ToastUtil.toastShort("请输入消耗热量");
            return;
        }
        if (ValidateUtil.isEmpty(mCarefulContent)) {
            ToastUtil.toastShort("请输入注意事项");
            return;
        }
        uploadCourseImg();
    }

    /**
     * 课程封面
     */
    public void uploadCourseImg() {
        // The loading layout stays visible until every detail image has uploaded or an upload
        // fails.
        v_loading_layout.setVisibility(View.VISIBLE);
        // The loading layout is shown first and stays up across the chained uploads. The object
        // key is the member id followed by the current milliseconds. On success, the returned key
        // is stored and the detail uploads start; on failure, the loading layout is hidden so the
        // user can retry.
        UploadManager uploadManager = QNToken.getUploadManager();
        uploadManager.put(mCourseImg, QHUser.getMemberId() + System.currentTimeMillis(), QNToken.getQiNiuImageToken(), (key, info, response) -> {
            if (info.isOK()) {
                mCourseImgKey = key;
                uploadCourseDetail();
            } else {
                v_loading_layout.setVisibility(View.GONE);
                ToastUtil.toastShort("上传图片失败，请重试");
            }
        }, null);
    }

    /**
     * Counts finished detail uploads, shared by all callbacks of one uploadCourseDetail run.
     */
    int count = 0;

    /**
     * 课程详情图
     */
    private void uploadCourseDetail() {
        // The counter and joined key string are reset so a retry after a failed upload starts
        // clean.
        count = 0;
        mCourseDetailsImgKey = "";
        List<String> urlList = new ArrayList<>();
        for (int i = 0; i < mImageList.size(); i++) {
            UploadManager uploadManager = QNToken.getUploadManager();
            // All uploads start at once. The "_" plus index suffix keeps keys distinct when
            // several are made in the same millisecond.
            uploadManager.put(mImageList.get(i).getThumbPath(), QHUser.getMemberId() + System.currentTimeMillis() + "_" + i, QNToken.getQiNiuImageToken(), (key, info, response) -> {
                if (info.isOK()) {
                    count++;
                    urlList.add(key);
                    // Once every image has succeeded, the keys are joined with commas in the order
                    // the uploads finished; for example, keys a, b, c become "a,b,c". If any
                    // upload fails, count cannot reach the list size, so the course is not saved.
                    if (mImageList.size() == count) {
                        for (int j = 0; j < urlList.size(); j++) {
                            if (j == urlList.size() - 1) {
                                mCourseDetailsImgKey = mCourseDetailsImgKey + urlList.get(j);
                            } else {
                                mCourseDetailsImgKey = mCourseDetailsImgKey + urlList.get(j) + ",";
                            }
                        }
                        createLiveCourse();
                        v_loading_layout.setVisibility(View.GONE);
                    }
                } else {
                    // Failure hides the loading layout and asks for a retry; the other uploads in
                    // this run may still finish, but they cannot reach the save step.
                    v_loading_layout.setVisibility(View.GONE);
                    ToastUtil.toastShort("上传图片失败，请重试");
                }
            }, null);
        }
    }

    /**
     * 创建直播课程
     */
    private void createLiveCourse() {
        // Unlike the list fetches, this task is started without loading(), and the intensity is
        // sent as a string. On success, the screen finishes and returns to the caller that used
        // request code 1000.
        new BaseAsyncTask() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                return LiveModel.saveCourse(mCourseName, mCourseImgKey, mCourseDetailsImgKey, mTraintypeId, mTraintypeName,
                        mSuitableName, mCarefulContent, mIntensity + "", mCalorie, mIncomeType, mPrice,
                        mTeachType, mCourseNum);
            }

            @Override
            protected void onSuccess(APIResponse result) {
                ToastUtil.toastShort("创建成功");
                finish();
            }
        }.start(this);
    }
}
