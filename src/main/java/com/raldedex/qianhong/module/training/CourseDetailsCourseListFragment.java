/*
 * Shows the video list of one course, passed in as a CourseDetailsBean argument, and decides what
 * tapping each video does. Once the view exists, getVideoList fetches the videos in the
 * background, and only a non-empty result triggers initView to build the RecyclerView and its
 * adapter. Each CourseDetailsListHolder writes an isFreeVideo flag into the shared mListVideoBeans
 * while binding, and its click handler later reads that flag. The handler then starts playback,
 * buys the course, or opens the pay screen, depending on purchase state, ownership, income type
 * and privacy. A caller can swap in fresh course data through callbackData with the "paysuccess"
 * flag.
 */
package com.raldedex.qianhong.module.training;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.CourseDetailsBean;
import com.raldedex.qianhong.api.bean.ListVideoBean;
import com.raldedex.qianhong.api.model.PayModel;
import com.raldedex.qianhong.api.model.TrainModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseFragment;
import com.raldedex.qianhong.base.parent.BaseRecyclerAdapter;
import com.raldedex.qianhong.base.parent.BaseViewHolder;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.utils.ImageLoaderQH;

import java.util.List;

public class CourseDetailsCourseListFragment extends BaseFragment {

  private RecyclerView v_course_detail_list;
  private BaseRecyclerAdapter mAdapter;
  /**
   * Read from the "data" argument in onCreate and replaced by callbackData after payment; every
   * purchase and ownership check in the holders reads it at bind or click time.
   */
  private CourseDetailsBean mItemData;
  /**
   * Shared with the holders, which set isFreeVideo on its entries while binding; it stays null
   * until a non-empty list arrives.
   */
  private List<ListVideoBean> mListVideoBeans;

  public static CourseDetailsCourseListFragment newInstance(CourseDetailsBean item) {
    Bundle bundle = new Bundle();
    // The key "data" must match the one onCreate reads back.
    bundle.putSerializable("data", item);
    CourseDetailsCourseListFragment fragment = new CourseDetailsCourseListFragment();
    fragment.setArguments(bundle);
    return fragment;
  }

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {
    return inflater.inflate(R.layout.training_course_detail_fragment_list, container, false);
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    mItemData = (CourseDetailsBean) getArguments().getSerializable("data");
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    getVideoList();
  }

