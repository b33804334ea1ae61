package com.ixrilor.qr;

import com.google.zxing.Result;

public interface DecodeImageCallback {

    void onDecodeSucceeded(Result result);

    void onDecodeFailed();
}
