// Stand-in for CameraView 1.x's CameraListener (a camera device, not rebuilt here).
package com.otaliastudios.cameraview;

public abstract class CameraListener {

    /** A taken picture as JPEG bytes, on the main thread. */
    public void onPictureTaken(byte[] jpeg) {
    }
}
