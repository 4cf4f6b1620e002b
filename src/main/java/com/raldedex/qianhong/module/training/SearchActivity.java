/*
 * Searches courses, studios and coaches by keyword and shows each result group in its own list.
 * The query text listener copies the SearchView text into mKeyWord on every change. Because of
 * that, the separate search button and the keyboard submit both send whatever is currently typed,
 * and empty input only shows a toast. requestApi hides the default background and the keyboard,
 * then runs the search in a BaseAsyncTask with a loading indicator. On success it shows or hides
 * each section's title and list by whether that group has items, and installs a fresh adapter for
 * each non-empty group. The three inner adapters differ only in the holder they create; each
 * holder binds one item type and opens its detail screen on tap.
 */
package com.raldedex.qianhong.module.training;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.CoachBean;
import com.raldedex.qianhong.api.bean.SearchResultBean;
import com.raldedex.qianhong.api.bean.StudioBean;
import com.raldedex.qianhong.api.model.TrainModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseRecyclerAdapter;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.parent.BaseViewHolder;
import com.raldedex.qianhong.base.utils.LogUtil;
import com.raldedex.qianhong.base.utils.ToastUtil;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.base.utils.ViewUtil;
import com.raldedex.qianhong.module.training.ui.viewholder.RecommendCourseHolder;
import com.raldedex.qianhong.widget.HeadImageView;
import com.raldedex.qianhong.widget.ImageTitleView;

import java.util.List;

/**
 * 说明：课程-搜索功能
 */
public class SearchActivity extends BaseActivity {
    //工具相关
    private BaseUi mBaseUi;

    //页面控件相关
    private ConstraintLayout v_default_bg;
    private ImageView v_search_back;
    private TextView v_search_btn;
    private SearchView v_search;
    private TextView v_course_text;//推荐课程的提示
    private RecyclerView v_search_result_course;
    private TextView v_studio_text;//推荐工作室的提示
    private RecyclerView v_search_result_studio;
    private TextView v_coach_text;//推荐教练的提示
    private RecyclerView v_search_result_coach;
    private ConstraintLayout v_no_course_bg;//无课程背景

    //数据相关
    private int mPage = 1;
    /**
     * Starts empty, so tapping the search button before typing only shows the toast.
     */
    private String mKeyWord = "";
    /**
     * Cleared before each request and replaced by the response data on success.
     */
    private SearchResultBean mData;

