/*
 * Runs a food-photo calorie screen: it shows a live camera preview, lets the user take a photo or
 * pick one from the album, and sends the image for food recognition. On creation, checkTimes asks
 * the server whether recognition is allowed; the reply supplies the token that requestApi later
 * passes to the recognition call. requestApi runs in the background. It loads today's diary
 * entries, base64-encodes the chosen image, recognizes it, then looks up the recognized names.
 * Which image is sent depends on the shared fields mAlbumFile and mImageBitmap; each capture path
 * sets one and clears the other. A result opens RecognitionResultActivity, while no data or an
 * error makes the handler show the unrecognized-food layout.
 */
package com.raldedex.qianhong.module.calorie;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.yanzhenjie.album.AlbumFile;
import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.BaiduRecognitionBean;
import com.raldedex.qianhong.api.bean.CheckTimesBean;
import com.raldedex.qianhong.api.bean.ListDietaryDateBean;
import com.raldedex.qianhong.api.bean.QueryFoodBean;
import com.raldedex.qianhong.api.model.CalorieModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.utils.DialogUtil;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.base.view.dialog.ConfirmDialog;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.module.mine.CalorieWalletActivity;
import com.raldedex.qianhong.utils.ImageLoaderQH;
import com.raldedex.qianhong.utils.ImageUtilsQH;
import com.raldedex.qianhong.utils.PicUtils;
import com.raldedex.qianhong.utils.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CameraActivity extends BaseActivity implements View.OnClickListener {

    private CameraView v_calorie_camera_view;
    private ImageView v_camera_result_img;
    private TextView v_camera_remaining_time;
    private ImageView v_calorie_camera_back;
    private TextView v_camera_tip;
    private ImageView v_camera_edit;
    private Button v_camera_tack_pic;
    private Button v_camera_checked;
    private ImageView v_camera_selector_pic;
    private ImageView v_camera_cancel;
    private TextView v_camera_tip_confirm;
    private TextView v_camera_tip_cancel;
    private TextView v_camera_no_times_tip_share;
    private TextView v_camera_no_times_tip_go_to_pay;
    private ConstraintLayout v_camera_no_times_tip_layout;
    private ConstraintLayout v_camera_unrecognized_tip_layout;
    private String mTodayDate;
    /**
     * Path of the captured photo once saved to a file; recognition reads the image back from this
     * file rather than from the bitmap.
     */
    private String mPicImgPath;
    /**
     * After a capture this still holds the recycled bitmap, so it works only as a marker that the
     * last image came from the camera.
     */
    private Bitmap mImageBitmap;
    /**
     * Recognition token taken from the permission check; it stays null until checkTimes succeeds.
     */
    private String mBaiduToken;
    /**
     * Today's diary entries, forwarded to the result screen; it starts empty and is replaced only
     * by a non-empty server list.
     */
    private ArrayList<ListDietaryDateBean> mListDietaryBeanList = new ArrayList<>();
    /**
     * Written by the recognition task, so the manual-entry screen receives the image that failed
     * recognition.
     */
    private String mImagePath;
    private AlbumFile mAlbumFile;//相册选中的图片，拍照后为null

    public static void start(Context context) {
        Intent intent = new Intent(context, CameraActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calorie_activity_camera);
        // Uses the device's default time zone and locale; the same day string is used as both the
        // start and the end of the diary query.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        mTodayDate = simpleDateFormat.format(new Date());

        initView();

        // Runs after initView, because its callbacks write into views looked up there.
        checkTimes();
    }

    private void initView() {
        v_calorie_camera_view = findViewById(R.id.v_calorie_camera_view);
        v_camera_result_img = findViewById(R.id.v_camera_result_img);
        v_camera_remaining_time = findViewById(R.id.v_camera_remaining_time);
        v_calorie_camera_back = findViewById(R.id.v_calorie_camera_back);
        v_camera_tip = findViewById(R.id.v_camera_tip);
        v_camera_edit = findViewById(R.id.v_camera_edit);
        v_camera_tack_pic = findViewById(R.id.v_camera_tack_pic);
        v_camera_checked = findViewById(R.id.v_camera_checked);
        v_camera_selector_pic = findViewById(R.id.v_camera_selector_pic);
        v_camera_cancel = findViewById(R.id.v_camera_cancel);
        v_camera_unrecognized_tip_layout = findViewById(R.id.v_camera_unrecognized_tip_layout);
        v_camera_no_times_tip_layout = findViewById(R.id.v_camera_no_times_tip_layout);
        v_camera_tip_confirm = findViewById(R.id.v_camera_tip_confirm);
        v_camera_tip_cancel = findViewById(R.id.v_camera_tip_cancel);
        v_camera_no_times_tip_share = findViewById(R.id.v_camera_no_times_tip_share);
        v_camera_no_times_tip_go_to_pay = findViewById(R.id.v_camera_no_times_tip_go_to_pay);

        v_calorie_camera_back.setOnClickListener(this);
        v_camera_edit.setOnClickListener(this);
        v_camera_tack_pic.setOnClickListener(this);
        v_camera_selector_pic.setOnClickListener(this);
        v_camera_cancel.setOnClickListener(this);
        v_camera_checked.setOnClickListener(this);
        v_camera_tip_confirm.setOnClickListener(this);
        v_camera_tip_cancel.setOnClickListener(this);
        v_camera_no_times_tip_share.setOnClickListener(this);
        v_camera_no_times_tip_go_to_pay.setOnClickListener(this);
        v_camera_no_times_tip_layout.setOnClickListener(this);
        v_camera_unrecognized_tip_layout.setOnClickListener(this);

        v_calorie_camera_view.addCameraListener(new CameraListener() {
            @Override
            public void onPictureTaken(byte[] picture) {
                // The bytes are decoded, saved to a file and recycled at once; only the saved file
                // is used afterwards.
                mImageBitmap = PicUtils.getBitmapFromByte(picture);
                // Clearing the album pick sends the check button down the photo branch of
                // requestApi.
                mAlbumFile = null;

                mPicImgPath = ImageUtilsQH.saveBitmap(mImageBitmap);
                mImageBitmap.recycle();

                v_camera_result_img.setVisibility(View.VISIBLE);
                v_camera_selector_pic.setVisibility(View.GONE);

                ImageLoaderQH.load(mPicImgPath, v_camera_result_img);

                v_camera_edit.setVisibility(View.GONE);
                v_camera_tip.setVisibility(View.GONE);
                v_camera_remaining_time.setVisibility(View.GONE);
                v_camera_cancel.setVisibility(View.VISIBLE);
                v_camera_checked.setVisibility(View.VISIBLE);
            }
        });

        // This Handler has no Looper argument, so it binds to the thread running onCreate, the UI
        // thread. Any message, whatever its content, reveals the unrecognized-food layout.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                v_camera_unrecognized_tip_layout.setVisibility(View.VISIBLE);
            }
        };
    }

    /**
     * @param freeCount 今日剩余免费识别次数
     */
    private void initData(int freeCount) {
        // The expiry stamp comes from the cached user. It is turned into a date and compared with
        // today. A positive day count shows the monthly-card days left; zero or a negative count
        // falls back to the free-count text.
        long calorieEtime = QHUser.getQHUser().userExtendBean.calorieEtime;
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String date = simpleDateFormat.format(new Date());
        long days = TimeUtils.daysOfTwo(TimeUtils.stampToDate(calorieEtime + ""), date);
        if (days > 0) {
            v_camera_remaining_time.setText("月卡天数剩余" + days + "天");
        } else {
            v_camera_remaining_time.setText("今日剩余免费识别" + freeCount + "次");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The preview is started and stopped with the activity's visible lifecycle, so the camera
        // is released while the screen is in the background.
        v_calorie_camera_view.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        v_calorie_camera_view.stop();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        v_calorie_camera_view.destroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_calorie_camera_back:
                finish();
                break;
            case R.id.v_camera_edit:
                // The manual-entry screen gets a null image path here, unlike the tip-confirm case
                // below.
                finish();
                ManualAdditionActivity.start(v.getContext(), null);
                break;
            case R.id.v_camera_tack_pic:
                v_calorie_camera_view.capturePicture();
                break;
            case R.id.v_camera_selector_pic:
                selectPic();
                break;
            case R.id.v_camera_cancel:
                // Restarts the preview and restores the capture controls. The previous image stays
                // in the fields until the next capture or pick replaces it.
                v_calorie_camera_view.start();
                v_camera_result_img.setVisibility(View.GONE);

                v_camera_selector_pic.setVisibility(View.VISIBLE);
                v_camera_edit.setVisibility(View.VISIBLE);
                v_camera_tip.setVisibility(View.VISIBLE);
                v_camera_remaining_time.setVisibility(View.VISIBLE);
                v_camera_cancel.setVisibility(View.GONE);
                v_camera_checked.setVisibility(View.GONE);
                v_calorie_camera_view.setVisibility(View.VISIBLE);
                break;
            case R.id.v_camera_checked:
                // A null mAlbumFile (set by onPictureTaken) makes requestApi use the saved photo.
                requestApi(mBaiduToken, mAlbumFile);
                break;
            case R.id.v_camera_tip_confirm:
                finish();
                ManualAdditionActivity.start(v.getContext(), mImagePath);
                break;
            case R.id.v_camera_tip_cancel:
            // Both buttons only close the screen.
            case R.id.v_camera_no_times_tip_share:
                finish();
                break;
            case R.id.v_camera_no_times_tip_go_to_pay:
                finish();
                CalorieWalletActivity.start(v.getContext());
                break;
            // The two tip layouts have click listeners but no case here. Setting a listener makes
            // a view clickable, so they take up touches and controls underneath do not receive
            // them.
            default:
                break;
        }
    }

    private void selectPic() {
        // Single-selection album; the callback handles only the first entry.
        ImageUtilsQH.startAlbumBysingle(this, album -> {

            String picPath = album.get(0).getPath();
            // The picked image replaces an earlier photo, for this request and the check button.
            mImageBitmap = null;
            mAlbumFile = album.get(0);

            v_camera_result_img.setVisibility(View.VISIBLE);
            ImageLoaderQH.load(picPath, v_camera_result_img);
            v_camera_selector_pic.setVisibility(View.GONE);
            v_camera_edit.setVisibility(View.GONE);
            v_camera_tip.setVisibility(View.GONE);
            v_camera_remaining_time.setVisibility(View.GONE);
            v_camera_cancel.setVisibility(View.VISIBLE);
            v_camera_checked.setVisibility(View.VISIBLE);
            // Recognition starts as soon as a picture is picked, without waiting for the check
            // button.
            requestApi(mBaiduToken, album.get(0));
        });
    }

    private void checkTimes() {
        new BaseAsyncTask<CheckTimesBean>() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                return CalorieModel.checkCaloriePermission();
            }

            @Override
            protected void onSuccess(APIResponse<CheckTimesBean> response) {
                mBaiduToken = response.data.baidu;
                initData(response.data.freeCount);
            }

            @Override
            protected void onAPIError(APIResponse response) {
                // 3002 is the only error code acted on here: it shows zero free uses and the
                // no-uses layout.
                if (response.code == 3002) {
                    v_camera_remaining_time.setText("今日剩余免费识别0次");
                    v_camera_no_times_tip_layout.setVisibility(View.VISIBLE);
                }
            }
        }.loading(true).start(this);
    }

    private Handler handler;

    /**
     * Recognizes either an album pick (albumFile non-null) or the last captured photo (albumFile
     * null, mImageBitmap set). The result screen also receives today's diary entries.
     */
    private void requestApi(String baiduToken, AlbumFile albumFile) {
        // Calls run in a fixed order: diary query, image encoding, recognition, then food lookup
        // by name.
        new BaseAsyncTask<ArrayList<QueryFoodBean>>() {
            private String mBase64Img;

            @Override
            protected APIResponse<ArrayList<QueryFoodBean>> doWorkBackground() throws Exception {
                // This default response keeps data null when nothing is recognized or the top
                // result is 非菜. onSuccess then reports the image as unrecognized.
                APIResponse<ArrayList<QueryFoodBean>> response = new APIResponse<>();
                response.code = 0;
                APIResponse<ArrayList<ListDietaryDateBean>> foodList =
                        CalorieModel.listDietaryDate(TimeUtils.timeFormat1(mTodayDate), TimeUtils.timeFormat1(mTodayDate));
                // If both sources were set the photo branch below would win, because it overwrites
                // these values. Each capture path clears the other source, so only one branch
                // runs.
                if (albumFile != null) {
                    mBase64Img = ImageUtilsQH.turnBase64(albumFile.getPath());
                    mImagePath = albumFile.getPath();
                }

                // Set only while the last image is a photo (an album pick clears it); it stays
                // non-null after recycle().
                if (mImageBitmap != null) {
                    mBase64Img = ImageUtilsQH.turnBase64(mPicImgPath);
                    mImagePath = mPicImgPath;
                }

                APIResponse<ArrayList<BaiduRecognitionBean>> baiduApi = CalorieModel.baiduRecognition(baiduToken, mBase64Img);
                if (ValidateUtil.isNotEmpty(foodList.data)) {
                    mListDietaryBeanList = foodList.data;
                }

                // Only the first result's name is checked against 非菜; if it matches, the later
                // names are ignored.
                if (ValidateUtil.isNotEmpty(baiduApi.result)) {
                    if (!"非菜".equals(baiduApi.result.get(0).name)) {
                        // comma-separated list of recognized food names
                        String foodNames = "";
                        List<BaiduRecognitionBean> foodNameList = baiduApi.result;
                        // Joins the names with a comma between them and none after the last:
                        // results A, B, C give "A,B,C".
                        for (int i = 0; i < foodNameList.size(); i++) {
                            foodNames = foodNames + foodNameList.get(i).name;
                            if (i != foodNameList.size() - 1) {
                                foodNames = foodNames + ",";
                            }
                        }
                        // The recognition response is passed along with the joined names, and its
                        // reply becomes the task's result.
                        response = CalorieModel.queryFoodByNames(foodNames, baiduApi);
                    }
                }
                return response;
            }

            @Override
            protected void onSuccess(APIResponse<ArrayList<QueryFoodBean>> response) {
                // A null list means nothing usable came back, so the unrecognized-food tip is
                // shown.
                if (response.data == null) {
                    handler.sendEmptyMessage(0);
                } else {
                    // An album pick opens the result screen in mode 2 with the album file and an
                    // empty path. A non-null list is enough here, even when it is empty.
                    if (response.data != null && albumFile != null) {
                        finish();
                        RecognitionResultActivity.start(getContext(), 2, "", albumFile, response.data, mListDietaryBeanList);
                    }
                    // A photo opens mode 1 with the saved file path, but only when at least one
                    // food was found.
                    if (response.data.size() > 0 && mImageBitmap != null) {
                        finish();
                        RecognitionResultActivity.start(getContext(), 1, mImagePath, null, response.data, mListDietaryBeanList);
                    }
                }
            }

            @Override
            protected void onError(@Nullable Exception e) {
                // A failure in any step, such as the diary, encoding, recognition or lookup, is
                // shown the same way as an unrecognized image.
                handler.sendEmptyMessage(0);
            }
        }.loading(true, "请保持网络通畅，茜茜正在努力识别中").start(this);
    }

    public void showDialog() {
        DialogUtil
                .showConfirmDialog("每天免费次数已用完，是否购买卡路里月卡？", "否", "是", getSupportFragmentManager(),
                        new ConfirmDialog.OnDialogCallback() {
                            @Override
                            public void onConfirm() {
                                // Opens the wallet but, unlike the two cancel callbacks, leaves
                                // this screen open.
                                CalorieWalletActivity.start(CameraActivity.this);
                            }

                            @Override
                            public void onCancel() {
                                CameraActivity.this.finish();
                            }

                            @Override
                            public void onCancelClick() {
                                CameraActivity.this.finish();
                            }
                        });
    }
}
