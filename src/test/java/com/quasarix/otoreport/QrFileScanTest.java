package com.quasarix.otoreport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.common.Barcode;
import com.google.mlkit.vision.common.InputImage;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class QrFileScanTest {

    @Test
    public void galleryPngIsDecodedThroughZxing() throws Exception {
        String payload = "000201010211" + "5802ID5906TOKO A6007JAKARTA6304ABCD";
        BitMatrix m = new QRCodeWriter().encode(payload, BarcodeFormat.QR_CODE, 200, 200);
        // A real PNG file, written by the JDK as a gallery would hold it
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "qr.png");
        BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 200; y++)
            for (int x = 0; x < 200; x++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
        ImageIO.write(img, "png", file);

        InputImage image = InputImage.fromFilePath(RuntimeEnvironment.getApplication(), Uri.fromFile(file));
        Task<List<Barcode>> task = BarcodeScanning.getClient(new BarcodeScannerOptions.Builder()
                .setBarcodeFormats(Barcode.FORMAT_QR_CODE).build()).process(image);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, task.getResult().size());
        assertEquals(payload, task.getResult().get(0).getRawValue());
    }
}
