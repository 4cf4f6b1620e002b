// Stand-in for CameraView 1.x's SessionType (a camera device, not rebuilt here).
package com.otaliastudios.cameraview;

public enum SessionType {
    PICTURE, VIDEO
}
