/*
 * Wraps the diet and calorie-tracking endpoints as static calls. Each method builds a form for one
 * ConstantsApiUrl address with DefParamsBuilder.buildDefFormData and chains its fields onto it. It
 * then hands that form, plus a Gson TypeToken type, to APIHttpClient.post and returns what comes
 * back. The class has no fields, so calls share nothing. Any order between them comes only from
 * values the caller carries, such as the token baiduRecognition needs.
 */
package com.raldedex.qianhong.api.model;

import com.google.gson.reflect.TypeToken;
import com.raldedex.qianhong.api.ConstantsApiUrl;
import com.raldedex.qianhong.api.DefParamsBuilder;
import com.raldedex.qianhong.api.bean.BaiduRecognitionBean;
import com.raldedex.qianhong.api.bean.CalorieRecommendBean;
import com.raldedex.qianhong.api.bean.CheckTimesBean;
import com.raldedex.qianhong.api.bean.DietaryRecordBean;
import com.raldedex.qianhong.api.bean.ListDietaryBean;
import com.raldedex.qianhong.api.bean.ListDietaryDateBean;
import com.raldedex.qianhong.api.bean.ListFoodBean;
import com.raldedex.qianhong.api.bean.QueryFoodBean;
import com.raldedex.qianhong.api.bean.ReportWeekBean;
import com.raldedex.qianhong.base.network.APIHttpClient;
import com.raldedex.qianhong.base.network.APIResponse;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class CalorieModel {

    // 查询用户的饮食类型
    public static APIResponse<List<ListDietaryBean>> listDietary() {
        // Only the default form fields are sent. The anonymous TypeToken subclass keeps the
        // List<ListDietaryBean> element type, which a plain List.class would lose to erasure.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.dietary_listDietary),
                new TypeToken<APIResponse<List<ListDietaryBean>>>() {
                }.getType());
    }

    // 统计食物
    public static APIResponse<List<ListFoodBean>> listFood(int dietaryType, int pageno, int pagesize) {
        // dietaryType, pageno and pagesize are sent as given with no range check, so the caller
        // decides which page and how many rows to ask for.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.dietary_listFood)
                        .putParam("dietaryType", dietaryType)
                        .putParam("pageno",pageno)
                        .putParam("pagesize",pagesize),
                new TypeToken<APIResponse<List<ListFoodBean>>>() {
                }.getType());
    }

    // 热量统计
    public static APIResponse<ReportWeekBean> reportWeek(int weekIndex) {
        // weekIndex goes out unchecked, so which week each value selects is left to the server.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.report_week)
                        .putParam("weekIndex", weekIndex),
                new TypeToken<APIResponse<ReportWeekBean>>() {
                }.getType());
    }

    //百度菜品识别
    public static APIResponse<ArrayList<BaiduRecognitionBean>> baiduRecognition(String baiduToken,String pathImg) {
        // Only the image argument is URL-encoded here, through URLEncoder; the token goes in
        // plain. top_num is fixed at 5 and filter_threshold at 0.95 cast to float, so callers
        // cannot change either.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.baidu_recognition)
                        .putParam("access_token",baiduToken)
                        .putParam("image", URLEncoder.encode(pathImg))
                        .putParam("top_num",5)
                        .putParam("filter_threshold",(float)0.95),
                new TypeToken<APIResponse<ArrayList<BaiduRecognitionBean>>>() {
                }.getType());
    }

    //按名称查询食物
    public static APIResponse<ArrayList<QueryFoodBean>> queryFoodByNames(String key,Object baiduJson) {
        // names goes in as a plain field, while the baiduJson object is serialised through putJson
        // rather than added as a plain parameter.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.queryFoodByNames)
                        .putParam("names",key)
                        .putJson("baiduJson", baiduJson),
                new TypeToken<APIResponse<ArrayList<QueryFoodBean>>>() {
                }.getType());
    }

    /**
     * Posts to the same queryFoodByNames address as queryFoodByNames but sends pageno in place of
     * baiduJson. The reply is read into the same ArrayList<QueryFoodBean> type.
     */
    public static APIResponse<ArrayList<QueryFoodBean>> queryFoodByNamesPaged(String key,int pageno) {
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.queryFoodByNames)
                        .putParam("names",key)
                        .putParam("pageno",pageno),
                new TypeToken<APIResponse<ArrayList<QueryFoodBean>>>() {
                }.getType());
    }

    //查询日期区间内的饮食记录
    public static APIResponse<ArrayList<ListDietaryDateBean>> listDietaryDate(String startDate,String endDate) {
        // startDate and endDate are plain strings sent unchecked, so their format, and whether
        // start comes before end, are up to the caller.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.dietary_listDietaryDate)
                        .putParam("startDate",startDate)
                        .putParam("endDate",endDate),
                new TypeToken<APIResponse<ArrayList<ListDietaryDateBean>>>() {
                }.getType());
    }

    //校验热量记录 --余额
    public static APIResponse<CheckTimesBean> checkCaloriePermission() {
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.checkCaloriePermission),
                new TypeToken<APIResponse<CheckTimesBean>>() {
                }.getType());
    }

    //保存热量记录
    public static APIResponse addDietaryRecord(int dietaryType, String foodName ,
                                               String dietaryDate , String imageFile , String foodCalorie,
                                               String foodFat,String foodCarbohydrate,String foodProtein,
                                               String foodOther,int foodWeight) {
        // Only foodName goes through putUrlEncodeParam; imageFile and the nutrient strings go in
        // as given. weightUnit is always 1 whatever foodWeight holds, and the raw APIResponse type
        // names no data type for the reply.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.dietary_addDietaryRecord)
                        .putParam("dietaryType",dietaryType)
                        .putUrlEncodeParam("foodName",foodName)
                        .putParam("dietaryDate",dietaryDate)
                        .putParam("imageFile",imageFile)
                        .putParam("foodCalorie",foodCalorie)
                        .putParam("foodFat",foodFat)
                        .putParam("foodCarbohydrate",foodCarbohydrate)
                        .putParam("foodProtein",foodProtein)
                        .putParam("foodOther",foodOther)
                        .putParam("foodWeight",foodWeight)
                        .putParam("weightUnit",1),
                new TypeToken<APIResponse>() {
                }.getType());
    }



    //计算器--获取系统推荐
    public static APIResponse<CalorieRecommendBean> getRecommend() {
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.getRecommend),
                new TypeToken<APIResponse<CalorieRecommendBean>>() {
                }.getType());
    }

    //热量记录-获取
    public static APIResponse<List<DietaryRecordBean>> listDietaryRecord(String rptDate) {
        // rptDate is sent as a plain string; the reply is read as a List of DietaryRecordBean.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.dietary_listDietaryRecord)
                        .putParam("rptDate",rptDate),
                new TypeToken<APIResponse<List<DietaryRecordBean>>>() {
                }.getType());
    }

    //热量记录-删除
    public static APIResponse removeDietaryRecord(String recordId) {
        // Sends only recordId and reads the reply with the raw APIResponse type, so callers get
        // the response wrapper with no typed data.
        return APIHttpClient.post(
                DefParamsBuilder.buildDefFormData(ConstantsApiUrl.dietary_removeDietaryRecord)
                        .putParam("recordId",recordId),
                new TypeToken<APIResponse>() {
                }.getType());
    }
}
