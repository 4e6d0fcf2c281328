package app.attrs;

import android.util.Size;

import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.quasarix.otoreport.ScanQrisActivity;

/**
 * Keeps no state of its own; every frame goes to ScanQrisActivity.processImage together with the
 * stored activity and listener.
 */
public final class ScanQrisAnalyzer implements ImageAnalysis.Analyzer {
    public final ScanQrisActivity activity;
    public final ScanResultCallback listener;

    public ScanQrisAnalyzer(ScanQrisActivity activity, ScanResultCallback listener) {
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public final void analyze(ImageProxy image) {
        ScanQrisActivity.processImage(activity, listener, image);
    }

    @Override
    public Size getDefaultTargetResolution() {
        // Defers to the interface default, so no resolution is chosen here.
        return ImageAnalysis.Analyzer.super.getDefaultTargetResolution();
    }
}
