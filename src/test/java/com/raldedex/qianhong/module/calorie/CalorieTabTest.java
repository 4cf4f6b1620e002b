/*
 * Opens MainActivity on its calorie tab at a fixed screen size and checks the tab's content and
 * buttons. Showing the tab again must not double its three meal tabs and pages. The first meal's
 * food rows open a share page or a share chooser. The recommendation text opens a web page. The
 * add-food button asks for a login first, then opens the camera once the user is logged in with
 * the permissions granted.
 */
package com.raldedex.qianhong.module.calorie;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.raldedex.qianhong.R;
import com.raldedex.qianhong.base.view.FreedomTabView;
import com.raldedex.qianhong.module.home.MainActivity;
import com.raldedex.qianhong.module.login.LoginActivity;
import com.raldedex.qianhong.module.training.adapter.MyPagerAdapter;
import com.raldedex.qianhong.module.web.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The calorie tab of MainActivity: banner, meal tabs with their food pages, and its buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h760dp")
public class CalorieTabTest extends CalorieTestBase {

    @Test
    public void tabShowsMealsAndFoodsWhoseRowsOpenAndShare() {
        MainActivity main = openMain();
        showTab(main, 1);
        // Kept from the first attach so the test can check it is no longer resumed once another
        // tab is shown.
        Fragment meals = ((MyPagerAdapter) ((ViewPager) main.findViewById(R.id.v_calorie_vp)).getAdapter()).getItem(0);
        // re-attaching the tab must not add its meal tabs and pages again; its pages stop with it
        showTab(main, 0);
        assertFalse(meals.isResumed());
        showTab(main, 1);
        layout();
        FreedomTabView mealTabs = main.findViewById(R.id.v_calorie_tab_view);
        ViewPager pager = main.findViewById(R.id.v_calorie_vp);
        // Still three after the tab has been shown twice.
        assertEquals(3, mealTabs.getAdapter().getItemCount());
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("早餐", text(mealTabs.getChildAt(0), R.id.v_item_name));
        assertFalse(text(main, R.id.v_calorie_recommend_text).isEmpty());

        RecyclerView foods = ((MyPagerAdapter) pager.getAdapter()).getItem(0).getView()
                .findViewById(R.id.v_calorie_fragment_rv);
        View first = foods.getChildAt(0);
        assertEquals("馒头", text(first, R.id.v_item_food_name));
        // Clears earlier starts so that the next started activity is the one the row click makes.
        shadowOf(app).clearNextStartedActivities();
        first.performClick();
        Intent page = startedIntent(WebViewActivity.class);
        // The row opens a page whose URL ends with the food's share path, with id f2 for the first
        // food.
        assertTrue(page.getStringExtra(WebViewActivity.Key_URL).endsWith("share?type=food&id=f2"));
        click(first, R.id.v_item_food_share);
        // The share button starts a chooser intent rather than a screen of the app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());

        click(main, R.id.v_calorie_recommend_text);
        assertEquals(WebViewActivity.class.getName(), startedScreenName());
        click(main, R.id.v_calorie_add_food);
        assertEquals(LoginActivity.class.getName(), startedScreenName());

        signUp("13900000011", "abc123");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        click(main, R.id.v_calorie_add_food);
        settle();
        assertEquals(CameraActivity.class.getName(), startedScreenName());
    }
}
