// Stand-in for CameraView 1.x's Facing (a camera device, not rebuilt here).
package com.otaliastudios.cameraview;

public enum Facing {
    BACK, FRONT
}
