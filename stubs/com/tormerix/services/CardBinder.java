/* Stand-in for the tormerix terminal service's card reader binder: data of the card in the reader, slot power. */
package com.tormerix.services;

import com.pos.sdk.emvcore.PosEmvCoreManager;

public class CardBinder {

    public byte[] EmvGetData(int tag) {
        return PosEmvCoreManager.getDefault().EmvGetTlvData(tag);
    }

    /** Powers the contact slot off. */
    public int IccClose() {
        return 0;
    }

    /** Switches the contactless field off. */
    public int PiccClose() {
        return PosEmvCoreManager.getDefault().EmvDevRelease();
    }
}
