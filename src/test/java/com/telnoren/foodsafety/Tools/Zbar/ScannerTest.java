/*
 * Checks two paths. Bitmaps made by EncodingHandler are decoded back with ZXing's
 * MultiFormatReader. A camera preview frame, fed through Robolectric's shadow camera, is scanned
 * by ZBar inside a crop rectangle. read converts an ARGB bitmap into a luminance source and
 * decodes it. The second test registers a back camera, opens it through CameraManager, and wires a
 * CameraPreview whose callback scans each frame with the current crop; it expects a result only
 * while the crop covers the drawn code.
 */
package com.telnoren.foodsafety.Tools.Zbar;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telnoren.foodsafety.Tools.Util.CameraPreview;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

import zxing.EncodingHandler;

/** The codes the app draws, and the camera frames the scanning screens read. */
@RunWith(RobolectricTestRunner.class)
public class ScannerTest {

    /**
     * getPixels copies every pixel as an ARGB int, row by row, with a stride equal to the width.
     * decode throws NotFoundException when it finds no code, which fails the test.
     */
    private static Result read(Bitmap bitmap) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
    }

    @Test
    public void qrCodeAndBarcodeReadBack() throws Exception {
        String url = "https://www.shfda.org/c/p-T20240101A.html";
        Result qr = read(EncodingHandler.createQRCode(url, 350));
        assertEquals(BarcodeFormat.QR_CODE, qr.getBarcodeFormat());
        assertEquals(url, qr.getText());
        Result bar = read(EncodingHandler.creatBarcode("T20240101A", 700, 250));
        // The barcode must come back in CODE_128 format.
        assertEquals(BarcodeFormat.CODE_128, bar.getBarcodeFormat());
        assertEquals("T20240101A", bar.getText());
    }

    @Test
    public void previewFrameIsScannedWithinItsCrop() throws Exception {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera 0 is registered as back-facing in the shadow before the manager opens a camera.
        ShadowCamera.addCameraInfo(0, info);
        Context context = RuntimeEnvironment.getApplication();
        CameraManager manager = new CameraManager(context);
        manager.openDriver();
        Camera camera = manager.getCamera();
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The static resolution that CameraManager reports must equal the preview size of the
        // camera it opened.
        assertEquals(new Point(size.width, size.height), CameraManager.getCameraResolution());

        final ImageScanner scanner = new ImageScanner();
        final List<String> found = new ArrayList<String>();
        // crop is shared with the callback, so each invocation scans with the rectangle copied in
        // just before it.
        final int[] crop = new int[4];
        CameraPreview preview = new CameraPreview(context, camera, new Camera.PreviewCallback() {
            public void onPreviewFrame(byte[] data, Camera cam) {
                Camera.Size s = cam.getParameters().getPreviewSize();
                // With "Y800", ZBar treats the data as width*height grey bytes, which is the Y
                // plane at the start of an NV21 frame.
                Image image = new Image(s.width, s.height, "Y800");
                image.setData(data);
                image.setCrop(crop[0], crop[1], crop[2], crop[3]);
                // scanImage returns the number of symbols found. A result of 0 records null;
                // otherwise the first symbol's text is recorded.
                found.add(scanner.scanImage(image) == 0 ? null : scanner.getResults().iterator().next().getData());
            }
        }, null);
        ((ShadowSurfaceView) Shadow.extract(preview)).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.OPAQUE, 480, 640);

        // An NV21 frame, white, with a QR code drawn into its Y plane at (20, 40).
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // Filling the frame with 255 makes the Y plane white. The chroma bytes also become 255,
        // but the grey scan does not read them.
        Arrays.fill(frame, (byte) 255);
        BitMatrix code = new QRCodeWriter().encode("https://www.shfda.org/c/p-t1.html", BarcodeFormat.QR_CODE, 120, 120);
        for (int y = 0; y < 120; y++) {
            for (int x = 0; x < 120; x++) {
                // Dark modules become 0 in the Y plane. The code occupies columns 20 to 139 and
                // rows 40 to 159, so the preview must be at least 140 wide and 160 high.
                frame[(40 + y) * size.width + 20 + x] = code.get(x, y) ? 0 : (byte) 255;
            }
        }
        ShadowCamera camShadow = Shadow.extract(camera);
        // setCrop takes x, y, width and height. This crop covers columns 10 to 149 and rows 30 to
        // 169, which encloses the whole code.
        System.arraycopy(new int[] {10, 30, 140, 140}, 0, crop, 0, 4);
        camShadow.invokePreviewCallback(frame);
        // This crop starts at column 150, wholly right of the code's last column, 139, so the scan
        // is expected to find nothing.
        System.arraycopy(new int[] {150, 30, 140, 140}, 0, crop, 0, 4);
        camShadow.invokePreviewCallback(frame);
        // found holds one entry per frame, in order: the decoded text, then null.
        assertEquals(Arrays.asList("https://www.shfda.org/c/p-t1.html", null), found);
    }
}
