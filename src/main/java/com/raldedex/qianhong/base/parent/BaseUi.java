/*
 * Gives an Activity or Fragment screen a shared toolbar, view lookup and loading state. The
 * constructor used sets one host field and nulls the other, and each method branches on which is
 * set; a Fragment-based instance needs the fragment's view to exist already. The loading view is
 * made lazily and added to the host layout once; startLoading falls back to a dialog when it
 * cannot be attached, and endLoading clears both.
 */
package com.raldedex.qianhong.base.parent;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.IdRes;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.raldedex.qianhong.base.R;
import com.raldedex.qianhong.base.view.LoadingView;
import com.raldedex.qianhong.base.view.MyToolbar;

/**
 * 页面的公共界面部分，由 BaseActivity 或 BaseFragment 在 setContentView / onViewCreated 之后创建。
 * 布局中 id 为 toolbar 的 MyToolbar 作为标题栏（Activity 中设为 support action bar），没有时标题相关方法不做事。
 * 加载界面 LoadingView 由这里创建，覆盖在 Activity 的内容区或 Fragment 的根布局上；
 * Fragment 的根布局不能叠放子 View 时（如 LinearLayout），startLoading 改用加载对话框。
 */
public class BaseUi {

    private final BaseActivity mActivity;
    private final BaseFragment mFragment;
    private final MyToolbar mToolbar;
    /**
     * Made on first need by getLoadingView and kept, so it is added to the layout at most once.
     */
    private LoadingView mLoadingView;
    private AlertDialog mLoadingDialog;

    public BaseUi(BaseActivity activity) {
        mActivity = activity;
        mFragment = null;
        // The Activity's content must already be set, otherwise no toolbar is found and the title
        // methods do nothing.
        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            activity.setSupportActionBar(mToolbar);
        }
    }

    public BaseUi(BaseFragment fragment) {
        mActivity = null;
        mFragment = fragment;
        // Unlike the Activity case, the toolbar is not made the action bar; it is only kept for
        // the title and back helpers.
        mToolbar = findViewById(R.id.toolbar);
    }

    public Context getContext() {
        return mActivity != null ? mActivity : mFragment.getContext();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findViewById(@IdRes int id) {
        if (mActivity != null) {
            return (T) mActivity.findViewById(id);
        }
        // getView() is null before the fragment's view is created and after it is destroyed, so
        // calls then throw.
        return (T) mFragment.getView().findViewById(id);
    }

    /**
     * 找到 View 并把宿主（实现了 View.OnClickListener 的 Activity 或 Fragment）设为点击监听
     */
    public <T extends View> T findViewByIdAndSetClick(@IdRes int id) {
        return findViewByIdAndSetClick(id, getBaseOnclick());
    }

    public <T extends View> T findViewByIdAndSetClick(@IdRes int id, View.OnClickListener listener) {
        T view = findViewById(id);
        // A missing id throws here. With a host that is not a click listener, the one-argument
        // overload passes null and clears any listener.
        view.setOnClickListener(listener);
        return view;
    }

    /**
     * 宿主自己的点击监听；宿主没有实现 View.OnClickListener 时为 null
     */
    public View.OnClickListener getBaseOnclick() {
        Object host = mActivity != null ? mActivity : mFragment;
        return host instanceof View.OnClickListener ? (View.OnClickListener) host : null;
    }

    public MyToolbar getMyToolbar() {
        return mToolbar;
    }

    public void setTitle(String title) {
        if (mToolbar != null) {
            mToolbar.setTitle(title);
        }
    }

    /**
     * 显示返回按钮，点击等同按下返回键
     */
    public void setBackAction(boolean show) {
        if (mToolbar != null) {
            // For a fragment the press goes to its Activity, which handles the back stack.
            mToolbar.setBack(show, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    (mActivity != null ? mActivity : mFragment.getActivity()).onBackPressed();
                }
            });
        }
    }

    public void setTitleBackgroundTransparent() {
        if (mToolbar != null) {
            mToolbar.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * 页面内的加载界面，第一次用到时创建；Fragment 根布局不能叠放时为 null
     */
    public LoadingView getLoadingView() {
        if (mLoadingView == null) {
            ViewGroup host = null;
            if (mActivity != null) {
                host = (ViewGroup) mActivity.findViewById(android.R.id.content);
            } else {
                View root = mFragment.getView();
                // Only layouts that can lay a child over the others are used. FrameLayout is
                // matched by exact class, so subclasses such as ScrollView, which takes one child,
                // are rejected.
                if (root != null && (root.getClass() == FrameLayout.class || root instanceof RelativeLayout
                        || root instanceof ConstraintLayout || root instanceof CoordinatorLayout)) {
                    host = (ViewGroup) root;
                }
            }
            if (host != null) {
                mLoadingView = new LoadingView(getContext());
                // Added last, so it draws above the existing children and covers them.
                host.addView(mLoadingView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        return mLoadingView;
    }

    public void startLoading() {
        // Called for its side effect of creating the view; when it returns non-null, mLoadingView
        // is set.
        if (getLoadingView() != null) {
            mLoadingView.show();
        } else {
            showLoadingDialog();
        }
    }

    public void endLoading() {
        if (mLoadingView != null) {
            mLoadingView.hide();
        }
        // Both are cleared because a start may have used either one.
        dismissLoadingDialog();
    }

    /**
     * 不可取消的加载对话框
     */
    public void showLoadingDialog() {
        if (mLoadingDialog == null) {
            mLoadingDialog = new AlertDialog.Builder(getContext()).create();
            mLoadingDialog.setCancelable(false);
            mLoadingDialog.setCanceledOnTouchOutside(false);
        }
        // Returning here avoids setting the content view again over a visible dialog.
        if (mLoadingDialog.isShowing()) {
            return;
        }
        mLoadingDialog.show();
        mLoadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Set after show(), which installs the alert layout on first show.
        mLoadingDialog.setContentView(R.layout.loading_dialog);
        // Of the three views in the layout, only the spinner without text stays visible.
        mLoadingDialog.findViewById(R.id.v_bg_text).setVisibility(View.INVISIBLE);
        mLoadingDialog.findViewById(R.id.progressBar1).setVisibility(View.GONE);
        mLoadingDialog.findViewById(R.id.progressBarNoText).setVisibility(View.VISIBLE);
    }

    public void dismissLoadingDialog() {
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
