/*
 * Holds the star lists of studios, trainers and courses.
 */
package com.raldedex.qianhong.api.bean;

import java.util.List;

public class TrainingBean {
    public List<StudioBean> starStudioList;
    public List<CoachBean> starTrainerList;
    public List<CourseBean> starCourseList;
}
