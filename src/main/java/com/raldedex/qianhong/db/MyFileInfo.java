/*
 * Holds one row of a DBFlow model: the public fields are the columns, and extending BaseModel lets
 * an instance save or delete itself. isUpload has only a setter, so callers read it through the
 * field.
 */
package com.raldedex.qianhong.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * 待上传的镜像录像：videoId 为主键（课程视频的 id），videoFile 为本地录像文件路径，isUpload 为是否已上传。
 * Its table is MyFileInfo_Table in the MyDatabase database.
 */
public class MyFileInfo extends BaseModel {

    public String videoId;

    public String videoFile;

    public boolean isUpload;

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public String getVideoFile() {
        return videoFile;
    }

    public void setVideoFile(String videoFile) {
        this.videoFile = videoFile;
    }

    public void setUpload(boolean upload) {
        isUpload = upload;
    }
}
