/*
 * Returns Camera.open(), the first back-facing camera, or null when there is none.
 */
package zxing;

import android.hardware.Camera;

/**
 * 默认实现
 */
public final class DefaultOpenCameraInterface implements OpenCameraInterface {

    @Override
    public Camera open() {
        return Camera.open();
    }
}
