/*
 * Uploads locally recorded videos that are not yet marked as uploaded to Qiniu storage, then
 * registers each finished upload with the server. onCreate starts a plain thread that runs
 * uploadVideo, which reads the pending MyFileInfo rows and starts one UploadManager put per file.
 * Each successful completion callback marks the row as uploaded in the database and calls the
 * videoSave API with the video id and storage key. Every callback adds one to count, and the
 * service stops itself once count equals the number of files. It can be started but not bound.
 */
package com.raldedex.qianhong.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.qiniu.android.storage.UploadManager;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raldedex.qianhong.api.model.TrainModel;
import com.raldedex.qianhong.base.network.APIResponse;
import com.raldedex.qianhong.base.parent.BaseAsyncTask;
import com.raldedex.qianhong.base.utils.LogUtil;
import com.raldedex.qianhong.base.utils.ValidateUtil;
import com.raldedex.qianhong.cache.QHUser;
import com.raldedex.qianhong.cache.QNToken;
import com.raldedex.qianhong.db.MyFileInfo;
import com.raldedex.qianhong.db.MyFileInfo_Table;

import java.util.ArrayList;
import java.util.List;

public class UploadVideoService extends Service {
    /**
     * Number of upload callbacks that have finished so far, successful or not; it is compared
     * against the pending list size to decide when to stop.
     */
    private long count;
    @Override
    public void onCreate() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                uploadVideo();
            }
        }).start();

    }

    public static List<MyFileInfo> getVideoFile() {
        // Distinct rows whose isUpload flag is false, that is, videos still waiting to be
        // uploaded.
        return SQLite.select()
                .distinct()
                .from(MyFileInfo.class)
                .where(MyFileInfo_Table.isUpload.is(false)).queryList();
    }

    public void uploadVideo() {
        List<MyFileInfo> videoFile = getVideoFile();
        UploadManager uploadManager;
        List<String> list=new ArrayList();
        if (ValidateUtil.isNotEmpty(videoFile)) {
            for (int i = 0; i < videoFile.size(); i++) {
                // index is a final copy of i, so each callback updates its own row.
                final int index = i;
                uploadManager = QNToken.getUploadManager();
                // The storage key is the member id, then the current milliseconds, then '_' plus
                // the file's position. Files started in the same millisecond therefore still get
                // distinct keys.
                uploadManager.put(videoFile.get(i).getVideoFile(), QHUser.getMemberId() + System.currentTimeMillis() + "_" + i, QNToken.getQiNiuImageToken(), (key, info, response) -> {
                    if (info.isOK()) {
                        videoFile.get(index).setUpload(true);
                        updateData(videoFile.get(index));
                        LogUtil.i("==================================="+"成功==" + videoFile.get(index).isUpload);
                        UploadVideoService.this.requestApi(videoFile.get(index).getVideoId(),key);
                        list.add(key);
                    } else {
                        LogUtil.i("==================================="+"失败==" + videoFile.get(index).isUpload);
                    }
                    // A failed one counts too: it is left for the next start, which needs this one to stop.
                    count++;
                    if (videoFile.size() == count) {
                        stopSelf();
                    }
                }, null);
            }
        }
    }

    /**
     * Runs videoSave(id, path) in the background; its outcome is only logged and nothing is
     * retried.
     */
    private void requestApi(final String id, final String path){
        new BaseAsyncTask() {
            @Override
            protected APIResponse doWorkBackground() throws Exception {
                return TrainModel.videoSave(id,path);
            }

            @Override
            protected void onSuccess(APIResponse response) {
                LogUtil.i("===================================APIResponse成功==");
            }

            @Override
            protected void onError(@Nullable Exception e) {
                LogUtil.i("===================================APIResponse失败==");
            }

            @Override
            protected void onAPIError(APIResponse response) {
                LogUtil.i("===================================APIResponse失败==");
            }
        }.start(getApplicationContext());
    }

    public void updateData(MyFileInfo myFileInfo) {
        // Saves the row through its own update(), then also runs an async SQL update that sets
        // isUpload on every row with the same videoId.
        myFileInfo.update();
        SQLite.update(MyFileInfo.class)
                .set(MyFileInfo_Table.isUpload.is(myFileInfo.isUpload))
                .where(MyFileInfo_Table.videoId.is(myFileInfo.videoId))
                .async().execute();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
