package com.raldedex.qianhong;

import android.app.Application;

import com.raizlabs.android.dbflow.config.FlowConfig;
import com.raizlabs.android.dbflow.config.FlowManager;
import com.raldedex.qianhong.base.network.APIHttpClient;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.utils.ToastUtil;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.cache.QNToken;
import com.raldedex.qianhong.db.MyDatabase;
import com.raldedex.qianhong.db.MyFileInfo_Table;
import com.raldedex.qianhong.module.calorie.MediaLoader;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumConfig;

/**
 * Runs what every screen relies on before the first one opens: the cached user, the HTTP cache,
 * toasts, the database, the album loader, the Qiniu domain and tokens, and the expired-login hook.
 */
public class QHApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ToastUtil.init(this);
        QHUser.appInitialization(this);
        APIHttpClient.appInitialization(this);
        FlowManager.init(new FlowConfig.Builder(this)
                .addDatabase(MyDatabase.NAME, MyDatabase.VERSION, MyFileInfo_Table.class)
                .build());
        Album.initialize(AlbumConfig.newBuilder(this)
                .setAlbumLoader(new MediaLoader())
                .build());
        // 登录过期：清掉缓存的用户，BaseAsyncTask 随后打开登录页
        BaseAsyncTask.setListener(QHUser::logout);
        QNToken.appInitialization(this);
    }
}
