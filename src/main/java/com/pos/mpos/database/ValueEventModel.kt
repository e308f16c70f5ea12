/*
 * Holds one recorded listener entry for ExtraValueEventManager, pairing a Realtime Database or
 * Firestore reference with its listener.
 */
package com.pos.mpos.database

import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.ListenerRegistration

class ValueEventModel {
    /**
     * Only the fields for the list the entry sits in are set, and the rest stay null.
     */
    var ref: DatabaseReference? = null
    var valueEventListener: ValueEventListener? = null
    var childEventListener: ChildEventListener? = null
    var mListenerRegistration : ListenerRegistration? = null
    var documentReference : DocumentReference? = null

}
