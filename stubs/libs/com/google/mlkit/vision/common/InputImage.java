// Stand-in for ML Kit (it cannot decode on the JVM): the decoding is handed to ZXing.
package com.google.mlkit.vision.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Image;
import android.net.Uri;

import com.google.zxing.LuminanceSource;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/** An image to scan, kept as ZXing luminance. */
public class InputImage {
    private final LuminanceSource luminance;

    private InputImage(LuminanceSource luminance) { this.luminance = luminance; }

    public LuminanceSource getLuminance() { return luminance; }

    public static InputImage fromFilePath(Context context, Uri uri) throws IOException {
        Bitmap bmp;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            if (in == null) throw new IOException("Cannot open " + uri);
            bmp = BitmapFactory.decodeStream(in);
        }
        if (bmp == null) throw new IOException("Not an image: " + uri);
        int w = bmp.getWidth(), h = bmp.getHeight();
        int[] pixels = new int[w * h];
        bmp.getPixels(pixels, 0, w, 0, 0, w, h);
        return new InputImage(new RGBLuminanceSource(w, h, pixels));
    }

    /** The Y plane is the luminance; a QR code reads in any rotation. */
    public static InputImage fromMediaImage(Image image, int rotationDegrees) {
        Image.Plane y = image.getPlanes()[0];
        ByteBuffer buf = y.getBuffer();
        byte[] data = new byte[buf.remaining()];
        buf.get(data);
        int stride = y.getRowStride();
        return new InputImage(new PlanarYUVLuminanceSource(data, stride, data.length / stride,
                0, 0, image.getWidth(), image.getHeight(), false));
    }
}
