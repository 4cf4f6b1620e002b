/*
 * Downloads an APK from a URL into the public Downloads folder through the system DownloadManager,
 * after asking for storage write permission at runtime. If the permission is denied, nothing
 * happens.
 */
package com.raldedex.qianhong.utils;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.yanzhenjie.permission.AndPermission;
import com.raldedex.qianhong.base.utils.ToastUtil;

public class DownUtils {

    public static void downLoadApp(Context context, String url) {

        AndPermission.with(context)
                .runtime()
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onGranted(permissions -> {
                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
                    request.setTitle("芊泓健身.apk");
                    request.setDescription("芊泓健身正在下载");
                    request.allowScanningByMediaScanner(); // 允许MediaScanner扫描到这个文件
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/芊泓健身.apk");
                    // This second call replaces the visibility set above, so the notification
                    // shows progress and stays visible after the download completes.
                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                    DownloadManager manager = (DownloadManager) context.getApplicationContext().getSystemService(Context.DOWNLOAD_SERVICE);
                    manager.enqueue(request);
                    // The toast shows only the folder constant and file name, not the full storage
                    // path. The download keeps running after this method returns.
                    ToastUtil.toastShort("下载到：" + Environment.DIRECTORY_DOWNLOADS + "/芊泓健身.apk");
                })
                .onDenied(permissions -> {
                })
                .start();
    }
}