  /**
   * Runs only from the success callback, so the RecyclerView is looked up only after data arrives;
   * an empty list sets no adapter and the view stays blank.
   */
  private void initView() {
    v_course_detail_list = (RecyclerView) findViewById(R.id.v_course_detail_list);
    v_course_detail_list.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

    if (ValidateUtil.isNotEmpty(mListVideoBeans)) {
      mAdapter = new BaseRecyclerAdapter(mListVideoBeans) {
        @NonNull @Override
        public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
          return new CourseDetailsListHolder(parent);
        }
      };
      v_course_detail_list.setAdapter(mAdapter);
      mAdapter.notifyDataSetChanged();
    }
  }

  public class CourseDetailsListHolder extends BaseViewHolder<ListVideoBean> {

    /**
     * These lookups run as field initializers, after the superclass constructor has inflated
     * training_item_course_detail_list.
     */
    private final ImageView v_img = findViewById(R.id.v_img);
    private final ImageView v_tag = findViewById(R.id.v_tag);
    private final TextView v_name = findViewById(R.id.v_name);
    private final TextView v_start_sport = findViewById(R.id.v_start_sport);
    private int mPosition;

    public CourseDetailsListHolder(@NonNull View itemView) {
      super(itemView, R.layout.training_item_course_detail_list);
    }

    @Override public void bindData(ListVideoBean dataBean) {
      ImageLoaderQH.loadRadiusImg(dataBean.thumbFile, v_img);

      // The first row becomes a free preview only when all five checks pass. Example: incomeType
      // 1, isPurchase "0", a viewer who is not the course owner, and a first video with a file, at
      // position 0: the tag is shown and entry 0 is flagged free. At position 1 the else branch
      // runs instead.
      if (mItemData.course.incomeType == 1 && "0".equals(mItemData.isPurchase)
          && !mItemData.course.memberId.equals(QHUser.getMemberId())
          && ValidateUtil.isNotEmpty(mListVideoBeans.get(0).videoFile)
          && getAdapterPosition() == 0) {
        v_tag.setVisibility(View.VISIBLE);
        mListVideoBeans.get(0).isFreeVideo = true;
      } else {
        v_tag.setVisibility(View.GONE);
        // Clears the flag for this row, so the click handler below sends a non-free row of a paid
        // course to the pay screen.
        mListVideoBeans.get(getAdapterPosition()).isFreeVideo = false;
      }

      v_name.setText(dataBean.videoName);

      v_start_sport.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // A buyer or the course owner plays directly without preview mode; everyone else falls
          // through to the checks on income type.
          if ("1".equals(mItemData.isPurchase) || mItemData.course.memberId.equals(QHUser.getMemberId())) {
            VideoPlayActivity.start(v.getContext(), mItemData, getAdapterPosition(), false);
          } else {
            // For a public course with incomeType 2, a logged-in viewer who has not bought it
            // triggers payCourse. Anyone else plays directly.
            if (mItemData.course.incomeType == 2 && !mItemData.course.coursePrivate) {
              if (QHUser.isLogin() && "0".equals(mItemData.isPurchase)) {
                payCourse();
              } else {
                VideoPlayActivity.start(v.getContext(), mItemData, getAdapterPosition(), false);
              }
            } else {
              // Reads the flag that bindData set, so a free row plays in preview mode (true) and
              // every other row opens PayCourseActivity.
              if (mListVideoBeans.get(getAdapterPosition()).isFreeVideo) {
                VideoPlayActivity.start(v.getContext(), mItemData, getAdapterPosition(), true);
              } else {
                PayCourseActivity.start(v.getContext(), mItemData);
              }
            }
          }
        }
      });
    }

    /**
     * Sends the purchase request with the course id and an empty second argument. On success it
     * broadcasts "BroadcastReceiverKey_PayCourseSuccess" locally so other screens can refresh,
     * then opens playback at this holder's position.
     */
    public void payCourse() {
      new BaseAsyncTask() {

        @Override protected APIResponse doWorkBackground() throws Exception {
          return PayModel.purchaseCourse(mItemData.course.courseId, "");
        }

        @Override protected void onSuccess(APIResponse apiResponse) {
          LocalBroadcastManager
              .getInstance(getContext())
              .sendBroadcast(new Intent("BroadcastReceiverKey_PayCourseSuccess"));
          VideoPlayActivity.start(getContext(), mItemData, getAdapterPosition(), false);
        }
      }.loading(true).start(CourseDetailsCourseListFragment.this.getContext());
    }

  }

  /**
   * 获取课程列表
   */
  private void getVideoList() {

    new BaseAsyncTask<List<ListVideoBean>>() {
      @Override protected APIResponse doWorkBackground() throws Exception {
        // Requests the videos of this course by courseId and partCourse; the leading 1 is passed
        // as it stands.
        return TrainModel
            .listVideo(1, mItemData.course.courseId, mItemData.course.partCourse);
      }

      @Override protected void onSuccess(APIResponse<List<ListVideoBean>> apiResponse) {

        // A null or empty result leaves mListVideoBeans unset and the list unbuilt, and so does a
        // failed request or an API error.
        if (ValidateUtil.isNotEmpty(apiResponse.data)) {
          mListVideoBeans = apiResponse.data;
          initView();
        }
      }

      @Override protected void onError(@Nullable Exception e) {

      }

      @Override protected void onAPIError(APIResponse apiResponse) {

      }
    }.loading().start(getContext());
  }

  public Object callbackData(String flag, Object... data) {
    if ("paysuccess".equals(flag)) {
      mItemData = (CourseDetailsBean) data[0];
    }
    return null;
  }
}
