/*
 * Runs the scan loop between the main thread and a "decode" HandlerThread. The constructor starts
 * the preview and asks for one frame. The frame is decoded on the decode thread, and the outcome
 * is posted back to this main-thread handler. A failed decode asks for the next frame. A success
 * ends the loop and goes to the listener. Only one frame is in flight at a time, so the
 * MultiFormatReader is touched by the decode thread alone. quit ends the loop.
 */
package com.ixrilor.qr;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Starts the camera preview and decodes its frames with ZXing on a thread of its own, one frame
 * at a time, until one holds a code; that Result goes to the screen's ScanListener on the main
 * thread.
 */
public class CaptureHandler extends Handler {

    public interface ScanListener {
        void onScanned(Result result);
    }

    private static final int DECODE = 1;
    private static final int DECODED = 2;
    private static final int DECODE_FAILED = 3;

    private final CameraManager cameraManager;
    private final ScanListener listener;
    private final HandlerThread decodeThread = new HandlerThread("decode");
    private final Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    /**
     * Cleared by quit. Any message handled after that is dropped.
     */
    private boolean running = true;

    public CaptureHandler(CameraManager cameraManager, ScanListener listener) {
        // Bound to the main looper, so handleMessage and the listener run on the UI thread.
        super(Looper.getMainLooper());
        this.cameraManager = cameraManager;
        this.listener = listener;
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper(), msg -> {
            decode((byte[]) msg.obj, msg.arg1, msg.arg2);
            return true;
        });
        cameraManager.startPreview();
        cameraManager.requestPreviewFrame(decodeHandler, DECODE);
    }

    private void decode(byte[] data, int width, int height) {
        Result result = null;
        PlanarYUVLuminanceSource source =
                new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // No code in this frame.
        } finally {
            // Clears the state that decodeWithState keeps, after a hit and after a miss alike.
            reader.reset();
        }
        obtainMessage(result != null ? DECODED : DECODE_FAILED, result).sendToTarget();
    }

    @Override
    public void handleMessage(Message msg) {
        if (!running) {
            return;
        }
        if (msg.what == DECODED) {
            listener.onScanned((Result) msg.obj);
        } else if (msg.what == DECODE_FAILED) {
            // The loop continues only through this branch. After DECODED no further frame is
            // requested.
            cameraManager.requestPreviewFrame(decodeHandler, DECODE);
        }
    }

    public void quit() {
        running = false;
        cameraManager.stopPreview();
        decodeThread.quit();
        // Drops results already posted. The running flag also blocks a result from a decode that
        // was still in progress when quit ran.
        removeMessages(DECODED);
        removeMessages(DECODE_FAILED);
    }
}
