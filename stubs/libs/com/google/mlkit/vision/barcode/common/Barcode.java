// Stand-in for ML Kit (it cannot decode on the JVM): the decoding is handed to ZXing.
package com.google.mlkit.vision.barcode.common;

/** A decoded barcode. */
public class Barcode {
    public static final int FORMAT_QR_CODE = 256;

    private final String rawValue;

    public Barcode(String rawValue) { this.rawValue = rawValue; }

    public String getRawValue() { return rawValue; }
}
