/*
 * Shows a room's chat records in a bottom dialog, fetched page by page. getInstance stores the
 * room id in the arguments, onCreateDialog reads it, builds the list and fetches the first page,
 * and onStart sets the window to 60% of the screen height. A LoadMoreByIdAdapterWrapper wraps a
 * DialogAdapter over the shared mDatas list and calls onLoadMoreRequested for further pages. Each
 * page's last id becomes the cursor for the next request.
 */
package com.raldedex.qianhong.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.blankj.utilcode.util.KeyboardUtils;
import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.bean.CharRecordBean;
import com.raldedex.qianhong.api.model.LiveModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.base.view.adapterwrapper.LoadMoreByIdAdapterWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 聊天记录
 */
public class ChatRecordDialog extends DialogFragment implements LoadMoreByIdAdapterWrapper.RequestToLoadMoreListener{

    private Context context;
    private Activity activity;
    private Dialog dialog;
    private LayoutInflater inflater;
    private RecyclerView v_content_rv;
    private View view;
    private ImageView v_cancel;
    /**
     * Shared with DialogAdapter and filled by the wrapper's onUpdateData; its size decides whether
     * onCreateDialog fetches the first page.
     */
    private List mDatas = new ArrayList();
    private String mRoomId;
    /**
     * Cursor for paging: empty until a non-empty page arrives, which makes requestApi ask for the
     * first page and show the loading indicator.
     */
    private String mLastId;
    private LoadMoreByIdAdapterWrapper mLoadMoreAdapterWrapper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // The cast throws ClassCastException if the host context is not an Activity; the activity
        // is kept for hiding the keyboard in onDestroy.
        this.activity = (Activity) context;
    }

    /**
     * The room id travels in the arguments Bundle, which the fragment framework restores with the
     * fragment, so onCreateDialog can always read it from there.
     */
    public static ChatRecordDialog getInstance(String roomId) {
        ChatRecordDialog dialog = new ChatRecordDialog();
        Bundle bundle = new Bundle();
        bundle.putString("roomId", roomId);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizing happens here because the window exists by onStart and this overrides the
        // WRAP_CONTENT height set in onCreateDialog; a 1920-pixel-tall screen gives a 1152-pixel
        // dialog.
        int height = context.getResources().getDisplayMetrics().heightPixels;

        getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                (int) (height * 0.6));

    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            mRoomId = args.getString("roomId");
        }


        inflater = LayoutInflater.from(context);
        dialog = new Dialog(context , R.style.char_record_dialog);
        view = inflater.inflate(R.layout.dialog_chat_record_layout,null);
        v_cancel = view.findViewById(R.id.v_cancel);

        v_content_rv = view.findViewById(R.id.v_content_rv);

        v_content_rv.setLayoutManager(new LinearLayoutManager(context , RecyclerView.VERTICAL,false));
        mLoadMoreAdapterWrapper = new LoadMoreByIdAdapterWrapper(new DialogAdapter(mDatas),this);
        v_content_rv.setAdapter(mLoadMoreAdapterWrapper);

        // With records already in the list, a repeated onCreateDialog on the same instance shows
        // them instead of fetching the first page again.
        if(mDatas.size()==0){
            requestApi();
        }


        dialog.setCanceledOnTouchOutside(true);
        setCancelable(true);
        dialog.setContentView(view);
        v_cancel.setOnClickListener( view -> {
            dialog.dismiss();
        });


        Window dialogWindow = dialog.getWindow();
        // ADJUST_PAN moves the window instead of resizing the list when the keyboard appears.
        dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.width=WindowManager.LayoutParams.MATCH_PARENT;
        lp.height=WindowManager.LayoutParams.WRAP_CONTENT;

        dialogWindow.setAttributes(lp);


        return dialog;
    }

    private void requestApi() {
        new BaseAsyncTask<List<CharRecordBean>>() {

            @Override
            protected APIResponse doWorkBackground() throws Exception {
                return LiveModel.selectCourseLiveComment(mRoomId, mLastId);
            }

            @Override
            protected void onSuccess(APIResponse<List<CharRecordBean>> data) {
                if (ValidateUtil.isNotEmpty(data.data)) {
                    // The id of this page's last record is the cursor for the next page; an empty
                    // page leaves the cursor unchanged.
                    mLastId = data.data.get(data.data.size() - 1).id;
                }
                mLoadMoreAdapterWrapper.onUpdateData(mDatas, data.data);
            }

        }.loading(ValidateUtil.isEmpty(mLastId))
                .onLoadMoreById(mLoadMoreAdapterWrapper)
                .start(context);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The keyboard is hidden through the stored activity, so this needs onAttach to have run.
        KeyboardUtils.hideSoftInput(activity);
        // The null check and reset mean dismiss is called at most once on this dialog.
        if(dialog!=null){
            dialog.dismiss();
            dialog = null;
        }

    }

    @Override
    public void onLoadMoreRequested() {
        requestApi();
    }

}
