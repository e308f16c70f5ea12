/* Stand-in for the device SDK's com.pos.sdk.emvcore.PosTermInfo: transaction settings of the EMV kernel. */
package com.pos.sdk.emvcore;

public class PosTermInfo {
    public byte bTransType;
    /** 1: check the card against the exception file (black list). */
    public byte bExceptionFile;
}
