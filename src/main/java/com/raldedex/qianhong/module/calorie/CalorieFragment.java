/*
 * Shows the calorie screen: three shortcut icons, a daily recommendation banner, and a three-tab
 * pager of food lists. onViewCreated sets the title, starts one background request, then binds the
 * views. When the request succeeds, the first three dietary categories become both the tab labels
 * and the pager's child fragments, and the recommendation and pager are wired up. mTabList and
 * mFragmentList must be filled by initData before the tab adapter and pager adapter read them.
 * Clicks open the body record, the camera (after login and runtime permissions), diet analysis, or
 * a web page for the recommendation.
 */
package com.raldedex.qianhong.module.calorie;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.permission.AndPermission;
import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.CalorieRecommendBean;
import com.raldedex.qianhong.api.bean.ListDietaryBean;
import com.raldedex.qianhong.api.bean.TabBean;
import com.raldedex.qianhong.api.model.CalorieModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseFragment;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.utils.ToastUtil;
import com.raldedex.qianhong.base.view.FreedomTabView;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.module.calorie.ui.viewHolder.CalorieTabHolder;
import com.raldedex.qianhong.module.login.LoginActivity;
import com.raldedex.qianhong.module.training.adapter.MyPagerAdapter;
import com.raldedex.qianhong.module.web.WebViewActivity;
import com.raldedex.qianhong.utils.ImageLoaderQH;
import com.raldedex.qianhong.widget.CalorieIconView;

import java.util.ArrayList;
import java.util.List;

/**
 * @decription 热量
 */

