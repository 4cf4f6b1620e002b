/*
 * Lets the user search foods by name and record one, at a chosen weight, as a meal entry. A search
 * runs through clickSearchButton to requestApi, which in the background loads the records for
 * mDietaryDate and then one page of foods; LoadMoreAdapterWrapper puts each page into mDatas, and
 * onLoadMoreRequested asks for the next page. Tapping a row sets mCurrent and rebinds every row,
 * so only that row shows its panel. The panel's ruler scales the per-100 g values, and its add
 * button submits them through addFoodApi, after first uploading the photo passed to start when
 * there is one.
 */
package com.raldedex.qianhong.module.calorie;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.ListDietaryDateBean;
import com.raldedex.qianhong.api.bean.QueryFoodBean;
import com.raldedex.qianhong.api.model.CalorieModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseRecyclerAdapter;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.parent.BaseViewHolder;
import com.raldedex.qianhong.base.utils.LogUtil;
import com.raldedex.qianhong.base.utils.ToastUtil;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.base.view.adapterwrapper.LoadMoreAdapterWrapper;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.cache.QNToken;
import com.raldedex.qianhong.utils.PointUtils;
import com.raldedex.qianhong.utils.SelectorUtils;
import com.raldedex.qianhong.utils.TimeUtils;
import com.zjun.widget.RuleView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * @title : 手动添加
 */
public class ManualAdditionActivity extends BaseActivity implements LoadMoreAdapterWrapper.RequestToLoadMoreListener {

    private RecyclerView v_manual_addition_rv;
    private EditText v_food_name_et;
    private TextView v_food_search;
    private ConstraintLayout v_food_no_data_layout;
    private ConstraintLayout v_food_bg;
    /**
     * Ui管理类
     */
    private BaseUi mBaseUi;
    /**
     * Compared by reference in bindData and onClick; null means no row is expanded.
     */
    private QueryFoodBean mCurrent; // RecyclerView中添加时的提交对象
    /**
     * 查询到的食物集合
     */
    private List mDatas;
    /**
     * 搜索关键字
     */
    private String mSearchKeyword;
    /**
     * Set to today in initView, and changed by the date picker of any row, since every holder
     * writes this one activity field; both the record query and the submission read it.
     */
    private String mDietaryDate;//日期
    /**
     * Starts at 1 for each new search and is raised by one for each load-more request.
     */
    private int mPage = 1;//加载更多的页数
    /**
     * 今日饮食
     */
    private List<ListDietaryDateBean> mListDietaryBeanList = new ArrayList<>();
    /**
     * 加载更多的RecyclerView的适配器
     */
    private LoadMoreAdapterWrapper mLoadMoreAdapterWrapper;

    /**
     * Local path of the photo to attach, or null for no photo. Each add uploads it again.
     */
    private String mImageFile;
    /**
     * Storage key returned by the last successful upload, which is what addDietaryRecord sends;
     * null without a photo.
     */
    private String mImageKey;

