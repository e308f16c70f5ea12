package com.pos.mpos.prioscanner.modal;

import java.io.Serializable;

/**
 * The "data" of the scanner merchant login answer, and the status/flag values the scanner APIs use.
 */
public class LoginPrioDataModal implements Serializable {
    /**
     * Status values the API answers are compared with; 401 is also the HTTP Unauthorized code.
     */
    public static final int TAG_SUCCESS = 1;
    public static final int TAG_AUTHORIZATION_ERROR = 401;
    public static final int SUPPLIER_CASHIER = 2;

    private long user_id;

    public long getUser_id() {
        return user_id;
    }
}
