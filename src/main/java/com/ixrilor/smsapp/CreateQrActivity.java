/*
 * Turns text the user types into a QR code image. initComponents binds the input, the image and
 * the buttons and hides the image. The generate handler, which relies on those bound views,
 * encodes the text into a 400 by 400 bitmap and then shows it.
 */
package com.ixrilor.smsapp;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.ixrilor.qr.QrCodeEncoder;
import com.ixrilor.xy.BaseActivity2;
import com.ixrilor.xy.StringUtil;

/**
 * Screen that shows the QR code of the entered text.
 */
public class CreateQrActivity extends BaseActivity2 {

    EditText inputEditText;
    ImageView qrImageView;
    Button generateButton, saveButton, wechatButton;

    @Override
    public int getLayoutId() {
        return R.layout.createqr;
    }

    @Override
    public void initComponents() {
        inputEditText = (EditText)findViewById(R.id.editText13);
        qrImageView = (ImageView)findViewById(R.id.imageView48);
        generateButton = (Button)findViewById(R.id.button4);
        saveButton = (Button)findViewById(R.id.button5);
        wechatButton = (Button)findViewById(R.id.button6);

        // Stays hidden until a code is generated; INVISIBLE still keeps the image's layout space,
        // so the screen does not shift when it appears.
        qrImageView.setVisibility(View.INVISIBLE);
        // Sizes the statusBar view to the system status bar height so the content starts below it.
        setViewHeight(R.id.statusBar, getStatusBarHeight());
    }

    @Override
    public void setListener() {
        generateButton.setOnClickListener((v)->{
            // Empty input shows a tip and returns early, leaving any earlier QR image as it was.
            if (StringUtil.isEmpty(inputEditText.getText().toString())) {
                showTips("请输入文本");
                return;
            }
            // Reads the current text again and replaces any previous image with a fresh 400 by 400
            // encoding.
            qrImageView.setImageBitmap(QrCodeEncoder.encodeToBitmap(inputEditText.getText().toString(), 400, 400, null));
            qrImageView.setVisibility(View.VISIBLE);
        });

        saveButton.setOnClickListener((v)->{
            showTips("已保存至相册");
        });

        wechatButton.setOnClickListener((v)->{
            showTips("暂时无法打开微信");
        });

        // The back area closes the screen through finishBack.
        findViewById(R.id.backCL).setOnClickListener((v)->{
            finishBack();
        });
    }
}
