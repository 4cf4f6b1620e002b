/*
 * Runs a background API call and delivers its outcome on the main thread with loading and error
 * handling around it. Callers chain the configuration methods (loading, netError, onLoadMore,
 * onLoadMoreById) and then call start, because onPreExecute reads those settings as soon as the
 * task executes. doInBackground calls the subclass's doWorkBackground and stores any exception
 * instead of throwing it. onPostExecute ends the loading and routes the result to onError,
 * onNetworkError, the token-timeout handling, onSuccess or onAPIError. The static TokenListener is
 * shared by every task.
 */
package com.raldedex.qianhong.base.parent;

import android.accounts.NetworkErrorException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.raldedex.qianhong.base.R;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.utils.ToastUtil;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.base.view.adapterwrapper.LoadMoreAdapterWrapper;
import com.raldedex.qianhong.base.view.adapterwrapper.LoadMoreByIdAdapterWrapper;

import java.lang.ref.WeakReference;
import java.net.UnknownHostException;

/**
 * Description: 带上下文信息的 AsyncTask，并处理了各种逻辑
 */
public abstract class BaseAsyncTask<T> extends AsyncTask<Object, Object, APIResponse<T>> {

    /**
     * Created only by showLoadingDialog, so it stays null when the BaseUi path or no loading is
     * used; dismissLoadingDialog checks for that.
     */
    private AlertDialog alertDialog;
    /**
     * These UI references are held weakly so a running task does not keep a screen alive, which is
     * why every use checks get() for null.
     */
    private WeakReference<BaseUi> mBaseUi;
    private boolean mIsShowLoading = false;
    private boolean mIsShowNetError = false;
    private WeakReference<LoadMoreAdapterWrapper> mLoadMoreAdapterWrapper;
    private WeakReference<LoadMoreByIdAdapterWrapper> mLoadMoreByIdAdapterWrapper;
    /**
     * Written on the worker thread in doInBackground and read in onPostExecute on the main thread;
     * AsyncTask makes the write visible there.
     */
    private Exception mException;
    private WeakReference<Context> mContext;
    /**
     * Looked up again from the loading_dialog layout each time showLoadingDialog runs.
     */
    private TextView v_bg_text;
    private ProgressBar progressBar1, progressBarNoText;
    /**
     * When null or empty, the dialog hides the text and shows the progressBarNoText spinner
     * instead of progressBar1.
     */
    private String tipText;

    /**
     * Static, so one listener serves all tasks and each call replaces the previous one.
     */
    public static void setListener(TokenListener listener) {
        BaseAsyncTask.mListener = listener;
    }

    private static TokenListener mListener;

    /**
     * An AsyncTask can execute only once, so start may be called only once per instance. The
     * context is held weakly, and onPostExecute skips every callback if it has been collected.
     */
    public final void start(Context context) {
        if (context == null) {
            //还没执行就已经发现是null ---> 这种根本是使用者的失误！
            throw new NullPointerException();
        }
        mContext = new WeakReference(context);
        execute();
    }

    /**
     * 是否显示 Loading 界面阻止用户进行操作。适用于 Activity
     */
    public BaseAsyncTask<T> loading(boolean showLoading) {
        // Only has an effect when no live BaseUi was given, since onPreExecute checks the BaseUi
        // first.
        mIsShowLoading = showLoading;
        return this;
    }

    /**
     * 是否显示 Loading 界面，并设置提示文字
     */
    public BaseAsyncTask<T> loading(boolean showLoading, String tipText) {
        mIsShowLoading = showLoading;
        this.tipText = tipText;
        return this;
    }

    /**
     * 显示 Loading 界面阻止用户进行操作。适用于 Activity
     */
    public BaseAsyncTask<T> loading() {
        mIsShowLoading = true;
        return this;
    }

    /**
     * 是否显示网络错误界面。
     * 注意：BaseUi 必须同时存在
     */
    public BaseAsyncTask netError() {
        mIsShowNetError = true;
        return this;
    }

