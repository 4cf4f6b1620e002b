/*
 * Groups the live-class and course-authoring endpoints. These cover starting and ending a room,
 * creating, updating, deleting and listing live sessions, and posting and paging comments. They
 * also filter text and load the lists a new course uses. Every method follows one path:
 * buildDefFormData for a ConstantsApiUrl address, chained fields, then APIHttpClient.post with a
 * Gson TypeToken type. Calls link only through values the caller carries, such as a liveId or the
 * token filter_msg takes.
 */
package com.raldedex.qianhong.api.model;

import com.google.gson.reflect.TypeToken;
import com.raldedex.qianhong.api.ConstantsApiUrl;
import com.raldedex.qianhong.api.DefParamsBuilder;
import com.raldedex.qianhong.api.bean.AddCourseLiveBean;
import com.raldedex.qianhong.api.bean.BaiduAccessTokenBean;
import com.raldedex.qianhong.api.bean.CharRecordBean;
import com.raldedex.qianhong.api.bean.CourseBean;
import com.raldedex.qianhong.api.bean.FilterMsgBean;
import com.raldedex.qianhong.api.bean.LiveCourseListBean;
import com.raldedex.qianhong.api.bean.SuitableBean;
import com.raldedex.qianhong.api.bean.TraintypeBean;
import com.raldedex.qianhong.base.network.APIHttpClient;
import com.raldedex.qianhong.base.network.APIResponse;

import java.util.List;

public class LiveModel {

    // 开始直播课
    public static APIResponse startLive(String roomId) {
        // roomId is the only field; the raw APIResponse type names no payload, so callers see just
        // the response wrapper.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.startLive)
                .putParam("roomId",roomId),
                new TypeToken<APIResponse>() {
                }.getType());
    }

    // 结束直播课
    public static APIResponse endLive(String roomId) {
        // Same roomId field as startLive, sent to the endLive address instead.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.endLive)
                        .putParam("roomId",roomId),
                new TypeToken<APIResponse>() {
                }.getType());
    }

    //删除视频直播课堂
    public static APIResponse deleteCourseLive(String liveId) {
        // Keyed by liveId, not by the roomId that startLive and endLive use.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.deleteCourseLive)
                        .putParam("liveId",liveId),
                new TypeToken<APIResponse>() {
                }.getType());
    }

    //新增视频直播课堂
    public static APIResponse<AddCourseLiveBean> addCourseLive(String courseId,String title,String plainTime) {
        // title and plainTime go through putParam unencoded; the reply is read as
        // AddCourseLiveBean.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.addCourseLive)
                        .putParam("courseId",courseId)
                        .putParam("title",title)
                        .putParam("plainTime",plainTime),
                new TypeToken<APIResponse<AddCourseLiveBean>>() {
                }.getType());
    }
    //更新视频直播课堂
    public static APIResponse updateCourseLive(String liveId,String title,String plainTime) {
        // Sends the same title and plainTime fields as addCourseLive, but names the session by
        // liveId instead of courseId and returns the raw response.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.updateCourseLive)
                        .putParam("liveId",liveId)
                        .putParam("title",title)
                        .putParam("plainTime",plainTime),
                new TypeToken<APIResponse>() {
                }.getType());
    }
    // 获取课程对应的直播
    public static APIResponse<List<LiveCourseListBean>> getCourseLives(String courseId) {
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.getCourseLives)
                        .putParam("courseId", courseId),
                new TypeToken<APIResponse<List<LiveCourseListBean>>>() {
                }.getType());
    }
    // 获取教练的视频直播课列表
    public static APIResponse<List<CourseBean>> getTrainerCourseLiveList(int pageno) {
        // Only pageno is sent; no page size goes with it, unlike listFood in CalorieModel.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.getTrainerCourseLiveList)
                        .putParam("pageno", pageno),
                new TypeToken<APIResponse<List<CourseBean>>>() {
                }.getType());
    }

    //获取百度的token
    public static APIResponse<BaiduAccessTokenBean> baidu_access_token() {
        // Takes no arguments; the token comes back inside BaiduAccessTokenBean from the
        // baidu_access_token address.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.baidu_access_token),
                new TypeToken<APIResponse<BaiduAccessTokenBean>>() {
                }.getType());
    }

    //屏蔽文字
    public static APIResponse<FilterMsgBean> filter_msg(String token,String msg) {
        // The caller supplies the token. msg is sent under the key content, unencoded.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.filter_msg)
                        .putParam("access_token",token)
                        .putParam("content",msg),
                new TypeToken<APIResponse<FilterMsgBean>>() {
                }.getType());
    }
    //保存直播评论
    public static APIResponse saveCourseLiveComment(String roomId,String content,String nikename) {
        // The commenter's name goes out under the key nikename as spelled here, so renaming that
        // key changes the request.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.saveCourseLiveComment)
                        .putParam("roomId",roomId)
                        .putParam("content",content)
                        .putParam("nikename",nikename),
                new TypeToken<APIResponse>() {
                }.getType());
    }
    // 获取直播评论
    public static APIResponse<List<CharRecordBean>> selectCourseLiveComment(String roomId,String rowNo) {
        // rowNo is sent under the key lastId, not rowNo.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.selectCourseLiveComment)
                        .putParam("roomId", roomId)
                        .putParam("lastId",rowNo),
                new TypeToken<APIResponse<List<CharRecordBean>>>() {
                }.getType());
    }
    // 获取适合人群
    public static APIResponse<List<SuitableBean>> getSuitable() {
        // Posts only the default form; the reply is read as a List of SuitableBean.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.getSuitable),
                new TypeToken<APIResponse<List<SuitableBean>>>() {
                }.getType());
    }
    // 获取课程分类
    public static APIResponse<List<TraintypeBean>> getTraintype() {
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.getTraintype),
                new TypeToken<APIResponse<List<TraintypeBean>>>() {
                }.getType());
    }

    //新建课程
    public static APIResponse saveCourse(String courseName, String thumbFile, String detailsFile, String traintypeId,
                                         String traintypeName, String courseSuitable, String courseAttention,
                                         String courseIntensity, String courseCalorie,String incomeType,
                                         String coursePrice,String teachType,String courseTimes) {
        // All thirteen fields are Strings passed through putParam with no encoding or checks.
        // Values such as coursePrice and courseTimes go out as text exactly as given, and the
        // reply is the raw APIResponse.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.saveCourse)
                        .putParam("courseName",courseName)
                        .putParam("thumbFile",thumbFile)
                        .putParam("detailsFile",detailsFile)
                        .putParam("traintypeId",traintypeId)
                        .putParam("traintypeName",traintypeName)
                        .putParam("courseSuitable",courseSuitable)
                        .putParam("courseAttention",courseAttention)
                        .putParam("courseIntensity",courseIntensity)
                        .putParam("courseCalorie",courseCalorie)
                        .putParam("incomeType",incomeType)
                        .putParam("coursePrice",coursePrice)
                        .putParam("teachType",teachType)
                        .putParam("courseTimes",courseTimes),
                new TypeToken<APIResponse>() {
                }.getType());
    }

}
