package com.telnoren.foodsafety.Tools.Zbar;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.util.List;

import zxing.DefaultOpenCameraInterface;
import zxing.OpenCameraInterface;

/**
 * Opens the back camera for the scanner screens and sets its preview size and focus mode. The
 * screens start the preview and release the camera themselves.
 */
public class CameraManager {

    /**
     * The preview size of the camera opened last (x = width, the long side). Static, because the
     * scan frame view reads it without holding this manager.
     */
    private static Point cameraResolution;
    private final Context context;
    private final OpenCameraInterface openCameraInterface = new DefaultOpenCameraInterface();
    private Camera camera;

    public CameraManager(Context context) {
        this.context = context;
    }

    /**
     * Opens the camera and picks the supported preview size nearest the screen's, taken in
     * landscape like the camera's frames.
     */
    public void openDriver() throws IOException {
        camera = openCameraInterface.open();
        if (camera == null) {
            throw new IOException("No camera");
        }
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int screenLong = Math.max(metrics.widthPixels, metrics.heightPixels);
        int screenShort = Math.min(metrics.widthPixels, metrics.heightPixels);
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = parameters.getPreviewSize();
        int bestDiff = Integer.MAX_VALUE;
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            int diff = Math.abs(size.width - screenLong) + Math.abs(size.height - screenShort);
            if (diff < bestDiff) {
                best = size;
                bestDiff = diff;
            }
        }
        parameters.setPreviewSize(best.width, best.height);
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        camera.setParameters(parameters);
        Camera.Size size = camera.getParameters().getPreviewSize();
        cameraResolution = new Point(size.width, size.height);
    }

    public Camera getCamera() {
        return camera;
    }

    /**
     * The preview size set by the last openDriver(), null before any.
     */
    public static Point getCameraResolution() {
        return cameraResolution;
    }
}
