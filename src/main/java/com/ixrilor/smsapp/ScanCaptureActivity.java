/*
 * QR scanning page with two input paths. The live path runs through the camera: onResume makes a
 * new CameraManager and opens it either at once, if the preview surface still exists, or from
 * surfaceCreated; onPause stops the decode handler and closes the driver. The album path opens a
 * picked gallery image and decodes it on a separate thread. Both paths end in showScanResult,
 * which beeps or vibrates and offers to copy the text. hasSurface is the shared flag that decides
 * which route opens the camera.
 */
package com.ixrilor.smsapp;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.zxing.Result;
import com.ixrilor.qr.BeepManager;
import com.ixrilor.qr.CameraManager;
import com.ixrilor.qr.CaptureHandler;
import com.ixrilor.qr.DecodeImageCallback;
import com.ixrilor.qr.DecodeImageThread;
import com.ixrilor.qr.ImageUtil;
import com.ixrilor.qr.InactivityTimer;
import com.ixrilor.qr.ViewfinderView;
import com.ixrilor.qr.ZxingConfig;
import com.ixrilor.xy.DialogBaseActivity;

import java.io.IOException;

public class ScanCaptureActivity extends DialogBaseActivity implements SurfaceHolder.Callback { static {
    // Runs once when the class loads, before any instance exists, so vector drawables from
    // resources work in AppCompat views.
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
}

    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;
    private CameraManager cameraManager;
    private CaptureHandler captureHandler;
    private ViewfinderView viewfinderView;
    public ZxingConfig zxingConfig;
    private SurfaceView previewView;
    private boolean hasSurface;
    private SurfaceHolder surfaceHolder;
    private TextView openAlbumView;

    @Override
    public void initData() {
        // Keeps the screen on while the scanner window is shown.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // If camera permission is missing it is requested with code 1; setup below continues
        // either way, and a camera that cannot open is reported in initCamera.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            Log.i("TEST", "Granted");
        } else {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 1);
        }
        // With no extras, getExtras returns null and the resulting exception is caught, so a
        // missing or wrongly typed config falls back to the defaults.
        try {
            zxingConfig = (ZxingConfig) getActivity().getIntent().getExtras().get("zxingConfig");
        } catch (Exception e) {
            Log.i("config", e.toString());
        }
        if (zxingConfig == null) {
            zxingConfig = new ZxingConfig();
        }
        // Must come after the config lookup, because the viewfinder receives zxingConfig.
        initViews();

        hasSurface = false;
        inactivityTimer = new InactivityTimer(getActivity());
        beepManager = new BeepManager(getActivity());
        beepManager.setPlayBeep(zxingConfig.isPlayBeep());
        beepManager.setVibrate(zxingConfig.isShake());
    }

    private void initViews() {
        previewView = (SurfaceView) findViewById(R.id.preview_view);
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        // 设置config
        viewfinderView.setZxingConfig(zxingConfig);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new CameraManager is made on every resume because onPause closes the driver; the
        // viewfinder is pointed at the new one.
        cameraManager = new CameraManager(requireContext(), zxingConfig);
        viewfinderView.setCameraManager(cameraManager);

        // Cleared so initCamera builds a fresh CaptureHandler for the new manager.
        captureHandler = null;
        surfaceHolder = previewView.getHolder();
        if (hasSurface) {
            // activity在paused时但不会stopped,因此surface仍旧存在；
            // surfaceCreated()不会调用，因此在这里初始化camera
            initCamera(surfaceHolder);
        } else {
            // 重置callback，等待surfaceCreated()来初始化camera
            surfaceHolder.addCallback(this);
        }

        beepManager.updatePrefs();
        inactivityTimer.onResume();
    }

    @Override
    public void onPause() {
        Log.i("CaptureActivity", "onPause");
        // The decode handler is stopped before the driver closes, since it works on cameraManager.
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }
        inactivityTimer.onPause();
        beepManager.close();
        cameraManager.closeDriver();

        // Without a surface, the callback added in onResume is removed; with one, it stays
        // registered so surfaceDestroyed can still clear hasSurface.
        if (!hasSurface) {
            surfaceHolder.removeCallback(this);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 10 matches the image picker started from the album link; cancelled picks are
        // ignored.
        if (requestCode == 10 && resultCode == Activity.RESULT_OK) {
            //获取选中图片的路径
            String photoPath = ImageUtil.getImagePath(getActivity(), data.getData());

            // Decoding runs on its own thread so the page does not block; on failure the tip
            // points to permissions, JPG format and the size limit.
            new DecodeImageThread(photoPath, new DecodeImageCallback() {

                @Override
                public void onDecodeFailed() {
                    showTips("无法解析二维码，请检查权限设置或图片格式(JPG)和大小(2000*2000以内)");
                }

                @Override
                public void onDecodeSucceeded(Result scanResult) {
                    showScanResult(scanResult);
                }
            }).start();
        }
    }

    /**
     * Shared end point for camera and album scans: it resets the inactivity timer, beeps or
     * vibrates as configured, and on confirm copies the text to the clipboard under the label
     * scanResult.
     */
    public void showScanResult(Result scanResult) {
        inactivityTimer.onActivity();
        beepManager.playBeepSoundAndVibrate();
        showAlertDialog("扫描结果", "扫描出的内容：\n\n" + scanResult.getText(), () -> {
            copyToClipboard("scanResult", scanResult.getText());
            showTips("已复制到粘贴板");
        });
    }


    /**
     * Needs a non-null holder. If the camera is already open the method returns early, so a second
     * call within one resume does nothing. If opening fails, a tip is shown and captureHandler
     * stays null, so no decoding starts.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        if (surfaceHolder == null) {
            throw new IllegalStateException("...");
        }
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            // 打开Camera硬件设备
            cameraManager.openDriver(surfaceHolder);
            // 创建一个handler来打开预览
            if (captureHandler == null) {
                captureHandler = new CaptureHandler(cameraManager, this::showScanResult);
            }
        } catch (IOException | RuntimeException e) {
            // 捕获运行时异常
            showTips("无法打开相机，请检查相机权限或稍后再试");
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.scan;
    }

    @Override
    public void initComponents() {
        openAlbumView = (TextView) findViewById(R.id.openAlbumTextView);
        setViewHeight(R.id.statusBar, getStatusBarHeight());
    }

    @Override
    public void setListener() {
        // Requests storage permission using app.requestCode, which advances on every click, then
        // opens the image picker straight away; the picked image comes back through
        // onActivityResult with code 10.
        openAlbumView.setOnClickListener(v -> {
                        //申请SD卡读写权限
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, app.requestCode++);

                        //选择图片
                        Intent innerIntent = new Intent();
                innerIntent.setAction(Intent.ACTION_PICK);
                innerIntent.setType("image/*");
                startActivityForResult(innerIntent, 10);
        });

    }
}
