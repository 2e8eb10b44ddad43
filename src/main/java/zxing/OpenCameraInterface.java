package zxing;

import android.hardware.Camera;

/**
 * Opens the camera the scanner uses.
 */
public interface OpenCameraInterface {

    /**
     * Returns the opened camera, or null when the device has none.
     */
    Camera open();
}