public class CalorieFragment extends BaseFragment implements View.OnClickListener {
    private BaseUi mBaseUi;
    private View rootView;
    private CalorieIconView v_calorie_body_record;
    private CalorieIconView v_calorie_add_food;
    private CalorieIconView v_calorie_analysis;
    private ImageView v_calorie_recommend_img;
    private FreedomTabView v_calorie_tab_view;
    private TextView v_calorie_recommend_text;
    private ViewPager v_calorie_vp;
    private ArrayList<AlbumFile> mAlbumFiles = new ArrayList<>();
    private List<TabBean> mTabList = new ArrayList<>();
    private List<Fragment> mFragmentList = new ArrayList<>();
    private List<ListDietaryBean> mData;
    /**
     * Written on the background thread and read in onSuccess and onClick; it stays null if the
     * recommend call threw, and those readers then skip the banner.
     */
    private CalorieRecommendBean mRecommendBean;
    private int mDietaryType;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so a returning tab reuses the same
        // hierarchy instead of inflating again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.main_calorie_fragment, container, false);
        }
        // A cached view may still be attached to its previous container, and Android throws if a
        // view with a parent is added again, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBaseUi = new BaseUi(this);
        mBaseUi.setTitle(getString(R.string.calorie_title));
        // Only starts the task; onSuccess touches the view fields, so it relies on initView, which
        // runs right after in this same call, having assigned them before the result arrives.
        requestData();
        initView(view);
    }

    /**
     * Expects at least three entries, since indexes 0 to 2 are read directly and fewer throws
     * IndexOutOfBoundsException. Tab i and fragment i come from the same entry, so tab position
     * and pager page stay aligned.
     */
    private void initData(List<ListDietaryBean> data) {
        // Called again each time the tab re-attaches: start from empty lists.
        mTabList.clear();
        mFragmentList.clear();
        TabBean firstTabBean = new TabBean();
        firstTabBean.setItemName(data.get(0).dietaryContent);
        // Only the first tab starts checked, matching the pager's initial page 0.
        firstTabBean.setChecked(true);

        TabBean secondTabBean = new TabBean();
        secondTabBean.setItemName(data.get(1).dietaryContent);
        secondTabBean.setChecked(false);

        TabBean thirdTabBean = new TabBean();
        thirdTabBean.setItemName(data.get(2).dietaryContent);
        thirdTabBean.setChecked(false);

        mTabList.add(firstTabBean);
        mTabList.add(secondTabBean);
        mTabList.add(thirdTabBean);

        CalorieFirstFragment calorieFirstFragment = new CalorieFirstFragment();
        Bundle bundleFragmentFirst = new Bundle();
        // The category id travels as the "type" argument, which each page reads back in
        // onViewCreated to request its own foods.
        bundleFragmentFirst.putInt("type", data.get(0).dietaryType);
        calorieFirstFragment.setArguments(bundleFragmentFirst);
        mFragmentList.add(calorieFirstFragment);

        CalorieSecondFragment calorieSecondFragment = new CalorieSecondFragment();
        Bundle bundleFragmentSecond = new Bundle();
        bundleFragmentSecond.putInt("type", data.get(1).dietaryType);
        calorieSecondFragment.setArguments(bundleFragmentSecond);
        mFragmentList.add(calorieSecondFragment);

        CalorieThirdFragment calorieThirdFragment = new CalorieThirdFragment();
        Bundle bundleFragmentThird = new Bundle();
        bundleFragmentThird.putInt("type", data.get(2).dietaryType);
        calorieThirdFragment.setArguments(bundleFragmentThird);
        mFragmentList.add(calorieThirdFragment);
    }

    private void initView(View view) {
        v_calorie_body_record = (CalorieIconView) view.findViewById(R.id.v_calorie_body_record);
        v_calorie_add_food = (CalorieIconView) view.findViewById(R.id.v_calorie_add_food);
        v_calorie_analysis = (CalorieIconView) view.findViewById(R.id.v_calorie_analysis);
        v_calorie_tab_view = (FreedomTabView) view.findViewById(R.id.v_calorie_tab_view);
        v_calorie_recommend_img = (ImageView) view.findViewById(R.id.v_calorie_recommend_img);
        v_calorie_recommend_text = (TextView) view.findViewById(R.id.v_calorie_recommend_text);
        v_calorie_vp = (ViewPager) view.findViewById(R.id.v_calorie_vp);

        v_calorie_body_record.setIcon(R.mipmap.calorie_body_record, getString(R.string.calorie_body_record));
            v_calorie_add_food.setIcon(R.mipmap.calorie_add_food, getString(R.string.calorie_add_food));
            v_calorie_analysis.setIcon(R.mipmap.calorie_food_analysis, getString(R.string.calorie_food_analysis));
            // Three columns so the three tabs sit on one row.
            v_calorie_tab_view.setMyLayoutManager(new GridLayoutManager(getContext(), 3));

        v_calorie_body_record.setOnClickListener(this);
        v_calorie_add_food.setOnClickListener(this);
        v_calorie_analysis.setOnClickListener(this);
        v_calorie_recommend_img.setOnClickListener(this);
        v_calorie_recommend_text.setOnClickListener(this);
    }


    private void requestData() {

        new BaseAsyncTask<List<ListDietaryBean>>() {
            private APIResponse<List<ListDietaryBean>> mResponse = null;

            @Override
            protected APIResponse<List<ListDietaryBean>> doWorkBackground() throws Exception {
                // The two calls are caught separately, so a failed recommendation still lets the
                // dietary list load.
                try {
                    mRecommendBean = CalorieModel.getRecommend().data;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    mResponse = CalorieModel.listDietary();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Null when listDietary threw; the recommendation result is passed only through
                // the field.
                return mResponse;
            }

            @Override
            protected void onSuccess(APIResponse<List<ListDietaryBean>> response) {
                // initData must run before setTabDate, because the tab adapter's getItemCount and
                // onBindViewHolder read mTabList.
                initData(response.data);
                setTabDate();
                if (mRecommendBean != null) {
                    ImageLoaderQH.loadImgToken(mRecommendBean.image, v_calorie_recommend_img);
                    v_calorie_recommend_text.setText(mRecommendBean.title);
                }
                // The child fragment manager is used because the pages are nested inside this
                // fragment.
                v_calorie_vp.setAdapter(new MyPagerAdapter(getChildFragmentManager(), mFragmentList));
                // Called after the pager has its adapter, so the tab view can link to pages that
                // already exist.
                v_calorie_tab_view.setupForViewpager(v_calorie_vp);
            }
        }.loading(true).start(getContext());
    }

    private void setTabDate() {
        v_calorie_tab_view.setAdapter(new FreedomTabView.OnChangedAdapter() {
            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, boolean isChecked) {
                ((CalorieTabHolder) holder).setItemData(mTabList.get(position), isChecked, getContext());
            }

            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new CalorieTabHolder(parent);
            }

            @Override
            public int getItemCount() {
                return mTabList.size();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.v_calorie_body_record:
                BodyRecordActivity.start(getContext());
                break;
            case R.id.v_calorie_add_food:
                // Logged-out users are sent to login instead; logged-in users must grant camera
                // and both storage permissions before the camera screen opens, otherwise a toast
                // is shown.
                if (QHUser.isLogin()) {
                    AndPermission.with(getContext())
                            .runtime()
                            .permission("android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE",
                                    "android.permission.READ_EXTERNAL_STORAGE")
                            .onGranted(permissions ->
                                    CameraActivity.start(getContext())
                            )
                            .onDenied(permissions -> ToastUtil.toastShort("需要授权后才能使用"))
                            .start();
                } else {
                    LoginActivity.start(getContext());
                }
                break;
            case R.id.v_calorie_analysis:
                DietAnalysisActivity.start(getContext());
                break;
            case R.id.v_calorie_recommend_img:
            // Image and text share one action, which does nothing until the recommendation has
            // loaded, or if it failed to load.
            case R.id.v_calorie_recommend_text: {
                if (mRecommendBean != null) {
                    WebViewActivity.actionStart(view.getContext(), "今日推荐", mRecommendBean.url, true,
                            mRecommendBean.image, "减脂、增肌、塑形？科学饮食早知道，对准目标最重要！", "", mRecommendBean.url, mRecommendBean.title);
                }
                break;
            }
            default:
                break;
        }
    }
}
