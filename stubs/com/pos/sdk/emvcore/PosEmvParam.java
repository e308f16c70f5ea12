/* Stand-in for the device SDK's com.pos.sdk.emvcore.PosEmvParam: terminal parameters of the EMV kernel. */
package com.pos.sdk.emvcore;

public class PosEmvParam {
    /** Terminal capabilities (tag 9F33): IC with magstripe, plaintext/online PIN and signature, SDA/DDA/CDA. */
    public byte[] Capability = {(byte) 0xE0, (byte) 0xE1, (byte) 0xC8};
    /** Additional terminal capabilities (tag 9F40). */
    public byte[] ExCapability = {0x6F, 0x00, (byte) 0xF0, (byte) 0xA0, 0x01};
    public byte[] MerchName = new byte[40];
}
