/*
 * Collects Firebase Realtime Database and Firestore listeners in three shared static lists so they
 * can all be detached in one pass. The three clear* methods only append a ValueEventModel that
 * pairs a reference with its listener, and they skip null listeners. clearExtraRef then walks each
 * list, detaches each recorded listener and empties the list. All four methods are @Synchronized
 * on the companion object, so recording and detaching never interleave.
 */
package com.pos.mpos.database

import android.os.AsyncTask
import com.google.firebase.database.ChildEventListener
import com.google.firebase.database.DatabaseReference
import com.google.firebase.database.ValueEventListener
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.ListenerRegistration

class ExtraValueEventManager {
    companion object{
        /**
         * These lists are shared process-wide through the companion object, and their entries stay
         * until clearExtraRef runs.
         */
        var valueEventList = ArrayList<ValueEventModel>()
        var valueChildtList = ArrayList<ValueEventModel>()
        var valueDocumentList = ArrayList<ValueEventModel>()

        // The clear* methods only record the listener; it is detached later in clearExtraRef()
        @Synchronized
        fun clearSingleValueEventListener(key: DatabaseReference, valueEventListener: ValueEventListener?) {
            run {
                // A null listener is dropped silently, so nothing is recorded for it.
                if (key != null && valueEventListener != null) {
                    var model = ValueEventModel();
                    model.valueEventListener = valueEventListener;
                    model.ref = key;
                    valueEventList.add(model)
                }
            }
        }

        @Synchronized
        fun clearSingleChildEventListener(key: DatabaseReference, valueEventListener: ChildEventListener?) {
            run {
                if (key != null && valueEventListener != null) {
                    var model = ValueEventModel();
                    model.childEventListener = valueEventListener;
                    model.ref = key;
                    valueChildtList.add(model)
                }
            }
        }

        @Synchronized
        fun clearDocumentRefListener(key: DocumentReference, valueEventListener: ListenerRegistration?){
            run {
                if (key != null && valueEventListener != null) {
                    var model = ValueEventModel();
                    model.mListenerRegistration = valueEventListener;
                    model.documentReference = key;
                    valueDocumentList.add(model)
                }
            }
        }

        @Synchronized
        fun clearExtraRef() {
            // A child listener is detached only when both its reference and its listener are set,
            // since removeEventListener is called on that reference.
            for (item in valueChildtList) {
                if(item.ref != null && item.childEventListener != null){
                    item.ref!!.removeEventListener(item.childEventListener!!)
                }
            }
            // The list is cleared after the loop rather than inside it, so it is never modified
            // while it is being iterated.
            valueChildtList.clear()

            for (item in valueEventList) {
                if(item != null && item.valueEventListener!=null){
                    item.ref?.removeEventListener(item.valueEventListener!!)
                }
            }
            valueEventList.clear()

            for(key in valueDocumentList){
                if(key != null && key.mListenerRegistration != null){
                    // A Firestore listener is detached through its ListenerRegistration, and the
                    // stored DocumentReference is not used here.
                    key.mListenerRegistration?.remove()
                }
            }
            valueDocumentList.clear()
        }
    }
}
