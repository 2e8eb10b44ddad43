package com.telnoren.foodsafety.Tools.View;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.telnoren.foodsafety.Tools.Zbar.CameraManager;

/**
 * The scan frame over the camera preview: a centred square, the picture around it dimmed. It is
 * laid over the preview at the same size, so the frame maps onto the preview image.
 */
public class ViewfinderView extends View {

    private static final int MASK_COLOR = 0x80000000;
    private static final int FRAME_COLOR = 0xff00c853;
    private final Paint paint = new Paint();
    private final Rect frame = new Rect();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(4);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int side = Math.min(w, h) * 2 / 3;
        frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, frame.top, paint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
        canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
        canvas.drawRect(0, frame.bottom, width, height, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(FRAME_COLOR);
        canvas.drawRect(frame, paint);
    }

    /**
     * The frame in pixels of the preview image rotated to portrait (width = preview height): the
     * crop to scan. The whole image before layout, an empty rect before a camera is open.
     */
    public Rect getScanImageRect() {
        Point resolution = CameraManager.getCameraResolution();
        if (resolution == null) {
            return new Rect();
        }
        int imageWidth = resolution.y;
        int imageHeight = resolution.x;
        if (getWidth() == 0 || getHeight() == 0) {
            return new Rect(0, 0, imageWidth, imageHeight);
        }
        return new Rect(frame.left * imageWidth / getWidth(), frame.top * imageHeight / getHeight(),
                frame.right * imageWidth / getWidth(), frame.bottom * imageHeight / getHeight());
    }
}
