/*
 * Shows the user's profile and lets them edit avatar, nickname, gender, birthday and bio. initView
 * links each row to an editor method. initData fills the rows from the cached QHUser values. Each
 * editor collects one value: the input dialog for nickname and bio, the date picker for birthday,
 * the option picker for gender, and an album pick plus Qiniu upload for the avatar. It then sends
 * that one field to the server on a BaseAsyncTask. On success it calls initData again, which
 * re-reads the cache into the rows. The location row's handler has an empty body.
 */
package com.raldedex.qianhong.module.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.qiniu.android.storage.UploadManager;
import com.raldedex.qianhong.R;
import com.raldedex.qianhong.api.model.UserModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseActivity;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.parent.BaseUi;
import com.raldedex.qianhong.base.utils.ToastUtil;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.cache.QNToken;
import com.raldedex.qianhong.module.login.LoginActivity;
import com.raldedex.qianhong.utils.ImageUtilsQH;
import com.raldedex.qianhong.utils.SelectorUtils;
import com.raldedex.qianhong.widget.SettingItemView;
import com.raldedex.qianhong.widget.dialog.InputDialog;

import java.util.ArrayList;
import java.util.List;

public class UserInfoActivity extends BaseActivity {

    private BaseUi mUi;
    private SettingItemView v_user_head;
    private SettingItemView v_user_name;
    private SettingItemView v_user_sex;
    private SettingItemView v_user_birthday;
    private SettingItemView v_user_location;
    private TextView v_user_personSign;

    public static void start(Context context) {
        // A logged-out caller is sent straight to LoginActivity instead of this screen.
        if(!QHUser.isLogin()){
            context.startActivity(new Intent(context, LoginActivity.class));
        }else{
            context.startActivity(new Intent(context, UserInfoActivity.class));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_user_info);
        mUi = new BaseUi(this);
        initView();
        // initView must run first, because initData writes into the row fields it assigns.
        initData();
    }

    private void initView() {
        mUi.setTitle("个人资料");
        mUi.setBackAction(true);

        v_user_head = (SettingItemView) mUi.findViewByIdAndSetClick(R.id.v_user_head,  view -> this.updateUserHead());
        v_user_name = (SettingItemView) mUi.findViewByIdAndSetClick(R.id.v_user_name,  view -> this.updateUserName());
        v_user_sex = (SettingItemView) mUi.findViewByIdAndSetClick(R.id.v_user_sex,  view -> this.updateUserSex());
        v_user_birthday = (SettingItemView) mUi.findViewByIdAndSetClick(R.id.v_user_birthday,  view -> this.updateUserBirthday());
        v_user_location = (SettingItemView) mUi.findViewByIdAndSetClick(R.id.v_user_location,  view -> this.updateUserLocation());
        v_user_personSign = (TextView) mUi.findViewByIdAndSetClick(R.id.v_user_personSign,  view -> this.updateUserPersonSign());
    }

    /**
     * Everything is read from the QHUser cache, so the rows only change if that cache has been
     * updated.
     */
    final void initData() {
        v_user_head.setBigIconUrl(QHUser.getMemberAvatar());
        v_user_name.setContentText(QHUser.getUserName());
        v_user_sex.setContentText(QHUser.getUserSexCN());
        v_user_birthday.setContentText(QHUser.getUserBirthday());
        v_user_personSign.setText(QHUser.getUserPersonSign());
    }

    /**
     * 更新个人简介
     */
    private void updateUserPersonSign(){
        // The dialog opens with the bio text currently shown.
        InputDialog.Build()
                .title("输入简介")
                .content(v_user_personSign.getText().toString())
                .resultListener(content ->
                        new BaseAsyncTask() {
                            @Override
                            protected APIResponse doWorkBackground() throws Exception {
                                // The edited text is sent unchanged to updateAppertain.
                                return UserModel.updateAppertain(content);
                            }

                            @Override
                            protected void onSuccess(APIResponse apiResponse) {
                                initData();
                            }
                        }.loading(true).start(this)
                ).start(getSupportFragmentManager());
    }

