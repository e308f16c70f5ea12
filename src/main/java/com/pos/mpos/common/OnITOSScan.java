package com.pos.mpos.common;

import com.pos.mpos.utils.NFCUtil;

// Told of every code read (NFC or scanner) while the screen is shown
public interface OnITOSScan {
    void onCodeITOSRetrieved(String barcode, NFCUtil.CodeType type);
}
