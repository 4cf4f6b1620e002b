/*
 * Shows one food's image, name, calories and macronutrients. The food arrives as a Serializable
 * ListFoodBean under the Intent extra "dataBean". initView reads that object field by field, so
 * the extra must be present.
 */
package com.raldedex.qianhong.module.calorie;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.ListFoodBean;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.utils.ImageLoaderQH;

/*
 * @FileDescription：食物详情
 **/
public class FoodDetailsActivity extends BaseActivity {

    private RecyclerView v_food_details_rv;

    private ListFoodBean mData;
    private ImageView v_food_details_img;
    private BaseUi mBaseUi;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calorie_activity_food_details);
        // initView reads mData right away, so a missing or non-ListFoodBean extra fails here or in
        // initView.
        mData = (ListFoodBean) getIntent().getSerializableExtra("dataBean");
        initView();
    }

    private void initView() {
        mBaseUi = new BaseUi(this);
        mBaseUi.setTitle(getString(R.string.calorie_food_details));
        mBaseUi.setBackAction(true);

        v_food_details_img = findViewById(R.id.v_food_details_img);
        // The image is loaded through ImageLoaderQH.loadImgToken from the bean's imageFile.
        ImageLoaderQH.loadImgToken(mData.imageFile, v_food_details_img);

        TextView name = findViewById(R.id.v_item_food_details_name);
        name.setText(mData.foodName);

        TextView calorie = findViewById(R.id.v_item_food_details_calorie);
        // The same calorie value appears twice: with a "kcal" unit here and as a bare number
        // below.
        calorie.setText(mData.foodCalorie + "kcal");

        TextView calorieNum = findViewById(R.id.v_food_details_calorie);
        calorieNum.setText(mData.foodCalorie + "");

        TextView carbon_water = findViewById(R.id.v_food_details_carbon_water);
        // Carbohydrate, protein and fat each show the bean's value with a "g" unit.
        carbon_water.setText(mData.foodCarbohydrate+"g");

        TextView protein = findViewById(R.id.v_food_details_protein);
        protein.setText(mData.foodProtein+"g");

        TextView fat = findViewById(R.id.v_food_details_fat);
        fat.setText(mData.foodFat+"g");


    }
}
