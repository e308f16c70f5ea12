/* Stand-in for the daldelin device service's AIDL com.daldelin.ypos.usdk.aidl.AidlNFCCard (NFC card reader). */
package com.daldelin.ypos.usdk.aidl;

import android.os.IInterface;

public interface AidlNFCCard extends IInterface {
}
