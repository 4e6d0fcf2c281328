/*
 * Connects CameraX image analysis to ScanQrisActivity by passing each frame, along with an ML Kit
 * BarcodeScanner, to the activity's frame handler.
 */
package app.attrs;

import android.util.Size;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.quasarix.otoreport.ScanQrisActivity;

/**
 * Keeps no state of its own; every frame goes to ScanQrisActivity.analyzeFrame with the
 * stored scanner.
 */
public final class ScanQrisAnalyzer implements ImageAnalysis.Analyzer {
    public final ScanQrisActivity activity;
    public final BarcodeScanner scanner;

    public ScanQrisAnalyzer(ScanQrisActivity activity, BarcodeScanner scanner) {
        this.activity = activity;
        this.scanner = scanner;
    }

    @Override
    public final void analyze(ImageProxy image) {
        activity.analyzeFrame(scanner, image);
    }

    @Override
    public Size getDefaultTargetResolution() {
        return ImageAnalysis.Analyzer.super.getDefaultTargetResolution();
    }
}
