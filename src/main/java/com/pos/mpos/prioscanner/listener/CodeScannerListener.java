/*
 * Single callback through which a scanner hands over each code.
 */
package com.pos.mpos.prioscanner.listener;

public interface CodeScannerListener {
    void onCodeRetrieved(String code);
}
