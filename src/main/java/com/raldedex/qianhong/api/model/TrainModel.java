/*
 * Wraps the course, coach, studio, follow, training-record and video-progress endpoints as static
 * calls. Each call builds a default form for one ConstantsApiUrl entry, adds its arguments and
 * posts it through APIHttpClient. No state is kept between calls. Each method returns the parsed
 * APIResponse directly rather than through a callback. The anonymous TypeToken subclass in each
 * call records the full generic type, such as APIResponse of a list of CourseBean, so the data
 * field can be deserialized into it. Calls that only report a status use the raw APIResponse type.
 */
package com.raldedex.qianhong.api.model;

import com.google.gson.reflect.TypeToken;
import com.raldedex.qianhong.api.ConstantsApiUrl;
import com.raldedex.qianhong.api.DefParamsBuilder;
import com.raldedex.qianhong.api.bean.CoachBean;
import com.raldedex.qianhong.api.bean.CoachDetailsBean;
import com.raldedex.qianhong.api.bean.CoachProfitBean;
import com.raldedex.qianhong.api.bean.CourseBean;
import com.raldedex.qianhong.api.bean.CourseDetailsBean;
import com.raldedex.qianhong.api.bean.FollowFansBean;
import com.raldedex.qianhong.api.bean.GetCoachBean;
import com.raldedex.qianhong.api.bean.GetTrainBean;
import com.raldedex.qianhong.api.bean.ListAuthenBean;
import com.raldedex.qianhong.api.bean.ListVideoBean;
import com.raldedex.qianhong.api.bean.SearchResultBean;
import com.raldedex.qianhong.api.bean.StudioBean;
import com.raldedex.qianhong.api.bean.TrainingBean;
import com.raldedex.qianhong.base.network.APIHttpClient;
import com.raldedex.qianhong.base.network.APIResponse;

import java.util.List;

/**
 * 课程相关
 */
public class TrainModel {


