/*
 * Mutable record of one staff member: a numeric id and pin, a name, an optional picture as raw
 * bytes, and four permission flags. A boolean field defaults to false, so a new instance has no
 * permissions until they are set.
 */
package com.adyen.library;

/**
 * A staff member allowed to use the terminal (table "staffmanagement"): a name, a pin and what they may do.
 */
public class StaffMember {

    private long id;
    /**
     * The pin is held as a long, so any leading zeros of an entered pin are not kept.
     */
    private long pin;
    private String name;
    private byte[] picture;
    private boolean mke;
    private boolean moto;
    private boolean refund;
    private boolean admin;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPin() {
        return pin;
    }

    public void setPin(long pin) {
        this.pin = pin;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Returns the held array itself, so a caller who changes its bytes changes this object's
     * picture.
     */
    public byte[] getPicture() {
        return picture;
    }

    public void setPicture(byte[] picture) {
        this.picture = picture;
    }

    public boolean isMke() {
        return mke;
    }

    public void setMke(boolean mke) {
        this.mke = mke;
    }

    public boolean isMoto() {
        return moto;
    }

    public void setMoto(boolean moto) {
        this.moto = moto;
    }

    public boolean isRefund() {
        return refund;
    }

    public void setRefund(boolean refund) {
        this.refund = refund;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }


}
