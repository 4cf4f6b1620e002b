/*
 * Shows the foods recognised in one photo as a list and lets the user log one of them as a meal
 * record. start packs the capture type, the image (a camera path or an album file), the
 * recognition list and the day's existing records into a Bundle, and onCreate unpacks them under
 * the same keys. Each row holder scales nutrition to the ruler weight, sums the day's calories and
 * guesses the meal from the clock. Adding uploads the photo through the Qiniu UploadManager, then
 * posts the record in a background task and closes the screen. The rows share the activity's
 * mCurrent (the one expanded row), mDietaryDate and mType.
 */
package com.raldedex.qianhong.module.calorie;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qiniu.android.storage.UploadManager;
import com.yanzhenjie.album.AlbumFile;
import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.ListDietaryDateBean;
import com.raldedex.qianhong.api.bean.QueryFoodBean;
import com.raldedex.qianhong.api.model.CalorieModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.utils.LogUtil;
import com.raldedex.qianhong.base.utils.ToastUtil;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.cache.QNToken;
import com.raldedex.qianhong.utils.ImageLoaderQH;
import com.raldedex.qianhong.utils.PointUtils;
import com.raldedex.qianhong.utils.SelectorUtils;
import com.raldedex.qianhong.utils.TimeUtils;
import com.zjun.widget.RuleView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RecognitionResultActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static; only start assigns and reads it, so each call replaces the previous intent.
     */
    private static Intent mIntent;
    private BaseUi mBaseUi;
    private String mPicImgPath;//图片文件
    private AlbumFile mAlbumFile;//相册图片文件
    private RecyclerView v_recognition_result;
    private TextView v_recognition_result_no_food;
    private TextView v_manual_addition;
    /**
     * Both defaults are replaced in onCreate by the lists read from the extras.
     */
    private List<QueryFoodBean> mData=new ArrayList<>();//智能识别结果
    /**
     * Summed in each row's bind to show calories already eaten on the chosen day and the calories
     * still left.
     */
    private List<ListDietaryDateBean> mListDietaryBeanList=new ArrayList<>();//当天已添加的饮食

    /**
     * @param context      上下文
     * @param imagePath    图片文件
     * @param albumFile    相册图片文件
     * @param data         智能识别结果
     * @param dietaryBean  当天已添加的饮食
     * @param type         选择照片方式 1.拍照2.相册
     */
    public static void start(Context context, int type, String imagePath, AlbumFile albumFile, ArrayList<QueryFoodBean> data, ArrayList<ListDietaryDateBean>dietaryBean) {
        // The Bundle keys here must match the ones onCreate reads; the ArrayList arguments are
        // stored as Serializable, so the receiver gets them back through an unchecked cast.
        mIntent = new Intent(context, RecognitionResultActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("type",type);
        bundle.putString("imagePath", imagePath);
        bundle.putParcelable("mAlbumFile", albumFile);
        bundle.putSerializable("data", data);
        bundle.putSerializable("dietaryBean", dietaryBean);
        mIntent.putExtras(bundle);
        context.startActivity(mIntent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calorie_activity_calorie_recognition);

        // Reads back the same keys that start wrote; type 1 means the photo came from the camera,
        // and any other value means it came from the album.
        Bundle bundle = getIntent().getExtras();
        mType = bundle.getInt("type");
        mPicImgPath = bundle.getString("imagePath");
        mAlbumFile= bundle.getParcelable("mAlbumFile");
        mData= (List<QueryFoodBean>) bundle.getSerializable("data");
        mListDietaryBeanList= (List<ListDietaryDateBean>) bundle.getSerializable("dietaryBean");
        // initView only attaches the adapter; RecyclerView binds rows in a later layout pass, so
        // mDietaryDate is set by the time setItemDate reads it.
        initView();
        // Today's date in yyyy-MM-dd, for example 2-digit month and day such as 0000-01-05 shape;
        // it is the default date for every row until a row's date picker changes it.
        mDietaryDate =new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        mCalorieTimeRemaining= QHUser.getQHUser().userExtendBean.calorieEtime-QHUser.getQHUser().userExtendBean.calorieStime;
    }

    private void initView() {
        mBaseUi = new BaseUi(this);
        mBaseUi.setTitle(getString(R.string.calorie_recognition_result));
        mBaseUi.setBackAction(true);
        v_recognition_result = findViewById(R.id.v_recognition_result);
        v_manual_addition = findViewById(R.id.v_manual_addition);
        v_recognition_result.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        v_manual_addition.setOnClickListener(this);
        // With no results, both the list and the manual-addition button are hidden, so onClick
        // below can only fire when results exist.
        if (ValidateUtil.isNotEmpty(mData)) {
            setAdapter(mData);
            v_manual_addition.setVisibility(View.VISIBLE);
            v_recognition_result.setVisibility(View.VISIBLE);
        } else {
            v_recognition_result.setVisibility(View.GONE);
            v_manual_addition.setVisibility(View.GONE);
        }
    }

    /**
     * The anonymous adapter captures the list it is given; rows are as many as data.size() and
     * each position binds the matching QueryFoodBean.
     */
    private void setAdapter(List<QueryFoodBean> data) {
        v_recognition_result.setAdapter(new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // ResultHolder takes the parent only to inflate its own row layout.
                return new ResultHolder(parent);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                ((ResultHolder) holder).setItemDate(data.get(position));
            }

            @Override
            public int getItemCount() {
                return data.size();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Hands the same image on to ManualAdditionActivity: the camera path for type 1, otherwise
        // the album file's path. finish() afterwards removes this screen from the back stack.
        if (mType == 1) {//拍照
            ManualAdditionActivity.start(this, mPicImgPath);
        } else {//相册
            ManualAdditionActivity.start(this, mAlbumFile.getPath());
        }
        finish();
    }

    /**
     * Holders are recycled, so setItemDate must reset every per-row value (weight, nutrients, meal
     * type) on each bind rather than keep them from an earlier item.
     */
    public class ResultHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /* -------- variate -------- */
        private QueryFoodBean mData;
        /**
         * Filled in breakfast, lunch, dinner order, so list index + 1 equals mDietaryType (1, 2,
         * 3).
         */
        private List<String> mFoodList = new ArrayList<>();//选择当天是早中晚饭(用于弹出框数据源)
        private int mFoodCalorie;//食品热量
        private String mFoodCarbohydrate;//食物碳水化合物
        private String mFoodProtein;//食物蛋白质
        private String mFoodFat;//食物脂肪
        private int mTodayCalorie;//已摄入卡路里
        private int mFoodWeight;//食物重量

        private int mDietaryType;//选择饮食类型，（1.早餐，2.午餐，3.晚餐)
        private String mImageKey;//上传食物照片，七牛云返回key
        /* -------- view -------- */
        private final ImageView v_item_recognition_result_img;//食物照片
        private final TextView v_item_recognition_result_name;//食物名称
        private final TextView v_item_recognition_result_num;//食物热量
        private final TextView v_item_recognition_result_reliability;//可信度
        private final ImageView v_isChecked;//是否被选中
        private final ImageView v_item_details;//智能识别详情
        private final ConstraintLayout v_recognition_result_more;//智能识别详细内容是否显示
        private final RuleView v_recognition_result_more_rule;//智能识别详细内容根据重量变字(计算热量)
        private final TextView v_recognition_result_more_rule_num;//智能识别详细内容重量
        private final TextView v_recognition_result_more_num;//智能识别详细内容热量
        private ConstraintLayout v_onclick_item;//点击item
        private final TextView v_recognition_result_add_food;//识别结果------智能识别详细包括 滑尺添加食物

        private final TextView v_more_date;//详情添加--选择日期
        private final TextView v_more_lunch_text;//详情添加--当天选择早中晚饭
        private final TextView v_more_current_day_kal_num;//详情添加--选择日期当天已摄入卡路里
        private final TextView v_more_still_need_kal_num;//详情添加--多少卡路里

        public ResultHolder(@NonNull View view) {
            // The parent must be a ViewGroup because of the cast; the row is inflated with
            // attachToRoot false, as RecyclerView expects.
            super(LayoutInflater.from(view.getContext()).inflate(R.layout.calorie_item_recognition_result, (ViewGroup) view, false));
            v_item_recognition_result_img = itemView.findViewById(R.id.v_item_recognition_result_img);
            v_item_details = itemView.findViewById(R.id.v_item_details);
            v_item_recognition_result_name = itemView.findViewById(R.id.v_item_recognition_result_name);
            v_item_recognition_result_num = itemView.findViewById(R.id.v_item_recognition_result_num);
            v_item_recognition_result_reliability = itemView.findViewById(R.id.v_item_recognition_result_reliability);
            v_isChecked = itemView.findViewById(R.id.v_isChecked);
            v_recognition_result_more = itemView.findViewById(R.id.v_recognition_result_more);
            v_recognition_result_more_rule = itemView.findViewById(R.id.v_recognition_result_more_rule);
            v_recognition_result_more_rule_num = itemView.findViewById(R.id.v_recognition_result_more_rule_num);
            v_recognition_result_more_num = itemView.findViewById(R.id.v_recognition_result_more_num);
            v_onclick_item = itemView.findViewById(R.id.v_onclick_item);

            v_more_date = itemView.findViewById(R.id.v_more_date);//详情添加--选择日期
            v_more_lunch_text = itemView.findViewById(R.id.v_more_lunch_text);//详情添加--当天选择早中晚饭
            v_more_current_day_kal_num = itemView.findViewById(R.id.v_more_current_day_kal_num);//详情添加--选择日期当天已摄入卡路里
            v_more_still_need_kal_num = itemView.findViewById(R.id.v_more_still_need_kal_num);//详情添加--多少卡路里
            v_recognition_result_add_food = itemView.findViewById(R.id.v_recognition_result_add_food);//识别结果------底部 添加

            v_more_date.setOnClickListener(this);
            v_isChecked.setOnClickListener(this);
            v_onclick_item.setOnClickListener(this);
            v_recognition_result_add_food.setOnClickListener(this);
            v_more_lunch_text.setOnClickListener(this);

            // This order is what makes position + 1 in the meal picker map to the meal type.
            mFoodList.add(getString(R.string.calorie_breakfast));
            mFoodList.add(getString(R.string.calorie_lunch));
            mFoodList.add(getString(R.string.calorie_dinner));
        }

        public void setItemDate(QueryFoodBean data) {
            mData = data;
            // Identity comparison with the activity's mCurrent: only the matching row shows its
            // detail panel, the up arrow and the checked icon.
            if (mCurrent == mData) {
                v_item_details.setImageResource(R.mipmap.arrow_up);
                v_recognition_result_more.setVisibility(View.VISIBLE);
                v_isChecked.setImageResource(R.mipmap.calorie_recognition_result_checked);
            } else {
                v_item_details.setImageResource(R.mipmap.arrow_down);
                v_recognition_result_more.setVisibility(View.GONE);
                v_isChecked.setImageResource(R.mipmap.calorie_recognition_result);
            }

            if (mType == 1) {//拍照
                ImageLoaderQH.loadHeadImageRoundedCorners(mPicImgPath, v_item_recognition_result_img,3);
            } else {//相册
                ImageLoaderQH.loadHeadImageRoundedCorners(mAlbumFile.getPath(), v_item_recognition_result_img,3);
            }

            //识别结果item数据
            v_item_recognition_result_name.setText(data.foodName);
            // foodCalorie is per 100 g and is truncated, for example 252.8 shows as 252.
            v_item_recognition_result_num.setText((int) data.foodCalorie + "千卡/100g");
            // probability is a fraction; 0.8734 becomes 87.34 and shows as 可信度87.34%.
            v_item_recognition_result_reliability.setText("可信度" + new DecimalFormat("0.00").format(data.probability * 100) + "%");

            // Back to 100 g before the values below are set, so the rule and its label show what an
            // add sends.
            v_recognition_result_more_rule.setCurrentValue(100);
            //智能识别详细内容
            v_recognition_result_more_num.setText((int) data.foodCalorie + "");

            // These defaults match the 100 g ruler position, so an add with the ruler untouched
            // sends the per-100 g values unchanged.
            mFoodWeight = 100;
            mFoodCalorie = (int) data.foodCalorie;
            mFoodCarbohydrate = data.foodCarbohydrate + "";
            mFoodProtein = data.foodProtein + "";
            mFoodFat = data.foodFat + "";

            //计算热量，重量
            v_recognition_result_more_rule.setOnValueChangedListener(value -> {
                v_recognition_result_more_rule_num.setText((int) value + "");
                mFoodWeight = (int) value;
                mFoodCalorie = (int) ((data.foodCalorie / 100.0) * value);
                mFoodCarbohydrate = PointUtils.two((data.foodCarbohydrate / 100.0) * value);
                mFoodProtein = PointUtils.two((data.foodProtein / 100.0) * value);
                mFoodFat = PointUtils.two((data.foodFat / 100.0) * value);
                v_recognition_result_more_num.setText("" + mFoodCalorie);
            });

            //当天已摄入卡路里
            mTodayCalorie = 0;
            for (ListDietaryDateBean dietaryBean : mListDietaryBeanList) {
                mTodayCalorie = mTodayCalorie + dietaryBean.dietaryCalorie;
            }
            v_more_current_day_kal_num.setText(mTodayCalorie + "kcal");
            // memberCalorie minus the day's total; this can go negative, for example 1800 - 2000
            // shows -200kcal.
            v_more_still_need_kal_num.setText(QHUser.getQHUser().memberCalorie - mTodayCalorie + "kcal");

            // mDietaryDate lives on the activity, so a date picked in one row shows in every row
            // after the next rebind.
            v_more_date.setText(mDietaryDate);
            String lunchString; //判断类型是早中晚
            // Picks a default meal from the two windows passed to TimeUtils.equalsTime; any time
            // that neither check accepts falls through to dinner (3).
            if (TimeUtils.equalsTime("6:30", "11:29")) {
                lunchString = getString(R.string.calorie_breakfast);
                mDietaryType = 1;
            } else if (TimeUtils.equalsTime("11:30", "15:29")) {
                lunchString = getString(R.string.calorie_lunch);
                mDietaryType = 2;
            } else {
                lunchString = getString(R.string.calorie_dinner);
                mDietaryType = 3;
            }
            v_more_lunch_text.setText(lunchString);
        }

        @Override
        public void onClick(View view) {
            SelectorUtils selectorUtils;
            switch (view.getId()) {
                case R.id.v_onclick_item://处理识别详情展开收起
                    // Tapping the expanded row collapses it, and tapping another row makes that
                    // row the only expanded one. The full rebind that follows also resets every
                    // row's ruler to 100 g and its meal type to the clock default.
                    if (mCurrent == mData) {
                        mCurrent = null;
                    } else {
                        mCurrent = mData;
                    }
                    v_recognition_result.getAdapter().notifyDataSetChanged();
                    break;
                case R.id.v_more_date://详情添加--选择日期
                    selectorUtils = new SelectorUtils();
                    // The flags show only year, month and day, and the picker starts at the date
                    // currently in the label; confirming writes to the shared mDietaryDate.
                    selectorUtils.initTimePicker(view.getContext(), "yyyy-MM-dd",
                            new boolean[]{true, true, true, false, false, false}, v_more_date.getText().toString());
                    selectorUtils.setOnTimeConfirmListener(date -> {
                        v_more_date.setText(date);
                        mDietaryDate = date;
                    });
                    break;
                case R.id.v_more_lunch_text://详情添加--当天选择早中晚饭
                    selectorUtils = new SelectorUtils();
                    // The picker's position maps back to a meal type as position + 1, and it opens
                    // on mDietaryType - 1, the currently chosen meal.
                    selectorUtils.setOnPvOptionsListener((text, position) -> {
                        v_more_lunch_text.setText(mFoodList.get(position));
                        mDietaryType = position + 1;
                        LogUtil.i("----------------------" + mDietaryType);
                    });
                    selectorUtils.initPvOptions(view.getContext(), mFoodList, mDietaryType - 1);
                    break;
                case R.id.v_recognition_result_add_food://识别结果------智能识别详细包括 滑尺添加食物
                    // The upload key is built from QHUser.getMemberId() and the current time in
                    // milliseconds. The record is posted only once the upload succeeds, because it
                    // needs the key that the callback returns; a failed upload only shows a toast.
                    mImagePath = mType == 1 ? mPicImgPath : mAlbumFile.getPath();
                    UploadManager uploadManager = QNToken.getUploadManager();
                    uploadManager.put(mImagePath, QHUser.getMemberId() + System.currentTimeMillis(), QNToken.getQiNiuImageToken(),
                            (key, info, res) -> {
                        if (info.isOK()) {
                            mImageKey = key;//七牛云返回地址
                            addFoodApi();
                        } else {
                            ToastUtil.toastShort("添加饮食失败，请重试");
                        }
                    }, null);
                    break;
                default:
                    break;
            }
        }
        //--API---------------------------------------------------------------------------------------------------------------------
        private void addFoodApi() {
            // Sends the holder's current values: meal type, the displayed name, the shared date
            // converted by TimeUtils.timeFormat1, the uploaded image key, the scaled nutrients and
            // the weight, with the manual-edit flag set to 0.
            new BaseAsyncTask() {
                @Override
                protected APIResponse doWorkBackground() throws Exception {
                    return CalorieModel.addDietaryRecord(
                            mDietaryType,//饮食类型 1.早餐,2.午餐,3.晚餐
                            v_item_recognition_result_name.getText().toString(),//饮食名称
                            TimeUtils.timeFormat1(mDietaryDate),//饮食时间
                            mImageKey,//食物照片
                            String.valueOf(mFoodCalorie),//饮食卡路里
                            String.valueOf(mFoodFat),//脂肪
                            String.valueOf(mFoodCarbohydrate),//碳水化合物
                            String.valueOf(mFoodProtein),//蛋白质
                            "0",//是否手动编辑 手动编辑(1是；0否)
                            mFoodWeight);//食物重量
                }

                @Override
                protected void onSuccess(APIResponse response) {
                    ToastUtil.toastShort("添加成功！");
                    // Closes the whole result screen, not just the row, once a single food is
                    // logged.
                    RecognitionResultActivity.this.finish();
                }
            }.loading(true).start(itemView.getContext());
        }
    }

    /**
     * Shared by all holders; null means no row is expanded.
     */
    private QueryFoodBean mCurrent;//智能识别当前item
    private long mCalorieTimeRemaining;//添加时间区间
    /**
     * Starts as today's date in onCreate and is overwritten by any row's date picker.
     */
    private String mDietaryDate;//选择添加日期
    private int mType;//选择照片的方式
    private Bitmap mImgBitmap;
    private String mResultImage;

    /**
     * Assigned just before each upload from the same camera or album choice that mType selects.
     */
    private String mImagePath;//选择本地图片地址
}