    /**
     * 是否显示 Loading 界面阻止用户进行操作。适用于 Fragment
     */
    public BaseAsyncTask<T> loading(BaseUi baseUi) {
        // A null argument is ignored and leaves any earlier BaseUi in place.
        if (baseUi != null) {
            mBaseUi = new WeakReference<BaseUi>(baseUi);
        }
        return this;
    }

    /**
     * 针对加载更多使用
     */
    public BaseAsyncTask onLoadMore(LoadMoreAdapterWrapper loadMoreAdapterWrapper) {
        // The wrapper is told of failures through onError so it can leave its loading-more state;
        // null is ignored.
        if (loadMoreAdapterWrapper != null) {
            mLoadMoreAdapterWrapper = new WeakReference<LoadMoreAdapterWrapper>(loadMoreAdapterWrapper);
        }
        return this;
    }

    public BaseAsyncTask onLoadMoreById(LoadMoreByIdAdapterWrapper loadMoreByIdAdapterWrapper) {
        if (loadMoreByIdAdapterWrapper != null) {
            mLoadMoreByIdAdapterWrapper = new WeakReference<LoadMoreByIdAdapterWrapper>(loadMoreByIdAdapterWrapper);
        }
        return this;
    }

    @Override
    protected void onPreExecute() {
        // A live BaseUi takes precedence, and mIsShowLoading is then ignored; endLoading uses
        // the same test so start and end pair up.
        if (mBaseUi != null && mBaseUi.get() != null) {
            mBaseUi.get().startLoading();
        } else if (mIsShowLoading) {
            showLoadingDialog();
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // AsyncTask does not call onPostExecute after cancel, so none of these callbacks run; the
        // loading that onPreExecute started is ended here instead.
        endLoading();
        // Drops the references so the cancelled task no longer points at UI objects.
        mBaseUi = null;
        mContext = null;
        mLoadMoreAdapterWrapper = null;
        mLoadMoreByIdAdapterWrapper = null;
    }

    /**
     * Ends what onPreExecute started, by the same test, so start and end pair up.
     */
    private void endLoading() {
        if (mBaseUi != null && mBaseUi.get() != null) {
            mBaseUi.get().endLoading();
        } else if (mIsShowLoading) {
            dismissLoadingDialog();
        }
    }

    @Override
    public APIResponse<T> doInBackground(Object[] objects) {
        // A failure becomes a null result plus mException, which onPostExecute checks before it
        // reads the response.
        try {
            return doWorkBackground();
        } catch (Exception e) {
            e.printStackTrace();
            mException = e;
            return null;
        }
    }

    /**
     * 做耗时操作，不能在主线程
     */
    protected abstract APIResponse doWorkBackground() throws Exception;

    @Override
    protected void onPostExecute(APIResponse<T> response) {
        // If the context was collected, or the BaseActivity is destroyed, the method returns
        // before endLoading and before any callback.
        if (mContext.get() == null) {
            return;
        }
        if (mContext.get() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) mContext.get();
            if (activity.isDestroyed()) {
                return;
            }
        }

        endLoading();

        if (mException != null) {

            // An IllegalArgumentException caused by UnknownHostException shows its own toast and
            // calls onError(null), so onError does not toast a second time. One caused by
            // NetworkErrorException goes to onNetworkError. Every other exception goes to onError
            // with the exception, which shows the toast.
            if (mException instanceof IllegalArgumentException) {
                if (mException.getCause() instanceof UnknownHostException) {
                    ToastUtil.toastShort("网络异常！");
                    onError(null);
                    return;
                } else if (mException.getCause() instanceof NetworkErrorException) {
                    onNetworkError((NetworkErrorException) mException.getCause());
                    return;
                }
            }
            onError(mException);
            return;
        }

        try {
            // Checked before isSuccess, so a 1001 response reaches neither onSuccess nor
            // onAPIError.
            if (response.code == 1001) {
                ToastUtil.toastShort("登录过期");
                if (mListener != null) {
                    mListener.onTokenTimeOut();
                }
                // The login screen is started by explicit component name only when the context is
                // a BaseActivity, which is then finished.
                if (mContext.get() instanceof BaseActivity) {
                    Intent intent = new Intent();
                    intent.setComponent(new ComponentName("com.raldedex.qianhong",
                            "com.raldedex.qianhong.module.login.LoginActivity"));
                    mContext.get().startActivity(intent);
                    ((BaseActivity) mContext.get()).finish();
                }
                return;
            }
            if (response.isSuccess()) {
                onSuccess(response);
            } else {
                onAPIError(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
            onError(e);
        }
    }

    protected abstract void onSuccess(APIResponse<T> response);


    /**
     * A null exception means the caller already showed its own message, so only the toast and the
     * stack trace are skipped; the load-more wrappers and the network-error view are still
     * notified.
     */
    protected void onError(@Nullable Exception exception) {
        if (mContext.get() != null && exception != null) {
            Toast.makeText(mContext.get(), "网络异常！", Toast.LENGTH_SHORT).show();
        }

        if (mLoadMoreAdapterWrapper != null && mLoadMoreAdapterWrapper.get() != null) {
            mLoadMoreAdapterWrapper.get().onError();
        }
        if (mLoadMoreByIdAdapterWrapper != null && mLoadMoreByIdAdapterWrapper.get() != null) {
            mLoadMoreByIdAdapterWrapper.get().onError();
        }
        if (mIsShowNetError && mBaseUi != null && mBaseUi.get() != null && mBaseUi.get().getLoadingView() != null) {
            mBaseUi.get().getLoadingView().showNetworkError();
        }

        if (exception != null) {
            exception.printStackTrace();
        }

    }

    /**
     * Shows the server's message, then runs the shared failure handling without a second toast.
     */
    protected void onAPIError(APIResponse response) {
        ToastUtil.toastShort(response.msg);
        onError(null);
    }

    /**
     * By default handled the same way as any other error; subclasses may override it to react to
     * network loss separately.
     */
    protected void onNetworkError(NetworkErrorException exception) {
        onError(exception);
    }

    public interface TokenListener {
        void onTokenTimeOut();
    }

    public Context getContext() {
        return mContext.get();
    }

    /**
     * 显示我们自己的加载提示框
     */
    public void showLoadingDialog() {

        // Needs a live context; it is called from onPreExecute right after start stored one.
        alertDialog = new AlertDialog.Builder(getContext()).create();
        alertDialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable());
        alertDialog.setCancelable(false);
        // Consuming back and search keys, together with setCancelable(false) and
        // setCanceledOnTouchOutside(false), leaves dismissLoadingDialog as the only way to close
        // the dialog.
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                } else {
                    return false;
                }
            }
        });
        alertDialog.show();
        // Set after show(), so the alert's own layout, which is installed on first show, does not
        // replace it.
        alertDialog.setContentView(R.layout.loading_dialog);
        v_bg_text = (TextView) alertDialog.findViewById(R.id.v_bg_text);
        progressBar1 = (ProgressBar) alertDialog.findViewById(R.id.progressBar1);
        progressBarNoText = (ProgressBar) alertDialog.findViewById(R.id.progressBarNoText);

        if (ValidateUtil.isEmpty(tipText)) {
            v_bg_text.setVisibility(View.INVISIBLE);
            progressBar1.setVisibility(View.GONE);
            progressBarNoText.setVisibility(View.VISIBLE);
        } else {
            v_bg_text.setText(tipText);
            v_bg_text.setVisibility(View.VISIBLE);
            progressBar1.setVisibility(View.VISIBLE);
            progressBarNoText.setVisibility(View.GONE);
        }
        alertDialog.setCanceledOnTouchOutside(false);

    }

    /**
     * 关闭我们自己的加載提示框
     */
    public void dismissLoadingDialog() {
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }

}
