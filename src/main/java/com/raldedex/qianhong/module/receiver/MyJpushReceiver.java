/*
 * Handles push-SDK broadcasts by comparing the intent action with fixed action strings. It keeps
 * the registration id in the static regId field. It logs received notifications, rich-push
 * callbacks, connection changes and unknown actions. When the user opens a notification, it reads
 * the JSON extra and opens a course page. Any exception thrown while handling, such as a
 * JSONException from a missing key, is caught and its stack trace printed rather than passed to
 * the caller.
 */
package com.raldedex.qianhong.module.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.raldedex.qianhong.base.utils.LogUtil;
import com.raldedex.qianhong.module.training.CourseDetailActivity;
import com.raldedex.qianhong.module.training.CourseDetailActivityLive;

import org.json.JSONObject;

public class MyJpushReceiver extends BroadcastReceiver {

    /**
     * Latest registration id from the REGISTRATION broadcast; it stays null until that broadcast
     * arrives, and being static, it is shared across the whole process.
     */
    public static String regId;

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            Bundle bundle = intent.getExtras();
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                Log.d("jpush", "[MyReceiver] 接收Registration Id : " + regId);
            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                // custom messages are not handled
            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                Log.d("jpush", "[MyReceiver] 接收到推送下来的通知");


            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                Log.d("jpush", "[MyReceiver] 用户点击打开了通知");

                // The extra is a JSON object that must carry the string keys "type", "id" and
                // "teachType"; getString throws JSONException when one is absent, and the outer
                // catch absorbs it so no page opens.
                String extra_json = bundle.getString("cn.jpush.android.EXTRA");
                LogUtil.i("==================extra_json=====" +  extra_json);
                JSONObject object = new JSONObject(extra_json);
                if(!TextUtils.isEmpty(extra_json)) {
                    String type = object.getString("type");
                    String id = object.getString("id");
                    String teachType = object.getString("teachType");
                    LogUtil.i("==================type=====" + type);
                    LogUtil.i("==================id=====" + id);
                    // A receiver's context is not an Activity: the course page opens in a new task.
                    Context starter = new ContextWrapper(context) {
                        @Override
                        public void startActivity(Intent intent) {
                            // Adds the new-task flag to every intent started through this wrapper,
                            // so the course start helpers, which only call startActivity on the
                            // context they are given, need no change.
                            super.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                    };
                    // Types "2", "3" and "4" all open a course, and teachType "1" picks the live
                    // page. For example, {"type":"3","id":"42","teachType":"1"} opens
                    // CourseDetailActivityLive for id 42, and teachType "0" would open
                    // CourseDetailActivity instead. Any other type does nothing.
                    switch (type) {
                        case "2":
                        case "3":
                        case "4":
                        {
                            if("1".equals(teachType)) {
                                CourseDetailActivityLive.start(starter, id);
                            } else {
                                CourseDetailActivity.start(starter, id);
                            }
                        }
                            break;
                        default:
                    }
                }

            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                Log.d("jpush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Defaults to false when the extra is absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                Log.w("jpush", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
            } else {
                Log.d("jpush", "[MyReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }
}
