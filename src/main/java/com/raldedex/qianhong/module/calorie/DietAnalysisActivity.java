/*
 * Shows a weekly diet report: it fetches one week's data in the background, then fills text views,
 * three macronutrient progress bars, a suggestion list and a seven-point calorie line chart. The
 * data path is requestApi, then the onSuccess callback, which stores the chart series and member
 * targets in fields, then initView, initData and finally initChart with setSingleData. A week
 * offset drives each request: 0 is the current week and negative values are earlier weeks. Picking
 * a week in the selector starts another request, and returning from another activity reloads the
 * current week.
 */
package com.raldedex.qianhong.module.calorie;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.ReportWeekBean;
import com.raldedex.qianhong.api.model.CalorieModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseRecyclerAdapter;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.parent.BaseViewHolder;
import com.raldedex.qianhong.base.utils.LogUtil;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.module.login.LoginActivity;
import com.raldedex.qianhong.module.mine.CalorieWalletActivity;
import com.raldedex.qianhong.utils.SelectorUtils;
import com.raldedex.qianhong.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <sl>
 * <li>Description: 饮食分析页面</li>
 * </sl>
 */
public class DietAnalysisActivity extends BaseActivity implements
        View.OnClickListener {

    private LineChart v_line_chart; //  表格的布局
    private XAxis xAxis;//X轴
    private YAxis yAxis;//Y轴
    private List<String> mSuggestDataList = new ArrayList<>(); // 饮食建议列表
    private BaseUi mBaseUi;   //  标题栏
    private TextView v_current_week;  // 显示当前周
    private TextView v_today_target_calorie;
    private TextView v_today_max_min_point;
    private TextView v_today_max_min_calorie;
    private TextView v_today_ingestion_calorie;
    private ProgressBar v_progress_carbon_water;
    private ProgressBar v_progress_fat;
    private ProgressBar v_progress_protein;
    private TextView v_protein_pg;
    private TextView v_fat_pg;
    private TextView v_carbon_water_pg;
    private TextView v_protein_num;
    private TextView v_fat_num;
    private TextView v_carbon_water_num;
    private ProgressBar v_ingestion_target_pg;
    private TextView v_ingestion_target_num;
    private TextView v_ingestion_num;
    private TextView v_daixie;
    private TextView v_heat_balance;
    private ConstraintLayout v_is_current_week_view;  // 非本周，隐藏饮食结构
    private TextView v_diet_record; // 饮食记录
    private RecyclerView v_ingest_suggest_rv;  // 饮食建议
    /**
     * Week offset used for the first load and for reloads after an activity result; it stays 0, so
     * those loads always fetch the current week.
     */
    private int mWeekIndex = 0;
    /**
     * Index of the selected entry in mWeekList, passed to the selector so it opens on the last
     * chosen week.
     */
    private int mWeekCheckPosiiton = 0;
    private List<String> mWeekList = new ArrayList<>();
    private SelectorUtils mSelectorUtils;
    /**
     * Week-of-year of the current week. It is set only when offset 0 is loaded, so picked past
     * weeks are converted to offsets against it.
     */
    private int mCurrenctWeeks;
    /**
     * Chart labels and daily calories, rebuilt in step by each successful response: index i of
     * xData labels yData.get(i).
     */
    private ArrayList<String> xData = new ArrayList<>();
    private List<Double> yData = new ArrayList<>();
    /**
     * Top of the left Y axis, recomputed by initChart on every load.
     */
    private double mYMaxData;
    /**
     * Target type from the member record; the value 1 swaps which of memberCalorie and memberBmr
     * is the suggested value and which is the limit.
     */
    private int mTrainTarget;// 目标类型
    private int mMemberCalorie;// 日摄入量
    private int mMemberBmr; // 基础代谢量
    private float mSuggestData;        // 建议摄入（目标类型为1时取日摄入量，否则取基础代谢)

    /**
     * Sends users who are not logged in to the login screen instead of opening this activity.
     */
    public static void start(Context context) {

        if (!QHUser.isLogin()) {
            LoginActivity.start(context);
            return;
        }
        Intent intent = new Intent(context, DietAnalysisActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calorie_activity_diet_anallysis);

        // Views are looked up only after the first response arrives, because initView runs from
        // the success callback.
        requestApi(mWeekIndex);
    }

    /**
     * Runs on every successful response, so views, the title bar and the selector helper are set
     * up again on each reload before initData fills them.
     */
    private void initView(ReportWeekBean data, int weekIndex) {
        mBaseUi = new BaseUi(this);
        mBaseUi.setTitle(getString(R.string.calorie_food_analysis));
        mBaseUi.setBackAction(true);
        mSelectorUtils = new SelectorUtils();
        v_current_week = findViewById(R.id.v_current_week);
        v_today_target_calorie = findViewById(R.id.v_today_target_calorie);
        v_today_max_min_point = findViewById(R.id.v_today_max_min_point);
        v_today_max_min_calorie = findViewById(R.id.v_today_max_min_calorie);
        v_today_ingestion_calorie = findViewById(R.id.v_today_ingestion_calorie);
        v_line_chart = findViewById(R.id.v_line_chart);
        v_progress_carbon_water = findViewById(R.id.v_progress_carbon_water);
        v_progress_fat = findViewById(R.id.v_progress_fat);
        v_progress_protein = findViewById(R.id.v_progress_protein);
        v_protein_pg = findViewById(R.id.v_protein_pg);
        v_fat_pg = findViewById(R.id.v_fat_pg);
        v_carbon_water_pg = findViewById(R.id.v_carbon_water_pg);
        v_protein_num = findViewById(R.id.v_protein_num);
        v_fat_num = findViewById(R.id.v_fat_num);
        v_carbon_water_num = findViewById(R.id.v_carbon_water_num);
        v_ingestion_target_pg = findViewById(R.id.v_ingestion_target_pg);
        v_ingestion_target_num = findViewById(R.id.v_ingestion_target_num);
        v_ingestion_num = findViewById(R.id.v_ingestion_num);
        v_daixie = findViewById(R.id.v_daixie);
        v_heat_balance = findViewById(R.id.v_heat_balance);
        v_is_current_week_view = findViewById(R.id.v_is_current_week_view);
        v_diet_record = findViewById(R.id.v_diet_record);
        v_ingest_suggest_rv = findViewById(R.id.v_ingest_suggest_rv);
        v_ingest_suggest_rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

        v_current_week.setOnClickListener(this);
        v_diet_record.setOnClickListener(this);

        initData(data, weekIndex);
    }

    /**
     * Fills the text and progress views from the response and the target fields set in onSuccess,
     * so it must run after those fields are assigned.
     */
    private void initData(ReportWeekBean data, int weekIndex) {
        // 目标摄入
        v_today_target_calorie.setText("(" + (int) mSuggestData + "kcal)");
        // Target type 1 labels the second line as the lowest intake and shows memberBmr; any other
        // type labels it as the highest and shows memberCalorie.
        v_today_max_min_point.setText(mTrainTarget == 1 ? "最低" : "最高");
        v_today_max_min_calorie.setText("(" + (mTrainTarget == 1 ? mMemberBmr : mMemberCalorie) + "kcal)");
        v_today_ingestion_calorie.setText(data.today.dietaryCalorie + "kcal");
        double dietaryProtein = data.today.dietaryProtein;
        double dietaryFat = data.today.dietaryFat;
        double dietaryCarbohydrate = data.today.dietaryCarbohydrate;
        // Percentages are truncated to int. If all three grams are 0, the division gives NaN and
        // the cast turns it into 0.
        int protein = (int) ((dietaryProtein / (dietaryProtein + dietaryFat + dietaryCarbohydrate)) * 100);
        // The fat bar holds the running total of protein plus fat, so the bars stack. For example,
        // 30 g protein, 20 g fat and 50 g carbohydrate give protein 30 and fat 50.
        int fat = (int) ((dietaryFat + dietaryProtein) / (dietaryProtein + dietaryFat + dietaryCarbohydrate) * 100);
        v_progress_protein.setProgress(protein);
        v_progress_fat.setProgress(fat);
        // The carbohydrate bar fills to 100 as the base layer under the other two whenever any
        // carbohydrate was eaten.
        v_progress_carbon_water.setProgress(dietaryCarbohydrate != 0 ? 100 : 0);
        v_protein_pg.setText(protein + "%");
        // The shares come back out of the running totals. In the 30/20/50 example the fat text is
        // 50 - 30 = 20% and the carbohydrate text is 100 - 50 = 50%.
        v_fat_pg.setText((fat - protein) + "%");
        v_carbon_water_pg.setText(dietaryCarbohydrate != 0 ? (100 - fat) + "%" : "0%");
        v_protein_num.setText(dietaryProtein + " g");
        v_fat_num.setText(dietaryFat + " g");
        v_carbon_water_num.setText(dietaryCarbohydrate + " g");
        // Weekly target is the suggested daily value times seven, e.g. 2000 kcal per day gives
        // 14000.
        double targetCalories = (mTrainTarget == 1 ? mMemberCalorie : mMemberBmr) * 7;  // 周目标
        v_daixie.setText("" + (int) targetCalories);
        v_ingestion_target_num.setText((int) targetCalories + "kcal");
        double ingestionCalories = 0;
        // The days are summed with their fractions and the total is shown truncated. For example,
        // 1000.6 + 1000.6 shows as 2001.
        for (Double calorie : yData) {
            ingestionCalories += calorie;
        }
        // Progress is the share of the weekly target eaten, e.g. 12500 of 14000 gives 89.
        v_ingestion_target_pg.setProgress((int) (ingestionCalories / targetCalories * 100));
        v_ingestion_num.setText((int) ingestionCalories + "");
        // Negative when intake is below target, e.g. 12500 - 14000 shows -1500.
        v_heat_balance.setText(((int) (ingestionCalories - targetCalories)) + "");

        // A new adapter is built on each load around the list that onSuccess just assigned.
        v_ingest_suggest_rv.setAdapter(new BaseRecyclerAdapter(mSuggestDataList) {
            @NonNull
            @Override
            public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new SuggestHolder(parent);
            }
        });
        // Only a current-week load resets the week label and rebuilds the week list, so the list
        // always ends at the real current week.
        if (weekIndex == 0) {
            mCurrenctWeeks = data.weekOfYear;
            v_current_week.setText("第" + mCurrenctWeeks + "周");
            addWeekData();
        }
    }

    /**
     * The weekIndex parameter is captured by the background task and passed on to initData, which
     * uses it to tell a current-week load from a past-week one.
     */
    private void requestApi(int weekIndex) {

        new BaseAsyncTask<ReportWeekBean>() {

            @Override
            protected APIResponse doWorkBackground() throws Exception {
                return CalorieModel.reportWeek(weekIndex);
            }

            @Override
            protected void onSuccess(APIResponse<ReportWeekBean> response) {
                // Clearing before refilling keeps a reload from appending a second week of points.
                xData.clear();
                yData.clear();
                mSuggestDataList.clear();
                for (ReportWeekBean.ReportListBean item : response.data.reportList) {
                    // Each label is the formatted report date with its first five characters
                    // removed.
                    xData.add(TimeUtils.timeFormat(item.rptDate).substring(5));
                    yData.add(item.dietaryCalorie);
                }
                mTrainTarget = response.data.member.trainTarget;
                mMemberCalorie = response.data.member.memberCalorie;
                mMemberBmr = response.data.member.memberBmr;
                // The suggested daily intake is memberCalorie for target type 1 and memberBmr
                // otherwise; initData and the chart lines read it.
                mSuggestData = mTrainTarget == 1 ? mMemberCalorie : mMemberBmr;
                // Replaces the list reference with the response's list, so the clear above only
                // empties the previous list.
                mSuggestDataList = response.data.recommend;
                // initView must come before initChart, because initChart uses the chart view that
                // initView looks up.
                initView(response.data, weekIndex);
                initChart(7);
                // The diet-structure block shows only for the current week (offset 0).
                v_is_current_week_view.setVisibility(weekIndex == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            protected void onAPIError(APIResponse response) {
                // Error code 3001 closes this screen and opens the body record screen, and 3002
                // opens the calorie wallet instead; other codes leave the screen as it is.
                if (response.code == 3001) {
                    DietAnalysisActivity.this.finish();
                    BodyRecordActivity.start(getContext());
                } else if (response.code == 3002) {
                    DietAnalysisActivity.this.finish();
                    CalorieWalletActivity.start(getContext());
                }

            }

        }.start(this);
    }

    /**
     * Builds the selector entries for weeks 1 up to the current week, e.g. week 15 gives fifteen
     * entries with the last one selected.
     */
    private void addWeekData() {
        // 重新加载本周数据时避免周列表重复
        mWeekList.clear();
        for (int i = 1; i <= mCurrenctWeeks; i++) {
            mWeekList.add("第" + i + "周");
        }
        // 默认选中本周（最后一项）
        mWeekCheckPosiiton = mWeekList.size() - 1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.v_current_week:
                // The listener is set again each time the selector opens, and the chosen position
                // is kept for the next opening.
                mSelectorUtils.initPvOptions(this, mWeekList, mWeekCheckPosiiton);
                mSelectorUtils.setOnPvOptionsListener((text, position) -> {
                    mWeekCheckPosiiton = position;
                    v_current_week.setText(text);
                    // 由“第N周”解析周数，换算为相对本周的偏移
                    requestApi(Integer.parseInt(text.substring(1, text.length() - 1)) - mCurrenctWeeks);
                });
                break;

            case R.id.v_diet_record:
                DietaryRecordActivity.start(this);
                break;
            default:
                break;
        }
    }

    /**
     * Sets up the chart style, axis range and two limit lines, then hands off to setSingleData. It
     * reads mMemberCalorie, mMemberBmr, mTrainTarget and yData, so it must run after onSuccess has
     * filled them.
     */
    private void initChart(int num) {

        v_line_chart.getDescription().setEnabled(false);
        /** 是否可以触摸**/
        v_line_chart.setTouchEnabled(true);
        /** 摩擦系数**/
        v_line_chart.setDragDecelerationFrictionCoef(0.9F);
        /** 是否可以拖拽**/
        v_line_chart.setDragEnabled(true);
        /** 是否可以缩放**/
        v_line_chart.setScaleXEnabled(false);
        /** y轴可以缩放**/
        v_line_chart.setScaleYEnabled(false);
        //边界线
        v_line_chart.setDrawBorders(false);
        /** 拖拽时高亮**/
        v_line_chart.setHighlightPerDragEnabled(true);
        /** 背景颜色**/
        v_line_chart.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        /** X轴两端留白**/
        v_line_chart.getXAxis().setSpaceMin(0.5f);
        /** 动画**/
        v_line_chart.animateX(1000);
        xAxis = v_line_chart.getXAxis();

        //X轴
        xAxis.setGranularity(200f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //设置X轴的文本字体大小
        xAxis.setTextSize(10f);
        //设置X轴的文本颜色
        xAxis.setTextColor(getResources().getColor(R.color.color_999999));
        //设置X轴的轮廓线
        xAxis.setDrawAxisLine(false);
        //纵向坐标线
        xAxis.setDrawGridLines(false);
        //X轴最少显示间距
        xAxis.setGranularity(1f);
        //轴线颜色
        xAxis.setAxisLineColor(0xFF0000);

        yAxis = v_line_chart.getAxisLeft();
        yAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        //显示网格线
        yAxis.setDrawGridLines(true);
        //网格线颜色
        yAxis.setGridColor(getResources().getColor(R.color.colorAccent));
        // 轴线文本的颜色
        yAxis.setTextColor(getResources().getColor(R.color.color_999999));
        // 轴文本向 左X轴 偏移 10dp
        yAxis.setXOffset(10);
        //左侧底轴颜色
        yAxis.setAxisLineColor(getResources().getColor(R.color.colorPrimaryDark));
        // Y轴最大值取日摄入量向上取整到1000的整数倍
        mYMaxData = mMemberCalorie;
        // Rounds the daily intake up to the next multiple of 1000, e.g. 1850 becomes 2000; an
        // exact multiple such as 2000 stays as it is.
        if (mMemberCalorie % 1000 != 0) {
            mYMaxData = mMemberCalorie + (1000 - mMemberCalorie % 1000);
        }
        //Y轴 最小值
        yAxis.setAxisMinimum(0f);
        // 修改y轴最大数(大于1000整数倍)
        for (int i = 0; i < yData.size(); i++) {
            // A day above the current maximum raises the axis and is rounded up the same way, e.g.
            // 2350 kcal makes the top 3000.
            if (yData.get(i) > mYMaxData) {
                mYMaxData = yData.get(i);
                if (mYMaxData != 0 && mYMaxData % 1000 != 0) {
                    mYMaxData += 1000 - (mYMaxData % 1000);
                }
            }

        }
        // With 8 forced labels, the labels are evenly spaced between 0 and this maximum.
        yAxis.setAxisMaximum((float) mYMaxData);
        // 设置  Y值显示个数
        yAxis.setLabelCount(8, true);
        // 最低/最高摄入线
        LimitLine ll1 = new LimitLine(mTrainTarget == 1 ? mMemberBmr : mMemberCalorie);
        // The first line uses the limit value and the second uses the suggested value, so the two
        // values swap between lines when target type 1 applies.
        LogUtil.i("==============mSuggestData=======" + mSuggestData);
        //线宽
        ll1.setLineWidth(1f);
        //颜色
        ll1.setLineColor(Color.RED);
        //标签显示在 左边顶部
        ll1.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
        //虚线显示
        ll1.enableDashedLine(15f, 5f, 0f);
        // 建议摄入线
        LimitLine ll2 = new LimitLine(mTrainTarget == 1 ? mMemberCalorie : mMemberBmr);
        //线宽
        ll2.setLineWidth(1f);
        //颜色
        ll2.setLineColor(getResources().getColor(R.color.color_blue_point1));
        //标签显示在 左边顶部
        ll2.setLabelPosition(LimitLine.LimitLabelPosition.LEFT_TOP);
        //虚线显示
        ll2.enableDashedLine(15f, 5f, 0f);
        //添加限制线
        //清除所有控制线,这样能防止多次刷新而重复添加线
        yAxis.removeAllLimitLines();
        // Red dashed line for the lowest or highest intake, set through ll1.
        yAxis.addLimitLine(ll1);
        // Blue dashed line for the suggested intake, set through ll2.
        yAxis.addLimitLine(ll2);
        yAxis.setDrawLimitLinesBehindData(true);

        YAxis yRight = v_line_chart.getAxisRight();
        // Only the left axis is shown, and the data set is bound to it in setSingleData.
        yRight.setEnabled(false);
        yRight.setDrawZeroLine(true);
        yRight.setGranularityEnabled(false);
        v_line_chart.getLegend().setEnabled(false);
        setSingleData(num);

    }

    /**
     * Builds one filled line series from the first num values of yData, with x as the day index,
     * and sets the X labels from xData. It expects yData to hold at least num entries.
     */
    private void setSingleData(int num) {

        MyXFormatter xFormatter = new MyXFormatter(xData);
        xAxis.setValueFormatter(xFormatter);  //  为x轴设置自定义的值

        ArrayList<Entry> yValues = new ArrayList<>();
        // Entry x is the list index 0 to num-1, which MyXFormatter maps back to the date label at
        // the same index.
        for (int i = 0; i < num; i++) {
            yValues.add(new Entry(i, yData.get(i).floatValue()));
        }
        LineDataSet set1;
        // A null label is passed because the legend is turned off in initChart.
        set1 = new LineDataSet(yValues, null);
        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        set1.setAxisDependency(YAxis.AxisDependency.LEFT); //  y是以左边为基轴
        set1.setValueTextColor(ColorTemplate.getHoloBlue());
        //允许画点
        set1.setDrawCircles(true);
        //允许显示文本
        set1.setDrawValues(true);
        //文本的颜色
        set1.setValueTextColor(getResources().getColor(R.color.color_ffffff));
        //禁止高亮
        set1.setHighlightEnabled(false);
        //线的颜色
        set1.setColor(getResources().getColor(R.color.colorAccent));
        //点的颜色
        set1.setCircleColor(getResources().getColor(R.color.colorAccent));
        //点的Radius
        set1.setCircleRadius(2f);
        //设置曲线宽度
        set1.setLineWidth(1f);
        //设置点的半径
        set1.setCircleRadius(1f);
        //不绘制点的空心
        set1.setDrawCircleHole(false);
        //文本的大小
        set1.setValueTextSize(9f);
        //允许填充
        set1.setDrawFilled(true);
        //设置填充区域的透明度
        set1.setFillAlpha(128);
        //填充区域颜色
        set1.setFillColor(getResources().getColor(R.color.colorAccent));
        //点的大小
        set1.setCircleSize(5);
        //将这个LineDataSet对象加入到dataSets里面中去
        dataSets.add(set1);
        //创建一个LineData，将dataSets放入该LineData中
        LineData data = new LineData(dataSets);
        //将数据显示在图表中
        v_line_chart.setData(data);
        //刷新图表
        v_line_chart.invalidate();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result returning to this screen, whatever its code, reloads the current week.
        requestApi(mWeekIndex);
    }

    /**
     * 饮食建议
     */
    class SuggestHolder extends BaseViewHolder<String> {

        private final TextView v_item_suggest_num;
        private final TextView v_item_suggest_content;

        public SuggestHolder(@NonNull View itemView) {
            super(itemView, R.layout.calorie_item_ingest_suggest);
            v_item_suggest_num = this.itemView.findViewById(R.id.v_item_suggest_num);
            v_item_suggest_content = this.itemView.findViewById(R.id.v_item_suggest_content);
        }

        @Override
        public void bindData(String item) {
            // Adapter positions start at 0, so the suggestions are numbered from 1.
            v_item_suggest_num.setText(getAdapterPosition() + 1 + "");
            v_item_suggest_content.setText(item);
        }
    }

    /**
     * 自定义X轴值
     */
    private class MyXFormatter implements IAxisValueFormatter {

        /**
         * Holds the xData reference itself, so labels follow the list contents at draw time.
         */
        private List<String> list;

        MyXFormatter(List<String> list) {
            this.list = list;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            // The float axis value is truncated to an index; values at or past the end of the list
            // get null instead of a label.
            return value < list.size() ? list.get((int) value) : null;
        }
    }
}
