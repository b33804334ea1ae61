/*
 * Turns text into a QR Bitmap. ZXing encodes the content as UTF-8 into a BitMatrix of the
 * requested size. Each module bit becomes a black or white ARGB pixel. An optional logo is then
 * drawn over the centre.
 */
package com.ixrilor.qr;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * Draws a QR code into a Bitmap with ZXing.
 */
public class QrCodeEncoder {

    /**
     * Returns a width x height QR code of content, black on white, with logo (if not null)
     * drawn at its centre a fifth of its size; null if ZXing cannot encode the content, as when
     * it is null or empty.
     */
    public static Bitmap encodeToBitmap(String content, int width, int height, Bitmap logo) {
        if (content == null || content.isEmpty()) {
            // Returns null without calling ZXing.
            return null; // ZXing throws for these
        }
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        // One int per pixel, in row-major order. Index is y*width+x, so (x=3, y=2) in a 100-wide
        // image is 203. The stride given to setPixels must equal width.
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        if (logo != null) {
            int w = width / 5, h = height / 5;
            // For a 500x500 code the logo box is 100x100, running from (200,200) to (300,300). A
            // null source rectangle stretches the whole logo into that box.
            Rect dst = new Rect((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2);
            new Canvas(bitmap).drawBitmap(logo, null, dst, null);
        }
        return bitmap;
    }
}
