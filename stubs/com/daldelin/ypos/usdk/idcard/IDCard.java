/*
 * Stand-in for the daldelin SDK's com.daldelin.ypos.usdk.idcard.IDCard (the resident ID card reader):
 * answers the card's UID command (00 36 00 00 08) for the card held to the reader (presentCard).
 */
package com.daldelin.ypos.usdk.idcard;

import java.util.Arrays;

public class IDCard {
    private static final IDCard INSTANCE = new IDCard();
    private byte[] uid;

    public static IDCard getInstance() {
        return INSTANCE;
    }

    /** The 8-byte UID of the ID card held to the reader, or null when none is. */
    public synchronized void presentCard(byte[] uid) {
        this.uid = uid;
    }

    public synchronized boolean hasCard() {
        return uid != null;
    }

    /** The card's answer (data and status word), or null without a card. */
    public synchronized byte[] transmitID(byte[] apdu) {
        if (uid == null) {
            return null;
        }
        if (Arrays.equals(apdu, new byte[] {0x00, 0x36, 0x00, 0x00, 0x08})) {
            byte[] resp = Arrays.copyOf(uid, uid.length + 2);
            resp[uid.length] = (byte) 0x90;
            return resp;
        }
        return new byte[] {0x6D, 0x00};
    }
}