    /**
     * 更新生日信息
     */
    private void updateUserBirthday(){
        SelectorUtils selectorUtils = new SelectorUtils();
        // The picker uses the format "yyyy-MM-dd", sets only the first three of its six flags, and
        // starts from the birthday text currently shown.
        selectorUtils.initTimePicker(this,"yyyy-MM-dd",new boolean[]{true, true, true, false, false, false},v_user_birthday.getContentText());
        selectorUtils.setOnTimeConfirmListener(time->
                new BaseAsyncTask() {
                    @Override
                    protected APIResponse doWorkBackground() throws Exception {
                        // updateProperty takes nickname, gender and birthday in that order; null
                        // marks the fields left unchanged.
                        return UserModel.updateProperty(null,null,time);
                    }

                    @Override
                    protected void onSuccess(APIResponse apiResponse) {
                        initData();
                    }
                }.loading(true).start(this)
        );
    }

    /**
     * 更新性别信息
     */
    private void updateUserSex(){
        // The list order fixes the indexes: 0 is "男" and 1 is "女".
        List<String> datas=new ArrayList<>();
        datas.add("男");
        datas.add("女");

        SelectorUtils selectorUtils = new SelectorUtils();
        selectorUtils.setOnPvOptionsListener((s,position)-> new BaseAsyncTask() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                // The chosen text becomes a code: "男" sends "1", and any other choice, here "女",
                // sends "2".
                return UserModel.updateProperty(null,"男".equals(s)?"1":"2",null);
            }
            @Override
            protected void onSuccess(APIResponse apiResponse) {
                initData();
            }
        }.loading(true).start(this));

        // The picker starts on index 0 when the cached user is male, otherwise on index 1.
        selectorUtils.initPvOptions(this,datas,QHUser.sexIsMan()?0:1);
    }

    /**
     * 更新昵称
     */
    private void updateUserName(){
        // The dialog opens with the nickname currently shown and sends the result as the first
        // updateProperty argument.
        InputDialog.Build()
                .title("输入昵称")
                .content(v_user_name.getContentText())
                .resultListener(content ->
                        new BaseAsyncTask() {
                            @Override
                            protected APIResponse doWorkBackground() throws Exception {
                                return UserModel.updateProperty(content,null,null);
                            }

                            @Override
                            protected void onSuccess(APIResponse apiResponse) {
                                initData();
                            }
                        }.loading(true).start(this)
                ).start(getSupportFragmentManager());
    }

    /**
     * 更新头像
     */
    private void updateUserHead(){
        // Only the first picked item is used, and its thumbnail path is what gets uploaded.
        ImageUtilsQH.startAlbumBysingle(this, list -> {
            mUi.showLoadingDialog();
            UploadManager uploadManager = QNToken.getUploadManager();
            // The storage key is built from the member id and the current millisecond time. The
            // last argument, null, leaves the upload options at the library defaults.
            uploadManager.put(list.get(0).getThumbPath(), QHUser.getMemberId() + System.currentTimeMillis(), QNToken.getQiNiuImageToken(), (key, info, res) -> {
                // The loading dialog is dismissed before the result is checked, so it closes on
                // both success and failure.
                mUi.dismissLoadingDialog();
                if (info.isOK()) {
                    new BaseAsyncTask() {
                        @Override
                        protected APIResponse doWorkBackground() throws Exception {
                            // The key returned by the upload callback is what the server stores as
                            // the new avatar.
                            return UserModel.updateAvatar(key);
                        }

                        @Override
                        protected void onSuccess(APIResponse apiResponse) {
                            initData();
                        }

                        @Override
                        protected void onError(@Nullable Exception e) {
                            // This message covers a failed server update after a good upload; the
                            // else branch below covers a failed upload.
                            ToastUtil.toastShort("头像提交失败");
                        }
                    }.loading(true).start(UserInfoActivity.this);
                } else {
                    ToastUtil.toastShort("头像上传失败");
                }
            }, null);
        });
    }

    private void updateUserLocation(){

    }
}
