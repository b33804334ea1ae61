/*
 * Shows the user's invite link and invite code as text, and app.inviteUrl as a 400 by 400 QR code,
 * and copies the link on request.
 */
package com.ixrilor.smsapp;

import android.graphics.Bitmap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrilor.qr.QrCodeEncoder;
import com.ixrilor.xy.BaseActivity2;

public class InviteActivity extends BaseActivity2 {
    TextView inviteCodeText;
    Button copyCodeButton;
    ImageView inviteQrImageView;

    @Override
    public void loadData() {
        // Link and code appear together in one label, separated by a blank line.
        inviteCodeText.setText(app.inviteUrl + "\n\n邀请码：" + app.inviteCode);
        // Encoding runs on the calling thread; only the image update is posted with runOnUiThread,
        // because views must be changed on the UI thread.
        Bitmap bitmap = QrCodeEncoder.encodeToBitmap(app.inviteUrl, 400, 400, null);
        runOnUiThread(()->inviteQrImageView.setImageBitmap(bitmap));
    }

    @Override
    public int getLayoutId() {
        return R.layout.invite;
    }

    @Override
    public void initComponents() {
        inviteQrImageView = (ImageView)findViewById(R.id.zcDlUrlImageView);
        copyCodeButton = findViewById(R.id.copyInviteCodeButton);
        inviteCodeText = findViewById(R.id.inviteCodeTextView);
        setViewHeight(R.id.statusBar, getStatusBarHeight());
    }

    @Override
    public void setListener() {
        copyCodeButton.setOnClickListener((v)->{
            // The clipboard gets app.inviteUrl, the same string the QR code encodes, not
            // app.inviteCode on its own.
            copyToClipboard("zcRecCode", app.inviteUrl);
            showMsgBox("复制成功", "赶紧发给别人邀请一起赚钱吧~", ()->{});
        });

        findViewById(R.id.backCL).setOnClickListener((v)->{
            finishBack();
        });
    }
}