    /**
     * 启动Activity
     *
     * @param context 上下文对象
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, SearchActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.training_activity_search);
        initView();
    }

    /**
     * 初始化控件
     */
    private void initView() {
        mBaseUi = new BaseUi(this);
        v_search_btn = findViewById(R.id.v_search_btn);
        v_search = findViewById(R.id.v_search);
        v_search_back = findViewById(R.id.v_search_back);
        v_default_bg = findViewById(R.id.v_default_bg);
        v_course_text = findViewById(R.id.v_course_text);
        v_search_result_course = findViewById(R.id.v_search_result_course);
        v_studio_text = findViewById(R.id.v_studio_text);
        v_search_result_studio = findViewById(R.id.v_search_result_studio);
        v_coach_text = findViewById(R.id.v_coach_text);
        v_search_result_coach = findViewById(R.id.v_search_result_coach);
        v_no_course_bg = findViewById(R.id.v_no_course_bg);

        // Courses and coaches use vertical lists, while studios use a two-column grid with its own
        // grid decoration.
        v_search_result_course.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        v_search_result_studio.setLayoutManager(new GridLayoutManager(this, 2));
        v_search_result_studio.addItemDecoration(ViewUtil.getRecyclerViewItemDecorationGrid2());
        v_search_result_coach.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        v_search.setFocusable(true);
        // Expands the SearchView and takes focus so the user can type right away.
        v_search.setIconified(false);
        v_search.requestFocusFromTouch();
        // Looks up the SearchView's inner text field by id so the typed text and the hint can be
        // recolored.
        SearchView.SearchAutoComplete searchText = (SearchView.SearchAutoComplete) v_search.findViewById(R.id.search_src_text);
        searchText.setTextColor(getResources().getColor(R.color.color_ffffff)); // 输入的文字颜色
        searchText.setHintTextColor(getResources().getColor(R.color.color_999999));

        v_search_back.setOnClickListener(v -> finish());

        v_search_btn.setOnClickListener(v -> {
            // Reads mKeyWord, which the query listener below keeps equal to the current text.
            if (ValidateUtil.isEmpty(mKeyWord)) {
                ToastUtil.toastShort("请输入搜索内容");
            } else {
                requestApi();
            }
        });

        v_search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The keyword is stored before the empty check. Returning true marks the submit as
                // handled, so the SearchView does nothing further with it.
                mKeyWord = query;
                if (ValidateUtil.isEmpty(query)) {
                    ToastUtil.toastShort("请输入搜索内容");
                    return true;
                }
                requestApi();
                LogUtil.i("query==================>" + query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every edit updates the keyword, but nothing is requested until a submit or a
                // button tap.
                mKeyWord = newText;
                return true;
            }
        });
    }

    /**
     * 隐藏键盘
     */
    private void hintKeyboard() {
        //拿到InputMethodManager
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        //InputMethodManager不为空时隐藏软键盘
        if (imm != null) {
            // Hides the soft keyboard using the search view's window token.
            imm.hideSoftInputFromWindow(v_search.getWindowToken(), 0);
        }
    }


    /**
     * 网络请求：搜索课程、工作室和教练
     */
    private void requestApi() {
        // Nothing in this class makes the default background visible again, so it stays hidden
        // after the first search.
        v_default_bg.setVisibility(View.GONE);
        hintKeyboard();
        mData = null;
        new BaseAsyncTask<SearchResultBean>() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                // mKeyWord is read when the background work runs, so it is the text at that
                // moment.
                return TrainModel.courseVagueSearch(mKeyWord);
            }

            @Override
            protected void onSuccess(APIResponse<SearchResultBean> response) {
                mData = response.data;
                // The "no results" background appears only when all three groups are empty; for
                // example, 0 courses, 2 studios and 0 trainers shows just the studio section with
                // its title.
                if (mData.courses.size() == 0 && mData.trainers.size() == 0 && mData.studios.size() == 0) {
                    v_no_course_bg.setVisibility(View.VISIBLE);
                } else {
                    v_no_course_bg.setVisibility(View.GONE);
                }
                // Each title is shown or hidden together with its list, using the same size test.
                v_course_text.setVisibility(mData.courses.size() == 0 ? View.GONE : View.VISIBLE);
                v_search_result_course.setVisibility(mData.courses.size() == 0 ? View.GONE : View.VISIBLE);
                v_studio_text.setVisibility(mData.studios.size() == 0 ? View.GONE : View.VISIBLE);
                v_search_result_studio.setVisibility(mData.studios.size() == 0 ? View.GONE : View.VISIBLE);
                v_coach_text.setVisibility(mData.trainers.size() == 0 ? View.GONE : View.VISIBLE);
                v_search_result_coach.setVisibility(mData.trainers.size() == 0 ? View.GONE : View.VISIBLE);

                //列表数据更新
                if (mData.courses.size() > 0) {
                    v_search_result_course.setAdapter(new CourseAdapter(mData.courses));
                }
                if (mData.studios.size() > 0) {
                    v_search_result_studio.setAdapter(new StudioAdapter(mData.studios));
                }
                if (mData.trainers.size() > 0) {
                    v_search_result_coach.setAdapter(new CoachAdapter(mData.trainers));
                }
            }
        }.loading(true).start(this);
    }

    /**
     * Course rows reuse RecommendCourseHolder, which does its own binding.
     */
    public class CourseAdapter extends BaseRecyclerAdapter {

        public CourseAdapter(List datas) {
            super(datas);
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new RecommendCourseHolder(parent, parent.getContext());
        }
    }

    public class StudioAdapter extends BaseRecyclerAdapter {

        public StudioAdapter(List datas) {
            super(datas);
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each row is a new ImageTitleView. The click listener is set in bindData, so a
            // recycled view opens the studio of the item it currently shows.
            return new BaseViewHolder<StudioBean>(new ImageTitleView(parent.getContext())) {
                @Override
                public void bindData(StudioBean data) {
                    ((ImageTitleView) itemView).setData(data.studioName, data.studioAvatar);
                    itemView.setOnClickListener(v -> StudioDetailsActivity.start(parent.getContext(), data.studioId));
                }
            };
        }
    }

    public class CoachAdapter extends BaseRecyclerAdapter {

        public CoachAdapter(List datas) {
            super(datas);
        }

        @NonNull
        @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each coach row inflates the star coach item layout; its head image and name views
            // are looked up inside bindData, and a tap opens that coach's home by member id.
            return new BaseViewHolder<CoachBean>(LayoutInflater.from(parent.getContext()).inflate(R.layout.training_item_star_coach, parent, false)) {
                @Override
                public void bindData(CoachBean data) {
                    HeadImageView head = (HeadImageView) findViewById(R.id.v_train_star_coach_head);
                    head.setHead(data.memberAvatar);
                    TextView name = (TextView) findViewById(R.id.v_train_star_coach_name);
                    name.setText(data.nikename);
                    itemView.setOnClickListener(v -> StarCoachHomeActivity.start(parent.getContext(), data.memberId));
                }
            };
        }
    }
}