    /**
     * 获取今日推荐课程
     */
    public static APIResponse<GetTrainBean> getTrain(String rptDate) {

        // The report date is passed through as given; no format is checked here, so it must
        // already be in the form the endpoint expects.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.course_getTrain)
                        .putParam("rptDate", rptDate),
                new TypeToken<APIResponse<GetTrainBean>>() {
                }.getType());
    }

    /**
     * 获取发布的课程列表
     *
     * @param pageno    当前页数
     * @param trainerId 教练id
     * @param studioId  工作室id
     * @param star      定位经纬度
     */
    public static APIResponse<List<CourseBean>> getAllPublish(int pageno, String trainerId, String courseName, String studioId, String star) {
        // All five filters are always put into the form, even when a caller leaves some null or
        // empty; how such values are sent is up to ParamsBuilder. star carries the located
        // coordinates.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.course_getAllPublish)
                        .putParam("pageno", pageno)
                        .putParam("trainerId", trainerId)
                        .putParam("courseName", courseName)
                        .putParam("studioId", studioId)
                        .putParam("star", star),
                new TypeToken<APIResponse<List<CourseBean>>>() {
                }.getType());
    }


    /**
     * 获取教练发布的课程列表
     *
     * @param pageno 当前页
     */
    public static APIResponse<List<CourseBean>> getMyCourseList(int pageno) {
        // Only the page number is sent, so no argument here chooses whose course list comes back.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.course_getMyCourseList)
                        .putParam("pageno", pageno),
                new TypeToken<APIResponse<List<CourseBean>>>() {
                }.getType());
    }

    /**
     * 获取教程列表
     */
    public static APIResponse<TrainingBean> getTrainInfo() {
        // Takes no arguments, so the request holds only what buildDefFormData supplies for this
        // endpoint.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.course_getTrainInfo)
                ,new TypeToken<APIResponse<TrainingBean>>() {
                }.getType());
    }

    /**
     * 推荐教练
     */
    public static APIResponse<GetCoachBean> getTrainer() {
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.trainer_getTrainer)
                ,new TypeToken<APIResponse<GetCoachBean>>() {
                }.getType());
    }


    /**
     * 获取教练详情
     *
     * @param trainerId 教练id
     */
    public static APIResponse<CoachDetailsBean> getTrainerNewApi(String trainerId) {
        // Uses member_getTrainer, a different endpoint from the trainer_getTrainer used by
        // getTrainer, and parses a CoachDetailsBean instead of a GetCoachBean.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.member_getTrainer)
                        .putParam("trainerId", trainerId),
                new TypeToken<APIResponse<CoachDetailsBean>>() {
                }.getType());
    }

    /**
     * 获取教练收益详情
     *
     * @param rptMonth 月份
     */
    public static APIResponse<CoachProfitBean> getIncomeMonth(String rptMonth) {
        // rptMonth picks the month, and the reply is a single CoachProfitBean rather than a list.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.income_getIncomeMonth)
                        .putParam("rptMonth", rptMonth),
                new TypeToken<APIResponse<CoachProfitBean>>() {
                }.getType());
    }


    /**
     * 列出工作室
     *
     * @param pageno 当前页
     */
    public static APIResponse<List<StudioBean>> listStudio(int pageno, String star) {
        // Returns one page of studios; pageno is sent as an int and star as the location string.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.studio_usefulStudioList)
                        .putParam("pageno", pageno)
                        .putParam("star", star),
                new TypeToken<APIResponse<List<StudioBean>>>() {
                }.getType());
    }

    /**
     * 工作室详情
     */
    public static APIResponse<StudioBean> getStudio(String studioId) {
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.studio_getStudio)
                        .putParam("studioId", studioId),
                new TypeToken<APIResponse<StudioBean>>() {
                }.getType());
    }

    /**
     * 教练列表
     */
    public static APIResponse<List<CoachBean>> getAllTrainer(int pageno, String studioId, String star) {
        // Sends the same pageno and star as listStudio, plus studioId to narrow the coaches to one
        // studio.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.member_getAllTrainer)
                        .putParam("pageno", pageno)
                        .putParam("studioId", studioId)
                        .putParam("star", star),
                new TypeToken<APIResponse<List<CoachBean>>>() {
                }.getType());
    }


    /**
     * 获取课程详情
     *
     * @param courseId 课程id
     */
    public static APIResponse<CourseDetailsBean> getCourse(String courseId) {
        // The response is held in a local only to be returned unchanged; none of its fields is
        // altered here.
        APIResponse<CourseDetailsBean> response = APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.course_getCourse)
                        .putParam("courseId", courseId),
                new TypeToken<APIResponse<CourseDetailsBean>>() {
                }.getType());
        return response;
    }



    /**
     * 课程模糊搜索
     */
    public static APIResponse<SearchResultBean> courseVagueSearch(String keyword) {
        // keyword goes through putParam, not putUrlEncodeParam as the nicknames in followMember
        // do, so how non-ASCII text is sent is left to ParamsBuilder.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.course_vagueSearch)
                        .putParam("keyword", keyword),
                new TypeToken<APIResponse<SearchResultBean>>() {
                }.getType());
    }


    /**
     * 获取会员粉丝列表
     */
    public static APIResponse<List<FollowFansBean>> getMemberFansList(int pageno, String trainerId) {
        // Pages through the fans of the given trainerId, one pageno at a time.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.member_getMemberFansList)
                        .putParam("pageno", pageno)
                        .putParam("trainerId", trainerId),
                new TypeToken<APIResponse<List<FollowFansBean>>>() {
                }.getType());
    }

    /**
     * 取消关注
     *
     * @param aimId       取消人的id
     * @param partAim     类型：1会员 2教练
     */
    public static APIResponse removeFollow(String aimId, String partAim) {
        // partAim tells the server whether aimId is a member (1) or a coach (2); the reply carries
        // only a status.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.friend_removeFollow)
                        .putParam("aimId", aimId)
                        .putParam("partAim", partAim),
                new TypeToken<APIResponse>() {
                }.getType());
    }

    /**
     * 关注
     *
     * @param aimId          关注人的id
     * @param partAim       类型：1会员 2教练
     * @param memberNikename 自己的名字
     * @param aimNikename    关注人的名字
     */
    public static APIResponse followMember(String aimId, String partAim, String memberNikename, String aimNikename) {
        // The two nicknames go through putUrlEncodeParam while the ids use putParam, so free text
        // such as Chinese names is URL-encoded before posting.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.friend_followMember)
                        .putParam("aimId", aimId)
                        .putParam("partAim", partAim)
                        .putUrlEncodeParam("memberNikename", memberNikename)
                        .putUrlEncodeParam("aimNikename", aimNikename),
                new TypeToken<APIResponse>() {
                }.getType());
    }

    /**
     * 课程画面列表
     */
    public static APIResponse<List<ListAuthenBean>> studio(int pageno) {
        // The names value is a fixed comma-separated string, trailing comma included, and is sent
        // with every page; only pageno varies between calls.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.studio)
                        .putParam("pageno", pageno)
                        .putParam("names", "葱爆牛肉,玉米,大豆,抄牛肉,"),
                new TypeToken<APIResponse<List<ListAuthenBean>>>() {
                }.getType());
    }

    /**
     * 获取课程视频列表
     */
    public static APIResponse<List<ListVideoBean>> listVideo(int pageno, String courseId, String partCourse) {
        // partCourse is passed as a string beside courseId and pageno, with no check of its value
        // here.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.course_getVideoList)
                        .putParam("pageno", pageno)
                        .putParam("courseId", courseId)
                        .putParam("partCourse", partCourse),
                new TypeToken<APIResponse<List<ListVideoBean>>>() {
                }.getType());
    }

    /**
     * 添加课程训练
     *
     * @param courseId      课程id
     * @param traintypeId   课程类型
     */
    public static APIResponse addTrain(String courseId, String traintypeId, int trainDuration, int trainCalorie) {
        // trainDuration and trainCalorie are ints put straight into the form with no range check,
        // so zero or negative values reach the server as given.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.train_addTrain)
                        .putParam("courseId", courseId)
                        .putParam("traintypeId", traintypeId)
                        .putParam("trainDuration", trainDuration)
                        .putParam("trainCalorie", trainCalorie),
                new TypeToken<APIResponse>() {
                }.getType());
    }


    /**
     * 视频退出播放保存到服务器
     *
     * @param videoId 视频id
     * @param path    视频进度
     */
    public static APIResponse videoSave(String videoId, String path) {
        // path holds the playback progress as a string and is sent with videoId; only the status
        // of the reply comes back.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.video_save)
                        .putParam("videoId", videoId)
                        .putParam("path", path),
                new TypeToken<APIResponse>() {
                }.getType());
    }
}
