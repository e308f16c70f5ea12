package com.pos.mpos.shop.payment.priopass.activate;

import java.io.Serializable;

/**
 * A PrioPass (16 characters) the order's tickets are put on
 */
public class PrioPass implements Serializable {
    private final String code;

    /**
     * The code is stored as given, and its length is not checked here.
     */
    public PrioPass(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
