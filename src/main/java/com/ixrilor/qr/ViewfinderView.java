/*
 * Draws the overlay above the camera preview. The square is recomputed from the view's current
 * size on every draw: its side is 5/8 of the shorter edge, centred. Four masking rectangles cover
 * the rest without overlapping: a top band, left and right strips, and a bottom band. A green
 * outline is then stroked on the square's edge.
 */
package com.ixrilor.qr;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Drawn over the camera preview: dims everything outside a centred square frame and outlines
 * the frame.
 */
public class ViewfinderView extends View {

    private final Paint maskPaint = new Paint();
    private final Paint framePaint = new Paint();
    private ZxingConfig zxingConfig;
    private CameraManager cameraManager;

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(0x60000000);
        framePaint.setColor(Color.GREEN);
        framePaint.setStyle(Paint.Style.STROKE);
        // Converts 4 dp to pixels with the display density, so the line looks the same thickness
        // on any screen.
        framePaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setZxingConfig(ZxingConfig zxingConfig) {
        this.zxingConfig = zxingConfig;
    }

    public void setCameraManager(CameraManager cameraManager) {
        this.cameraManager = cameraManager;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // For a 1080x1920 view: side 675, left 202, top 622, right 877, bottom 1297. Integer
        // division rounds each value down.
        int side = Math.min(width, height) * 5 / 8;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        int right = left + side;
        int bottom = top + side;
        canvas.drawRect(0, 0, width, top, maskPaint);
        canvas.drawRect(0, top, left, bottom, maskPaint);
        canvas.drawRect(right, top, width, bottom, maskPaint);
        canvas.drawRect(0, bottom, width, height, maskPaint);
        canvas.drawRect(left, top, right, bottom, framePaint);
    }
}
