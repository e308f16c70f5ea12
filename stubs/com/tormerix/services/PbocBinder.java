/* Stand-in for the tormerix terminal service's PBOC binder: takes the last kernel result for the service's clients. */
package com.tormerix.services;

public class PbocBinder {
    private int lastErrCode;

    public void setLastErrCode(int code) {
        lastErrCode = code;
    }
}