    /**
     * A null path means no photo, so adding a food submits without an upload.
     */
    public static void start(Context context, String path) {
        Intent intent = new Intent(context, ManualAdditionActivity.class);
        intent.putExtra("imageFile", path);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calorie_activity_manual_addition);
        // Null when the activity was started without this extra.
        mImageFile = getIntent().getStringExtra("imageFile");
        initView();
    }

    private void initView() {
        // The adapter is given this same list instance, and the search code later hands it to the
        // wrapper, so it must exist before ManualAdapter is built.
        mDatas = new ArrayList();
        mBaseUi = new BaseUi(this);
        mBaseUi.setTitle(getString(R.string.calorie_manual_addition_title));
        mBaseUi.setBackAction(true);
        mBaseUi.getMyToolbar().setBackgroundResource(R.color.color_tell_cc_bg);
        // Same pattern as the date picker in ManualAddHolder, so both sources give mDietaryDate
        // one format before it reaches TimeUtils.timeFormat1.
        mDietaryDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());//获取当前日期
        v_manual_addition_rv = findViewById(R.id.v_manual_addition_rv);
        v_food_name_et = findViewById(R.id.v_food_name_et);
        v_food_search = findViewById(R.id.v_food_search);
        v_food_bg = findViewById(R.id.v_food_bg);
        v_food_no_data_layout = findViewById(R.id.v_food_no_data_layout);

        initEdit();

        v_manual_addition_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));//布局管理器
        // The activity is passed as the listener, so reaching the end of the list calls
        // onLoadMoreRequested.
        mLoadMoreAdapterWrapper = new LoadMoreAdapterWrapper(new ManualAdapter(mDatas), this);
        v_manual_addition_rv.setAdapter(mLoadMoreAdapterWrapper);

        v_food_search.setOnClickListener(view -> clickSearchButton());
    }

    /**
     * 点击搜索
     */
    private void clickSearchButton() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        mSearchKeyword = v_food_name_et.getText().toString().trim();
        if (TextUtils.isEmpty(mSearchKeyword)) {//查询食物名称
            ToastUtil.toastShort("请输入食物名称");
        } else {
            // Page 1 and an emptied mDatas make a new keyword start a fresh list instead of
            // continuing the previous search's pages.
            mPage = 1;
            mDatas.clear();
            requestApi(mSearchKeyword);
        }
    }

    /**
     * 网络请求
     */
    private void requestApi(String foodName) {
        // The loading UI is passed only for page 1; later pages rely on the load-more wrapper,
        // given through onLoadMore, for feedback.
        new BaseAsyncTask<ArrayList<QueryFoodBean>>() {
            @Override
            protected APIResponse<ArrayList<QueryFoodBean>> doWorkBackground() throws Exception {
                // Loads the records for mDietaryDate, with the same day as both start and end,
                // before the food query. The list is replaced on every search, by an empty one for
                // a day without records, and feeds the daily total in bindData.
                APIResponse responses = CalorieModel.listDietaryDate(TimeUtils.timeFormat1(mDietaryDate), TimeUtils.timeFormat1(mDietaryDate));
                if (ValidateUtil.isNotEmpty(responses.data)) {
                    mListDietaryBeanList = (List<ListDietaryDateBean>) responses.data;
                } else {
                    mListDietaryBeanList = new ArrayList<>();
                }

                // The day's records are reloaded on every page request, including load-more pages,
                // before this query runs with the current mPage.
                return CalorieModel.queryFoodByNamesPaged(foodName, mPage);
            }

            @Override
            protected void onSuccess(APIResponse<ArrayList<QueryFoodBean>> response) {
                // Receives both the shared list and the new page; the visibility checks below only
                // switch placeholders.
                mLoadMoreAdapterWrapper.onDataReady(mDatas, response.data);
                // An empty page only shows the no-data layout on page 1. For example, a keyword
                // with no match shows it, but an empty page 3 leaves the list from pages 1 and 2
                // on screen.
                if (ValidateUtil.isNotEmpty(response.data) && response.data.size() > 0) {
                    v_food_bg.setVisibility(View.GONE);
                    v_food_no_data_layout.setVisibility(View.GONE);
                } else {
                    if (mPage == 1) {
                        v_food_bg.setVisibility(View.GONE);
                        v_food_no_data_layout.setVisibility(View.VISIBLE);
                    }
                }
            }
        }.loading(1 == mPage ? mBaseUi : null).onLoadMore(mLoadMoreAdapterWrapper).start(this);
    }

    @Override
    public void onLoadMoreRequested() {
        // Uses the keyword saved by the last search, so text edited since then is not searched
        // until the search is triggered again.
        mPage++;
        requestApi(mSearchKeyword);
    }

    /**
     * 编辑框监听事件
     */
    private void initEdit() {
        v_food_name_et.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Enter searches, so one press does not run two searches.
                // Returning false leaves the event unconsumed.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        clickSearchButton();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Every position uses ManualAddHolder; the load-more footer is handled by the wrapper.
     */
    public class ManualAdapter extends BaseRecyclerAdapter {

        public ManualAdapter(List datas) {
            super(datas);
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
            return new ManualAddHolder(parent);
        }
    }

    /**
     * One row of search results with its add panel. The mFood* fields hold what an add submits:
     * bindData resets them to 100 g of the bound food, and the ruler listener rescales them.
     */
    public class ManualAddHolder extends BaseViewHolder<QueryFoodBean> implements View.OnClickListener {
        private ConstraintLayout v_manual_add_more;
        private TextView v_more_lunch_text;//早中晚
        private TextView v_more_date;//日期
        private TextView v_more_current_day_kal_num;
        private TextView v_more_still_need_kal_num;
        private TextView v_manual_add_more_rule_num;
        private TextView v_manual_add_more_num;
        private TextView v_manual_add_add_food;
        private RuleView v_manual_add_more_rule;
        private ConstraintLayout v_onclick_item;
        private ImageView v_isChecked;
        private TextView v_food_name;
        private TextView v_food_calorie;
        private QueryFoodBean mData;
        /**
         * 1 breakfast, 2 lunch, 3 dinner, matching mFoodList index plus one.
         */
        private int mDietaryType;
        private int mTodayCalorie = 0;//当天已摄入热量
        private int mFoodWeight;//添加的食物重量
        private int mFoodCalorie;//添加的食物热量
        private String mFoodCarbohydrate;//碳水化合物
        private String mFoodProtein;//蛋白质
        private String mFoodFat;//脂肪
        /**
         * Order must stay breakfast, lunch, dinner, because the meal picker maps a position to
         * mDietaryType as position + 1.
         */
        private List<String> mFoodList = new ArrayList<>();

        public ManualAddHolder(@NonNull View parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.calorie_item_manual_add, (ViewGroup) parent, false));
            v_isChecked = itemView.findViewById(R.id.v_isChecked);
            v_food_name = itemView.findViewById(R.id.v_food_name);
            v_manual_add_more = itemView.findViewById(R.id.v_manual_add_more);
            v_more_date = itemView.findViewById(R.id.v_more_date);
            v_manual_add_more_rule = itemView.findViewById(R.id.v_manual_add_more_rule);
            v_manual_add_more_rule_num = itemView.findViewById(R.id.v_manual_add_more_rule_num);
            v_manual_add_more_num = itemView.findViewById(R.id.v_manual_add_more_num);
            v_food_calorie = itemView.findViewById(R.id.v_food_calorie);

            v_onclick_item = itemView.findViewById(R.id.v_add_onclick_item);
            v_onclick_item.setOnClickListener(this);

            v_manual_add_add_food = itemView.findViewById(R.id.v_manual_add_add_food);
            v_manual_add_add_food.setOnClickListener(this);

            v_more_lunch_text = itemView.findViewById(R.id.v_more_lunch_text);
            v_more_lunch_text.setOnClickListener(this);

            v_more_date.setOnClickListener(this);

            v_more_current_day_kal_num = itemView.findViewById(R.id.v_more_current_day_kal_num);//当天已摄入的卡路里

            v_more_still_need_kal_num = itemView.findViewById(R.id.v_more_still_need_kal_num);//还需摄入的卡路里

            mFoodList.add(getString(R.string.calorie_breakfast));
            mFoodList.add(getString(R.string.calorie_lunch));
            mFoodList.add(getString(R.string.calorie_dinner));
        }

        @Override
        public void bindData(QueryFoodBean data) {
            mData = data;
            // Reference equality, so only the exact object stored by a tap is shown expanded.
            if (mCurrent == mData) {
                v_manual_add_more.setVisibility(View.VISIBLE);
                v_isChecked.setImageResource(R.mipmap.calorie_recognition_result_checked);
            } else {
                v_manual_add_more.setVisibility(View.GONE);
                v_isChecked.setImageResource(R.mipmap.calorie_recognition_result);
            }
            v_food_name.setText(mData.foodName);
            v_food_calorie.setText(((int) mData.foodCalorie + "") + "千卡/100g");

            //当前日期
            v_more_date.setText(mDietaryDate);
            // The ruler and its label go back to 100 g too, so they show what an add submits.
            v_manual_add_more_rule.setCurrentValue(100);
            v_manual_add_more_num.setText(((int) mData.foodCalorie + ""));

            // These defaults match the ruler's 100 g, so an add without moving the ruler submits
            // the food's per-100 g values.
            mFoodWeight = 100;
            mFoodCalorie = (int) mData.foodCalorie;
            mFoodCarbohydrate = mData.foodCarbohydrate + "";
            mFoodProtein = mData.foodProtein + "";
            mFoodFat = mData.foodFat + "";

            //滑动形式设置重量
            v_manual_add_more_rule.setOnValueChangedListener(value -> {
                mFoodWeight = (int) value;
                v_manual_add_more_rule_num.setText((mFoodWeight + ""));

                // The value per 100 g is scaled to the chosen weight and truncated. For example,
                // 250 kcal per 100 g at 150 g gives 375, and at 33 g gives 82.5, stored as 82.
                mFoodCalorie = (int) ((mData.foodCalorie / 100.0) * value);
                // The nutrient amounts are scaled the same way and kept as strings from
                // PointUtils.two, which addFoodApi submits as they are.
                mFoodCarbohydrate = PointUtils.two((mData.foodCarbohydrate / 100.0) * value);
                mFoodProtein = PointUtils.two((mData.foodProtein / 100.0) * value);
                mFoodFat = PointUtils.two((mData.foodFat / 100.0) * value);
                v_manual_add_more_num.setText((mFoodCalorie + ""));
            });


            //累计当天已摄入热量
            mTodayCalorie = 0;
            // Sums the records loaded by the last search. Choosing another date in the panel does
            // not reload them, so the totals stay those of the date used at search time.
            for (ListDietaryDateBean listDietaryDateBean : mListDietaryBeanList) {
                mTodayCalorie += listDietaryDateBean.dietaryCalorie;
            }

            v_more_current_day_kal_num.setText(mTodayCalorie + "kcal");
            // The remaining amount is the member's target minus today's total and goes negative
            // when exceeded; for example, 1800 - 2100 shows -300kcal.
            v_more_still_need_kal_num.setText((QHUser.getQHUser().memberCalorie - mTodayCalorie) + "kcal");


            //根据时间段初始化早中晚
            String lunchString;
            // The meal type is chosen again from the current time on every bind, with dinner
            // covering any time outside the first two ranges. A rebind therefore replaces a meal
            // chosen by hand.
            if (TimeUtils.equalsTime("6:30", "11:29")) {//6:30~11:29
                lunchString = getString(R.string.calorie_breakfast);
                mDietaryType = 1;
            } else if (TimeUtils.equalsTime("11:30", "15:29")) {//11:30~15:29
                lunchString = getString(R.string.calorie_lunch);
                mDietaryType = 2;
            } else {//15.30~6.29
                lunchString = getString(R.string.calorie_dinner);
                mDietaryType = 3;
            }
            v_more_lunch_text.setText(lunchString);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.v_manual_add_add_food://添加食物
                    // Without a photo the record is submitted directly. With one, it is submitted
                    // only after the upload reports success.
                    if (ManualAdditionActivity.this.mImageFile == null) {
                        addFoodApi();
                    } else {
                        UploadManager uploadManager = QNToken.getUploadManager();
                        // The storage key is the member id followed by the current time in
                        // milliseconds. On failure only a toast is shown, nothing is submitted,
                        // and mImageKey keeps whatever it held before.
                        uploadManager.put(mImageFile, QHUser.getMemberId() + System.currentTimeMillis()
                                , QNToken.getQiNiuImageToken(), new UpCompletionHandler() {
                                    @Override
                                    public void complete(String key, ResponseInfo info, JSONObject res) {
                                        if (info.isOK()) {
                                            ManualAdditionActivity.this.mImageKey = key;
                                            addFoodApi();
                                        } else {
                                            ToastUtil.toastShort("添加饮食失败，请重试");
                                        }
                                    }
                                }, null);
                    }
                    break;
                case R.id.v_more_lunch_text://选择早中晚
                case R.id.v_more_date://选择日期
                    // The two cases share a branch: the date picker is handled here and breaks,
                    // and every other click reaching this case opens the meal picker.
                    if (v.getId() == R.id.v_more_date) { //日期
                        SelectorUtils selectorUtils = new SelectorUtils();
                        selectorUtils.initTimePicker(v.getContext(), "yyyy-MM-dd", new boolean[]{true, true, true, false, false, false}, v_more_date.getText().toString());
                        selectorUtils.setOnTimeConfirmListener(s -> {
                            v_more_date.setText(s);
                            // Writes the activity-wide date, so later submissions from any row,
                            // and the next search's record query, use it.
                            mDietaryDate = s;
                        });
                        break;
                    }
                    SelectorUtils select = new SelectorUtils();//选择早中晚
                    select.setOnPvOptionsListener((text, position) -> {
                        String tx = mFoodList.get(position);
                        v_more_lunch_text.setText(tx);
                        // Position 0 gives 1 (breakfast), and so on.
                        mDietaryType = position + 1;
                        LogUtil.i("----------------------" + mDietaryType);
                    });
                    // Opens with the current meal preselected, at index mDietaryType - 1.
                    select.initPvOptions(v.getContext(), mFoodList, mDietaryType - 1);
                    break;
                case R.id.v_add_onclick_item:
                    // Tapping the expanded row collapses it, and tapping any other row moves the
                    // panel there. The full refresh rebinds every row, which also resets the
                    // weight to 100 g.
                    if (mCurrent == mData) {
                        mCurrent = null;
                    } else {
                        mCurrent = mData;
                    }
                    v_manual_addition_rv.getAdapter().notifyDataSetChanged();
                    break;
            }

        }

        private void addFoodApi() {
            new BaseAsyncTask() {
                @Override
                protected APIResponse doWorkBackground() throws Exception {
                    // Sends the meal type, the food name shown in the row, the converted date, the
                    // uploaded key (null without a photo), the scaled amounts as strings, the
                    // constant "0" and the weight in grams.
                    return CalorieModel.addDietaryRecord(mDietaryType, v_food_name.getText().toString(),
                            TimeUtils.timeFormat1(mDietaryDate),
                            mImageKey, String.valueOf(mFoodCalorie), String.valueOf(mFoodFat), String.valueOf(mFoodCarbohydrate),
                            String.valueOf(mFoodProtein), "0", mFoodWeight);
                }

                @Override
                protected void onSuccess(APIResponse response) {
                    ToastUtil.toastShort("添加成功！");
                    // After a successful add, the camera screen opens and this screen closes, so
                    // the user does not come back to the search.
                    CameraActivity.start(ManualAdditionActivity.this);
                    ManualAdditionActivity.this.finish();
                }
            }.loading(true).start(itemView.getContext());
        }
    }


}
