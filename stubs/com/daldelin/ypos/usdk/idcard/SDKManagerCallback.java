/* Stand-in for the daldelin SDK's com.daldelin.ypos.usdk.idcard.SDKManagerCallback (SDK ready). */
package com.daldelin.ypos.usdk.idcard;

public interface SDKManagerCallback {
    void onFinish();
}
