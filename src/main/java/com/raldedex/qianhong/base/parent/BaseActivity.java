/*
 * Base activity that forwards lifecycle events to Glide and Umeng analytics, lets subclasses
 * handle the back key, and manages local broadcast receivers for app events. Each register method
 * builds a receiver that calls an empty protected hook. addBroadcastReceiver records that receiver
 * and registers it with the LocalBroadcastManager for one action key. The manager is obtained only
 * in setContentView(int), so that call must come before any register method; onDestroy unregisters
 * the recorded receivers.
 */
package com.raldedex.qianhong.base.parent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.LayoutRes;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class BaseActivity extends AppCompatActivity {

    /**
     * Broadcast
     */
    public static final String BroadcastReceiverKey_UserUpdate = "BroadcastReceiverKey_UserUpdate";
    public static final String BroadcastReceiverKey_PayCallBack = "BroadcastReceiverKey_PayCallBack";
    public static final String BroadcastReceiverKey_RemoveFollow = "BroadcastReceiverKey_RemoveFollow";
    public static final String BroadcastReceiverKey_AddFollow = "BroadcastReceiverKey_AddFollow";
    public static final String BroadcastReceiverKey_PayCourseSuccess = "BroadcastReceiverKey_PayCourseSuccess";
    public static final String BroadcastReceiverKey_PayCalorieSuccess = "BroadcastReceiverKey_PayCalorieSuccess";
    public static final String BroadcastReceiverKey_CashSuccess = "BroadcastReceiverKey_CashSuccess";
    public static final String BroadcastReceiverKey_RenZhengSuccess = "BroadcastReceiverKey_RenZhengSuccess";
    public static final String BroadcastReceiverKey_AddTrain = "BroadcastReceiverKey_AddTrain";



    /**
     * Set only by the layout-id overload of setContentView; until then it is null and
     * addBroadcastReceiver throws NullPointerException.
     */
    private LocalBroadcastManager mLocalBroadcastManager;

    /**
     * Every receiver added through addBroadcastReceiver, duplicates included, kept so onDestroy
     * can unregister them.
     */
    private List<BroadcastReceiver> mBroadcastReceivers = new ArrayList<>();

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(BaseActivity.this);
    }

    /**
     * Marker annotation with no members; SOURCE retention drops it at compile time, so it has no
     * runtime effect.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface BroadcastKey {
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Only the release of the back key is offered to onBackUp; if it returns true the event is
        // consumed and super's default handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (onBackUp()) {
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Returns false by default, so back behaves normally unless a subclass overrides this.
     */
    protected boolean onBackUp() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Glide errors are swallowed here so they cannot stop the receiver cleanup below.
        try {
            Glide.with(this).onDestroy();
        } catch (Exception e) {
        }

        try {
            // An exception from any unregister ends the loop early and is only printed.
            for (BroadcastReceiver broadcastReceiver : mBroadcastReceivers) {
                mLocalBroadcastManager.unregisterReceiver(broadcastReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause below so each visible period of this activity is
        // reported.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Lets Glide resume this activity's image requests; onStop pauses them.
        Glide.with(this).onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        Glide.with(this).onStop();
    }

    /**
     * Each call registers a new receiver for exactly one action, so registering the same key twice
     * makes its hook run twice per broadcast.
     */
    protected void addBroadcastReceiver(String key, BroadcastReceiver br) {
        mBroadcastReceivers.add(br);
        IntentFilter intentFilter = new IntentFilter(key);
        mLocalBroadcastManager.registerReceiver(br, intentFilter);
    }

    public void registerUserUpdateBroadcastReceiver() {
        // Calls onUserUpdate for each UserUpdate broadcast; the Intent is not passed on.
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onUserUpdate();
            }
        };
        addBroadcastReceiver(BroadcastReceiverKey_UserUpdate, broadcastReceiver);
    }


    protected void onUserUpdate() {
    }



    public void registerPayCallBackBroadcastReceiver() {
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The pay-callback and follow hooks receive the Intent so they can read its
                // extras; the success hooks get no arguments.
                payCallBack(intent);
            }
        };
        addBroadcastReceiver(BroadcastReceiverKey_PayCallBack, broadcastReceiver);
    }
    protected void payCallBack(Intent intent) {
    }



    public void registerRemoveFollowBroadcastReceiver() {
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onRemoveFollowUpdate(intent);
            }
        };
        addBroadcastReceiver(BroadcastReceiverKey_RemoveFollow, broadcastReceiver);
    }
    protected void onRemoveFollowUpdate(Intent intent) {
    }
    public void registerAddFollowBroadcastReceiver() {
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onAddFollowUpdate(intent);
            }
        };
        addBroadcastReceiver(BroadcastReceiverKey_AddFollow, broadcastReceiver);
    }
    protected void onAddFollowUpdate(Intent intent) {
    }

     //课程支付成功回调
     public void registerPayCourseBroadcastReceiver() {
         BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
             @Override
            public void onReceive(Context context, Intent intent) {
                 onPayCourseSuccessUpdate();
              }
         };
      addBroadcastReceiver(BroadcastReceiverKey_PayCourseSuccess, broadcastReceiver);
     }
     protected void onPayCourseSuccessUpdate() {
    }


    //卡路里支付成功回调
    public void registerPayCalorieBroadcastReceiver() {
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onPayCalorieSuccessUpdate();
            }
        };
        addBroadcastReceiver(BroadcastReceiverKey_PayCalorieSuccess, broadcastReceiver);
    }
    protected void onPayCalorieSuccessUpdate() {
    }


    //提现回调
    public void registerCashBroadcastReceiver() {
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onCashSuccessUpdate();
            }
        };
        addBroadcastReceiver(BroadcastReceiverKey_CashSuccess, broadcastReceiver);
    }
    protected void onCashSuccessUpdate() {
    }


    //实名认证成功回调
    public void registerRenzhengReceiver() {
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onRenzhengSuccessUpdate();
            }
        };
        addBroadcastReceiver(BroadcastReceiverKey_RenZhengSuccess, broadcastReceiver);
    }
    /**
     * Empty default, run for each RenZhengSuccess broadcast once registerRenzhengReceiver has been
     * called.
     */
    protected void onRenzhengSuccessUpdate() {
    }



}
