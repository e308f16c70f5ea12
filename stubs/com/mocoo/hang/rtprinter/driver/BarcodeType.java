// Stand-in for the Rongta Bluetooth driver's barcode types (com.mocoo.hang.rtprinter.driver, not served).
package com.mocoo.hang.rtprinter.driver;

public enum BarcodeType {
    QR_CODE
}
