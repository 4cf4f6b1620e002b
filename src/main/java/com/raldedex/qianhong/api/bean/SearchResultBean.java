/*
 * Holds search results split into trainer, studio and course lists.
 */
package com.raldedex.qianhong.api.bean;

import java.util.List;

public class SearchResultBean {
    public List<CoachBean> trainers;
    public List<StudioBean> studios;
    public List<CourseBean> courses;
}
