/* Stand-in for the tormerix terminal service's com.tormerix.aidl.OnPrinterListener (progress of a print job). */
package com.tormerix.aidl;

public interface OnPrinterListener {
    void onStart();

    void onFinish();

    void onError(int errorCode, String detail);
}
