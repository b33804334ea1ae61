/*
 * Reads an image file on its own thread, turns its ARGB pixels into a ZXing luminance source, and
 * tries all of MultiFormatReader's formats with TRY_HARDER. Exactly one callback method is called,
 * and it runs on this thread, not on the UI thread. Failure is reported when the file does not
 * decode as a bitmap or holds no readable code.
 */
package com.ixrilor.qr;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

/**
 * Decodes the code in a picture file with ZXing and reports to the callback.
 */
public class DecodeImageThread extends Thread {

    private final String imagePath;
    private final DecodeImageCallback callback;

    public DecodeImageThread(String imagePath, DecodeImageCallback callback) {
        this.imagePath = imagePath;
        this.callback = callback;
    }

    @Override
    public void run() {
        // BitmapFactory returns null when the path is missing or the file is not a decodable
        // image.
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        if (bitmap == null) {
            callback.onDecodeFailed();
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        // Row-major with a stride of width, as RGBLuminanceSource expects.
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // TRY_HARDER trades speed for accuracy, which suits one still image.
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        Result result;
        try {
            result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
        } catch (ReaderException e) {
            callback.onDecodeFailed();
            return;
        }
        callback.onDecodeSucceeded(result);
    }
}
