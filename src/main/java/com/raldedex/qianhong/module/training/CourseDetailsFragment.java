/*
 * Fills the course description page from a CourseDetailsBean read from the "data" argument. It
 * shows the training type, the suitable audience and the attention text, then adds one image view
 * per comma-separated entry of detailsFile, each as wide as the screen.
 */
package com.raldedex.qianhong.module.training;

import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.CourseDetailsBean;
import com.raldedex.qianhong.base.parent.BaseFragment;
import com.raldedex.qianhong.base.utils.LogUtil;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.utils.ImageLoaderQH;

/**
 * 课程详情
 */
public class CourseDetailsFragment extends BaseFragment {

  private TextView v_course_details_type;
  private TextView v_course_details_people;
  private TextView v_course_details_careful;
  private LinearLayout v_course_details_detail;
  private CourseDetailsBean mData;

  @Nullable @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
      @Nullable Bundle savedInstanceState) {

    return inflater.inflate(R.layout.training_course_detail_fragment, container, false);
  }

  @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // The argument is read in onViewCreated rather than onCreate, so mData is available only from
    // that point on.
    mData = (CourseDetailsBean) getArguments().getSerializable("data");
    initView();
  }

  private void initView() {
    v_course_details_type = findViewById(R.id.v_course_details_type);
    v_course_details_people = findViewById(R.id.v_course_details_people);
    v_course_details_careful = findViewById(R.id.v_course_details_careful);
    v_course_details_detail = findViewById(R.id.v_course_details_detail);

    v_course_details_type.setText(mData.course.traintypeName);
    v_course_details_people.setText(mData.course.courseSuitable);
    v_course_details_careful.setText(mData.course.courseAttention);
    // With an empty detailsFile no images are added and the detail container keeps its layout
    // contents.
    if (ValidateUtil.isNotEmpty(mData.course.detailsFile)) {
      // Example: "a.jpg,b.jpg" splits into two names and yields two stacked image views, loaded in
      // that order.
      String[] detailsFiles = mData.course.detailsFile.split(",");
      Display display = getBaseActivity().getWindowManager().getDefaultDisplay();
      Point point = new Point();
      display.getSize(point);
      LogUtil.d("point" + point.x + ":" + point.y);
      // Clearing first means a second run of initView replaces the images instead of duplicating
      // them.
      v_course_details_detail.removeAllViews();
      for (String imageName : detailsFiles) {
        ImageView imageView = new ImageView(getContext());
        // The width is the display width in pixels from getSize, so each image fills the screen
        // width, and the height wraps to whatever the loader produces.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(point.x, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageView.setLayoutParams(layoutParams);
        ImageLoaderQH.loadImgTokenByAutoSize(imageName, imageView);
        v_course_details_detail.addView(imageView);
      }
    }
  }
}
