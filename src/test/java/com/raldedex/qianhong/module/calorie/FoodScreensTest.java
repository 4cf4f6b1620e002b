/*
 * Opens the food list and food details screens directly with the extras each reads: the list takes
 * its title from "foodName" and its foods from "dietaryType", and the details take a whole
 * ListFoodBean.
 */
package com.raldedex.qianhong.module.calorie;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.ListFoodBean;
import com.raldedex.qianhong.api.model.CalorieModel;
import com.raldedex.qianhong.module.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** The food list (FoodActivity) and a food's details (FoodDetailsActivity), started with their extras. */
@RunWith(RobolectricTestRunner.class)
public class FoodScreensTest extends CalorieTestBase {

    @Test
    public void aMealsFoodsAndAFoodsDetailsShow() {
        Intent intent = new Intent(app, FoodActivity.class).putExtra("foodName", "晚餐").putExtra("dietaryType", 3);
        FoodActivity foods = open(FoodActivity.class, intent);
        // The RecyclerView's rows exist only after a layout pass, so getChildAt(0) needs this
        // first.
        layout();
        RecyclerView list = foods.findViewById(R.id.v_food_rv);
        assertEquals("晚餐", text(foods, R.id.toolbar_title));
        assertEquals("西兰花", text(list.getChildAt(0), R.id.v_item_food_name));
        assertEquals("36kcal", text(list.getChildAt(0), R.id.v_item_food_calorie));
        // Tapping a food in the list opens a web page rather than the details screen.
        list.getChildAt(0).performClick();
        assertEquals(WebViewActivity.class.getName(), startedScreenName());

        // The salmon bean comes from the model, so the details screen is fed exactly what the
        // backend serves.
        ListFoodBean salmon = CalorieModel.listFood(3, 2, 2).data.get(0);
        intent = new Intent(app, FoodDetailsActivity.class).putExtra("dataBean", salmon);
        FoodDetailsActivity details = open(FoodDetailsActivity.class, intent);
        // The joined text is the name, the calorie with its unit, the calorie alone, then
        // carbohydrate, protein and fat in grams.
        assertEquals("三文鱼 139kcal 139 0.0g 17.2g 7.8g", text(details, R.id.v_item_food_details_name) + " "
                + text(details, R.id.v_item_food_details_calorie) + " " + text(details, R.id.v_food_details_calorie)
                + " " + text(details, R.id.v_food_details_carbon_water) + " " + text(details, R.id.v_food_details_protein)
                + " " + text(details, R.id.v_food_details_fat));
    }
}
