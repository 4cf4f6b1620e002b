/*
 * Bundles a CourseBean with its live sessions, a purchase flag and coach-side fields; Serializable
 * like the beans it contains.
 */
package com.raldedex.qianhong.api.bean;

import java.io.Serializable;
import java.util.List;

public class CourseDetailsBean implements Serializable {

    public CourseBean course;

    public List<LiveCourseListBean> lives;
    //查询用户是否购买过改课程.1：购买过，0：没购买过
    public String isPurchase;
    public int memberSex;
    public String personSign;
    public String videoSize;
    public String isFollow;
}
