/*
 * Reads Firestore for three things: a live listener on the general settings document, a one-off
 * read of a category translation stored into TranslationManager's map, and a paged read of
 * pre-assigned passes. Only the settings listener is kept in static state, so at most one is
 * attached, and clearSnapshotListener detaches it. Results arrive in Firestore callbacks after the
 * methods return.
 */
package com.pos.mpos.database.firebase;

import android.util.Log;

import androidx.annotation.Nullable;

import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.pos.mpos.auth.model.GeneralInfo;
import com.pos.mpos.database.ExtraValueEventManager;
import com.pos.mpos.shop.model.TicketCategory;
import com.pos.mpos.shop.ticketlisting.TicketManager;
import com.pos.mpos.translation.TranslationManager;

import java.util.LinkedHashMap;
import java.util.Map;

// Firestore access: the general app settings (minimum version), category translations and pre-assigned passes
public class MyFireBaseFireStore {

    private static final String TAG = MyFireBaseFireStore.class.getSimpleName();
    /**
     * The single live settings listener; null when none is attached.
     */
    private static ListenerRegistration generalSettingsRegistration;

    public interface GeneralInfoCallBack {
        void onSettingsLoaded(GeneralInfo.Settings settings);
    }

    private static FirebaseFirestore getFireStore() {
        return FirebaseFirestore.getInstance();
    }

    // general/settings: the minimum app version and the message shown when the app is older
    public static void retrieveGeneralSettings(GeneralInfoCallBack callBack) {
        // Removing the previous listener first keeps repeated calls from stacking listeners that
        // each call back.
        clearSnapshotListener();
        DocumentReference reference = getFireStore().collection("general").document("settings");
        generalSettingsRegistration = reference.addSnapshotListener(new EventListener<DocumentSnapshot>() {
            @Override
            public void onEvent(@Nullable DocumentSnapshot snapshot, @Nullable FirebaseFirestoreException e) {
                // On an error the callback is not called.
                if (e != null) {
                    Log.w(TAG, "General settings failed", e);
                    return;
                }
                if (snapshot != null && snapshot.exists()) {
                    GeneralInfo.Settings settings = snapshot.toObject(GeneralInfo.Settings.class);
                    // Snapshots fire on each change of the document, so the callback can run many
                    // times; a missing document or a failed mapping is ignored.
                    if (settings != null && callBack != null)
                        callBack.onSettingsLoaded(settings);
                }
            }
        });
        // The reference and the new registration are also handed to ExtraValueEventManager.
        ExtraValueEventManager.Companion.clearDocumentRefListener(reference, generalSettingsRegistration);
    }

    public static void clearSnapshotListener() {
        if (generalSettingsRegistration != null) {
            // Reset to null so a second clear does nothing.
            generalSettingsRegistration.remove();
            generalSettingsRegistration = null;
        }
    }

    // translations/{language}/categories/{categoryId}: the category's texts in that language
    public static void getCategoriesTranslations(String language, long categoryId, TicketCategory ticketCategory, TicketManager.TranslationManagerListener listener) {
        getFireStore().collection("translations").document(language).collection("categories").document(String.valueOf(categoryId))
                .get().addOnSuccessListener(snapshot -> {
                    // A missing document, or one without fields, leaves the map unchanged and the
                    // listener uncalled.
                    if (snapshot == null || !snapshot.exists() || snapshot.getData() == null)
                        return;
                    LinkedHashMap<String, String> texts = new LinkedHashMap<>();
                    for (Map.Entry<String, Object> entry : snapshot.getData().entrySet()) {
                        // Every field value is stored as text via String.valueOf, so numbers
                        // become their decimal strings.
                        texts.put(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                    // The per-language map is created on first use; an existing entry for the
                    // category is replaced.
                    if (!TranslationManager.getCategoryTranslationMap().containsKey(language))
                        TranslationManager.getCategoryTranslationMap().put(language, new LinkedHashMap<>());
                    TranslationManager.getCategoryTranslationMap().get(language).put(categoryId, texts);
                    if (listener != null)
                        listener.onTranslatedCategory(language, categoryId, ticketCategory);
                });
    }

    // Loads the pre-assigned passes page by page (maxSize a page) until limit passes are read
    public static void loadPasses(int maxSize, int limit, @Nullable DocumentSnapshot lastLoaded) {
        // Ends the paging once the requested count is used up.
        if (limit <= 0)
            return;
        // Each page asks for at most maxSize and never more than is still wanted.
        Query query = getFireStore().collection("preassigned_passes").limit(Math.min(maxSize, limit));
        if (lastLoaded != null)
            query = query.startAfter(lastLoaded);
        query.get().addOnSuccessListener((QuerySnapshot snapshots) -> {
            int loaded = snapshots.size();
            Log.d(TAG, "Pre-assigned passes loaded: " + loaded);
            // Recurses from the page's last document with the remainder. maxSize 100, limit 250:
            // pages of 100, 100, then 50, and 50 < 50 fails, so it stops; a short page of 30
            // recurses again until a page comes back empty.
            if (loaded > 0 && loaded < limit)
                loadPasses(maxSize, limit - loaded, snapshots.getDocuments().get(loaded - 1));
        });
    }
}
