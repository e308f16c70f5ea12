/*
 * Holds voucher exception photos as a list of entries, each pairing an image kept as a Base64
 * string with its storage path.
 */
package com.pos.mpos.prioscanner.modal;

import java.util.ArrayList;

/**
 * Voucher exception photos taken offline, kept in the prefs until they are uploaded.
 */
public class VoucherExceptionOfflineList {
    /**
     * No initializer, so the getter returns null until a list is set.
     */
    private ArrayList<VoucherExceptionOfflineDetails> voucherExceptionOfflineDetails;

    public ArrayList<VoucherExceptionOfflineDetails> getVoucherExceptionOfflineDetails() {
        return voucherExceptionOfflineDetails;
    }

    public void setVoucherExceptionOfflineDetails(ArrayList<VoucherExceptionOfflineDetails> voucherExceptionOfflineDetails) {
        this.voucherExceptionOfflineDetails = voucherExceptionOfflineDetails;
    }

    /**
     * Setters only: base64 and storagePath cannot be read back through this class.
     */
    public static class VoucherExceptionOfflineDetails {
        private String base64;
        private String storagePath;

        public void setBase64(String base64) {
            this.base64 = base64;
        }

        public void setStoragePath(String storagePath) {
            this.storagePath = storagePath;
        }
    }
}
