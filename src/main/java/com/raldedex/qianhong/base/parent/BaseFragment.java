/*
 * Base fragment that registers local broadcast receivers through helper methods and unregisters
 * all of them in onDestroy. It forwards start, stop and destroy to Glide and offers a typed
 * findViewById on the root view. onViewCreated stores the root view and the LocalBroadcastManager,
 * so subclasses that override it must call super before using findViewById or any register method.
 * Each register method pairs a BaseActivity action key with an empty hook that subclasses
 * override.
 */
package com.raldedex.qianhong.base.parent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.raldedex.qianhong.base.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment {
    /**
     * Every receiver added here is unregistered in onDestroy.
     */
    private List<BroadcastReceiver> mBroadcastReceivers = new ArrayList<>();
    protected BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }
    private LocalBroadcastManager mLocalBroadcastManager;
    private View mRootView;
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The plain Fragment implementation returns null, so subclasses must supply the view
        // themselves.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        this.mRootView = view;
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(@IdRes int id) {
        // Unchecked cast: a wrong target type fails with ClassCastException at the caller. Before
        // onViewCreated, mRootView is null.
        return (T) mRootView.findViewById(id);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Any failure from Glide here is swallowed so it cannot stop the receiver cleanup
            // below.
            Glide.with(this).onDestroy();
        } catch (Exception e){}

        try {
            for(BroadcastReceiver receiver : mBroadcastReceivers) {
                mLocalBroadcastManager.unregisterReceiver(receiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void addBroadcastReceiver(String action, BroadcastReceiver receiver) {
        // Calling a register method twice adds two receivers, so the hook then runs twice for each
        // broadcast.
        mBroadcastReceivers.add(receiver);
        mLocalBroadcastManager.registerReceiver(receiver, new IntentFilter(action));
    }

    public void registerUserUpdateBroadcastReceiver() {
        addBroadcastReceiver(BaseActivity.BroadcastReceiverKey_UserUpdate, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onUserUpdate();
            }
        });
    }
    /**
     * Empty hook that subclasses override. It runs on each user-update broadcast once
     * registerUserUpdateBroadcastReceiver has been called.
     */
    protected void onUserUpdate() {

    }

    public void registerAddTrainBroadcastReceiver() {
        addBroadcastReceiver(BaseActivity.BroadcastReceiverKey_AddTrain, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onAddTrainUpdate();
            }
        });
    }
    protected void onAddTrainUpdate() {

    }

    public void registerRemoveFollowBroadcastReceiver() {
        addBroadcastReceiver(BaseActivity.BroadcastReceiverKey_RemoveFollow, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Passes the broadcast intent through so subclasses can read its extras.
                onRemoveFollowUpdate(intent);
            }
        });
    }
    protected void onRemoveFollowUpdate(Intent intent) {

    }
    public void registerAddFollowBroadcastReceiver() {
        addBroadcastReceiver(BaseActivity.BroadcastReceiverKey_AddFollow, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onAddFollowUpdate(intent);
            }
        });
    }
    protected void onAddFollowUpdate(Intent intent) {

    }

    public void registerPayCourseBroadcastReceiver() {
        addBroadcastReceiver(BaseActivity.BroadcastReceiverKey_PayCourseSuccess, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onPayCourseSuccessUpdate();
            }
        });
    }
    protected void onPayCourseSuccessUpdate() {

    }

    @Override
    public void onStart() {
        super.onStart();
        LogUtil.dClass("onStart");
        // Lets Glide resume and pause this fragment's image requests with its visibility.
        Glide.with(this).onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
        LogUtil.dClass("onStop");
        Glide.with(this).onStop();
    }
}
