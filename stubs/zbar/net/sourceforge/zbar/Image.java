// Stand-in for Image of the ZBar scanner library (net.sourceforge.zbar), written for this app.
package net.sourceforge.zbar;

/**
 * A grey "Y800" frame, one luminance byte a pixel row by row (the Y plane of a camera frame),
 * with the part to scan.
 */
public class Image {
    final int width;
    final int height;
    byte[] data;
    int cropX, cropY, cropWidth, cropHeight;

    /** Only "Y800" is handed in; the format is not kept. */
    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        setCrop(0, 0, width, height);
    }

    /** Bytes past width * height (a camera frame's colour planes) are not read. */
    public void setData(byte[] data) {
        this.data = data;
    }

    /** The part to scan, cut to the image. */
    public void setCrop(int x, int y, int width, int height) {
        cropX = Math.max(0, Math.min(x, this.width));
        cropY = Math.max(0, Math.min(y, this.height));
        cropWidth = Math.max(0, Math.min(x + width, this.width) - cropX);
        cropHeight = Math.max(0, Math.min(y + height, this.height) - cropY);
    }
}
