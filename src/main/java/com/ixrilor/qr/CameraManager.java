/*
 * Owns one android.hardware.Camera. openDriver opens the default camera and binds its preview to a
 * surface, startPreview and stopPreview switch the preview and track it in previewing, and
 * requestPreviewFrame arms a one-shot callback that posts the next frame to a Handler. closeDriver
 * stops the preview, then releases the camera. Every public method is synchronized on the
 * instance, so the camera reference and the previewing flag always change together.
 */
package com.ixrilor.qr;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;

/**
 * Opens the back camera, shows its preview on a SurfaceHolder and hands single preview frames to
 * a Handler for decoding.
 */
public class CameraManager {

    private final Context context;
    private Camera camera;
    private boolean previewing;

    public CameraManager(Context context, ZxingConfig config) {
        this.context = context;
    }

    public synchronized boolean isOpen() {
        return camera != null;
    }

    /**
     * Opens the camera and binds its preview to holder; throws IOException when there is no
     * camera or the preview display cannot be set.
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // A second open does nothing, so the holder passed on that call is ignored.
        if (camera != null) {
            return;
        }
        Camera opened = Camera.open();
        if (opened == null) {
            throw new IOException("No camera");
        }
        try {
            opened.setPreviewDisplay(holder);
        } catch (IOException e) {
            // The camera is released before the exception is rethrown, so a failed bind does not
            // leave it held.
            opened.release();
            throw e;
        }
        // The back camera's sensor is turned 90 degrees from the display's natural orientation.
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getRotation();
        // getRotation counts quarter turns from 0 to 3. ROTATION_90 (1) gives 0, and ROTATION_270
        // (3) gives (90 - 270 + 360) % 360 = 180. Adding 360 keeps the value non-negative before
        // the modulo.
        opened.setDisplayOrientation((90 - rotation * 90 + 360) % 360);
        camera = opened;
    }

    public synchronized void closeDriver() {
        if (camera != null) {
            // The preview is stopped, which also clears any armed frame callback, before the
            // camera is released.
            stopPreview();
            camera.release();
            camera = null;
        }
    }

    public synchronized void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (camera != null && previewing) {
            // Clears a pending frame request, so no callback fires after the preview stops.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewing = false;
        }
    }

    /**
     * The next preview frame is sent to handler as message what, with the frame width and height
     * as arg1 and arg2 and the NV21 bytes as obj.
     */
    public synchronized void requestPreviewFrame(Handler handler, int what) {
        // When the camera is closed or not previewing this does nothing, so no frame and no
        // message will ever arrive for this request.
        if (camera != null && previewing) {
            camera.setOneShotPreviewCallback((data, cam) -> {
                Camera.Size size = cam.getParameters().getPreviewSize();
                handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
            });
        }
    }
}
