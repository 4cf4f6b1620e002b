// Stand-in for CameraView 1.x's CameraView (a camera device, not rebuilt here): no preview; a
// picture is a small solid JPEG and a video is a small placeholder file.
package com.otaliastudios.cameraview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CameraView extends View {

    private static final String TAG = "CameraView";
    /** An MP4 file-type box alone: the placeholder written for a video. */
    private static final byte[] VIDEO_PLACEHOLDER = {
            0, 0, 0, 20, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm', 0, 0, 2, 0, 'i', 's', 'o', 'm'};

    private final List<CameraListener> mListeners = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private Facing mFacing = Facing.BACK;
    private SessionType mSessionType = SessionType.PICTURE;
    private boolean mStarted;
    private boolean mDestroyed;
    private File mVideoFile;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
    }

    public void setFacing(Facing facing) {
        mFacing = facing;
    }

    public void setSessionType(SessionType sessionType) {
        mSessionType = sessionType;
    }

    public void addCameraListener(CameraListener listener) {
        mListeners.add(listener);
    }

    public void start() {
        if (!mDestroyed) {
            mStarted = true;
        }
    }

    public void stop() {
        stopCapturingVideo();
        mStarted = false;
    }

    public void destroy() {
        stop();
        mDestroyed = true;
    }

    /** Takes a picture when started: the listeners get a JPEG on the main thread. */
    public void capturePicture() {
        if (!mStarted) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(mFacing == Facing.FRONT ? Color.rgb(200, 170, 140) : Color.rgb(120, 160, 90));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        bitmap.recycle();
        final byte[] jpeg = out.toByteArray();
        mMainHandler.post(() -> {
            for (CameraListener listener : new ArrayList<>(mListeners)) {
                listener.onPictureTaken(jpeg);
            }
        });
    }

    /** Records into the given file when started in a video session (a placeholder file here). */
    public void startCapturingVideo(File file) {
        if (!mStarted || mSessionType != SessionType.VIDEO || mVideoFile != null) {
            return;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(VIDEO_PLACEHOLDER);
            mVideoFile = file;
        } catch (IOException e) {
            Log.w(TAG, "cannot write " + file, e);
        }
    }

    public void stopCapturingVideo() {
        mVideoFile = null;
    }
}
