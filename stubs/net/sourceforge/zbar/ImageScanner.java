// Stand-in for the ZBar Android library (net.sourceforge.zbar), not served: decodes the luminance plane of a
// camera frame with zxing core (QR codes and the 1D barcodes zxing reads).
package net.sourceforge.zbar;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

public class ImageScanner {
    private final MultiFormatReader reader = new MultiFormatReader();
    private SymbolSet results = new SymbolSet();

    public void setConfig(int symbology, int config, int value) {
        // zxing reads every format it knows; the symbology settings need no mapping
    }

    /**
     * @return the number of symbols found
     */
    public int scanImage(Image image) {
        results = new SymbolSet();
        byte[] data = image.getData();
        if (data == null || data.length < image.getWidth() * image.getHeight()) {
            return 0;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, image.getWidth(), image.getHeight(),
                0, 0, image.getWidth(), image.getHeight(), false);
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            // Gives at most one symbol per frame and types every non-QR code NONE, unlike ZBar.
            results.add(new Symbol(result.getBarcodeFormat() == com.google.zxing.BarcodeFormat.QR_CODE ? Symbol.QRCODE : Symbol.NONE, result.getText()));
        } catch (ReaderException e) {
            // nothing readable in this frame
        } finally {
            reader.reset();
        }
        return results.size();
    }

    public SymbolSet getResults() {
        return results;
    }
}
