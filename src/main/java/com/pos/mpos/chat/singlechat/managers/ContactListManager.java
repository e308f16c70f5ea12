package com.pos.mpos.chat.singlechat.managers;

import com.google.firebase.database.DatabaseReference;

// The reference the chat contact list listens on (distributor/cashier_roles/{distributor}), kept to detach it
public class ContactListManager {

    /**
     * Only holds the reference. Setting a new one does not detach the old; callers detach it
     * through getContactsRef.
     */
    private static DatabaseReference contactsRef;

    public static DatabaseReference getContactsRef() {
        return contactsRef;
    }

    public static void setContactsRef(DatabaseReference contactsRef) {
        ContactListManager.contactsRef = contactsRef;
    }
}
