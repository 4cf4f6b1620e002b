/*
 * Lists foods for one meal type page by page in a RecyclerView. Each next page loads when the
 * load-more wrapper asks for it. The title and the meal type come from the launching Intent. Each
 * request asks for page pageno with a page size of 10. The page counter moves forward only after a
 * request succeeds, and FoodAdapter binds the rows from mDataList.
 */
package com.raldedex.qianhong.module.calorie;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.ListFoodBean;
import com.raldedex.qianhong.api.model.CalorieModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.view.adapterwrapper.LoadMoreAdapterWrapper;
import com.raldedex.qianhong.module.calorie.ui.viewHolder.FoodHolder;

import java.util.ArrayList;
import java.util.List;

/*
 * @FileDescription：食物列表
 **/
public class FoodActivity extends BaseActivity {
    private String mTitle;
    /**
     * Read from the "dietaryType" extra and sent with every page request; it is 0 when the extra
     * is absent.
     */
    private int mDietaryType;

    private List<ListFoodBean> mDataList = new ArrayList<>();
    /**
     * The next page to fetch, starting at 1.
     */
    private int pageno = 1;
    private RecyclerView v_food_rv;
    private LoadMoreAdapterWrapper mAdapter;
    private BaseUi mBaseUi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calorie_activity_food);
        mTitle = getIntent().getStringExtra("foodName");
        mDietaryType = getIntent().getIntExtra("dietaryType", 0);

        // The request runs before initView, but its success and error callbacks use mAdapter,
        // which initView assigns.
        requestApi();
        initView();
    }

    private void initView() {

        mBaseUi = new BaseUi(this);
        mBaseUi.setTitle(mTitle);
        mBaseUi.setBackAction(true);

        v_food_rv = (RecyclerView) findViewById(R.id.v_food_rv);

        v_food_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // The load-more callback asks for the page that pageno points to.
        mAdapter = new LoadMoreAdapterWrapper(new FoodAdapter(), () -> {
            requestApi();
        });
        v_food_rv.setAdapter(mAdapter);
    }

    private void requestApi() {
        new BaseAsyncTask<List<ListFoodBean>>() {

            @Override
            protected APIResponse doWorkBackground() throws Exception {
                return CalorieModel.listFood(mDietaryType, pageno, 10);
            }

            @Override
            protected void onSuccess(APIResponse<List<ListFoodBean>> apiResponse) {
                mAdapter.onDataReady(mDataList, apiResponse.data);
                // The counter moves forward only on success, so after an error the next load asks
                // for the same page again.
                pageno++;
            }

            @Override
            protected void onError(@Nullable Exception e) {
                super.onError(e);
                mAdapter.onError();

            }
        }.loading(1 == pageno).start(this);
    }

    /**
     * Reads rows straight from mDataList, the same list handed to mAdapter.onDataReady.
     */
    public class FoodAdapter extends RecyclerView.Adapter {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new FoodHolder(viewGroup);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            FoodHolder foodHolder = (FoodHolder) viewHolder;
            ListFoodBean listFoodBean = mDataList.get(i);
            foodHolder.bindData(listFoodBean);
        }

        @Override
        public int getItemCount() {
            return mDataList.size();
        }
    }
}
