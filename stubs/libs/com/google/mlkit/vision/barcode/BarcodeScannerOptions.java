// Stand-in for ML Kit (it cannot decode on the JVM): the decoding is handed to ZXing.
package com.google.mlkit.vision.barcode;

/** The formats a scanner looks for (Barcode.FORMAT_* bits). */
public class BarcodeScannerOptions {
    final int formats;

    private BarcodeScannerOptions(int formats) { this.formats = formats; }

    public static class Builder {
        private int formats;

        public Builder setBarcodeFormats(int format, int... more) {
            formats = format;
            for (int f : more) formats |= f;
            return this;
        }

        public BarcodeScannerOptions build() { return new BarcodeScannerOptions(formats); }
    }
}
