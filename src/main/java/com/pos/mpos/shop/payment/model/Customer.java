/*
 * Guest details for an order, with every field starting as "". The setters turn null into "", so
 * fields set through this class are never null.
 */
package com.pos.mpos.shop.payment.model;

import java.io.Serializable;

/**
 * The guest of the order: name, e-mail, reference (room number for hotel bills), guide and note
 */
public class Customer implements Serializable {
    private String name = "";
    private String email = "";
    private String reference = "";
    private String guideName = "";
    private String guideCode = "";
    private String extra_note = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name == null ? "" : name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email == null ? "" : email;
    }

    public String getReference() {
        return reference;
    }

    public void setReference(String reference) {
        this.reference = reference == null ? "" : reference;
    }

    public String getGuideName() {
        return guideName;
    }

    public void setGuideName(String guideName) {
        this.guideName = guideName == null ? "" : guideName;
    }

    public String getGuideCode() {
        return guideCode;
    }

    public void setGuideCode(String guideCode) {
        this.guideCode = guideCode == null ? "" : guideCode;
    }

    public String getExtra_note() {
        return extra_note;
    }

    public void setExtra_note(String extra_note) {
        this.extra_note = extra_note == null ? "" : extra_note;
    }
}
