/*
 * A card payment method, given by a display name and an application identifier, with equality and
 * hashing based on both fields.
 */
package com.adyen.services.posregistration;

public class PosPaymentMethod {

    public PosPaymentMethod() {

    }

    public PosPaymentMethod(String name, String AID) {
        super();
        this.name = name;
        this.AID = AID;
    }

    // For example "Visa Electron", "Visa Credit", "Master Card", "Maestro"
    private String name;

    // Application identifier to identify usage of the card within a terminal.
    private String AID;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAID() {
        return AID;
    }

    public void setAID(String AID) {
        this.AID = AID;
    }

    /**
     * Folds both fields into the hash, treating null as 0; with both fields null the result is 31
     * * (31 * 1 + 0) + 0 = 961. This must stay in step with equals, which compares the same two
     * fields.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((AID == null) ? 0 : AID.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    /**
     * Two methods are equal when AID and name are each both null or equal as strings. The getClass
     * check means a subclass instance never equals a PosPaymentMethod, even with the same fields.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        PosPaymentMethod other = (PosPaymentMethod) obj;
        if (AID == null) {
            if (other.AID != null)
                return false;
        } else if (!AID.equals(other.AID))
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "PosPaymentMethod [name=" + name + ", AID=" + AID + "]";
    }

}
