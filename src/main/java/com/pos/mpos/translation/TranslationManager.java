/*
 * Holds translated text for tickets and categories in two process-wide maps, looks values up in
 * them and falls back to a value the caller supplies. Each map is keyed by language code, then by
 * ticket or category id, then by field name. The static getters hand out the live maps, so
 * whatever code fills them writes straight into the state that every lookup reads, whether static
 * or on any instance. The "Default" variants work out the language through getDefaultLanguageKey
 * on every call. The clear methods empty or drop entries in place and never replace the maps.
 */
package com.pos.mpos.translation;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.pos.mpos.R;
import com.pos.mpos.VenueApp;
import com.pos.mpos.auth.UserManager;
import com.pos.mpos.settings.UserPref;
import com.pos.mpos.shop.model.Ticket;
import com.pos.mpos.shop.ticketlisting.TicketManager;

import java.util.LinkedHashMap;

public class TranslationManager {

    /**
     * LinkedHashMap keeps insertion order at each of the three levels. Being static and final,
     * this one map is shared by every caller for the life of the process and is only ever emptied,
     * never reassigned.
     */
    private static final LinkedHashMap<String, LinkedHashMap<Long, LinkedHashMap<String, String>>> ticketTranslationMap = new LinkedHashMap<>(); //<language_code : <ticket_id : <field_name: translated_value>>>
    private static final LinkedHashMap<String, LinkedHashMap<Long, LinkedHashMap<String, String>>> categoryTranslationMap = new LinkedHashMap<>(); //<language_code : <category_id : <field_name: translated_value>>>

    /**
     * The language is chosen in this order: the account preference, then the distributor default,
     * then "en". For example, with account prefs but no saved language and a distributor code of
     * "de", the result is "de". With no account prefs and a distributor code of "fr", it is "fr".
     * With no logged-in user, it is "en".
     */
    public static String getDefaultLanguageKey() {
        if (UserManager.getUser() != null && UserManager.getUser().getUserPreferences() != null) {
            if (UserManager.getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT) != null) {
                // SharedPreferences.getString returns its second argument when the key is absent.
                // When distributor settings exist but hold no default code, that argument is null
                // and so is the result.
                return UserManager.getUser().getUserPreferences().get(UserPref.PrefType.ACCOUNT)
                        .getString(VenueApp.getAppContext().getString(R.string.pref_key_ui_select_language_app),
                                UserManager.getUser().getDistributorSettings() != null
                                        ? UserManager.getUser().getDistributorSettings().getDefault_language_code() : "en");
            }
        }
        // This is reached when there is no user, no preferences, or no ACCOUNT entry, so the saved
        // language is never consulted here.
        if (UserManager.getUser() != null && UserManager.getUser().getDistributorSettings() != null
                && UserManager.getUser().getDistributorSettings().getDefault_language_code() != null)
            return UserManager.getUser().getDistributorSettings().getDefault_language_code();
        return "en";
    }

    /**
     * This returns the live shared map, not a copy, so anything put into it is at once visible to
     * every lookup method below.
     */
    @NonNull
    public static LinkedHashMap<String, LinkedHashMap<Long, LinkedHashMap<String, String>>> getTicketTranslationMap() {
        return ticketTranslationMap;
    }

    @NonNull
    public static LinkedHashMap<String, LinkedHashMap<Long, LinkedHashMap<String, String>>> getCategoryTranslationMap() {
        return categoryTranslationMap;
    }

    public LinkedHashMap<Long, LinkedHashMap<String, String>> getAllTicketsTranslationMap(String languageKey) {
        return ticketTranslationMap.get(languageKey);
    }

    public LinkedHashMap<Long, LinkedHashMap<String, String>> getDefaultAllTicketsTranslationMap() {
        return ticketTranslationMap.get(getDefaultLanguageKey());
    }

    /**
     * The containsKey guard stops a missing language from causing a call on null. A known language
     * with an unknown ticket still gives null.
     */
    public LinkedHashMap<String, String> getTicketTranslationMap(String languageKey, Long ticketId) {
        return ticketTranslationMap.containsKey(languageKey) ? ticketTranslationMap.get(languageKey).get(ticketId) : null;
    }

    /**
     * getDefaultLanguageKey is evaluated twice, so both calls read the user state as it is at that
     * moment.
     */
    public LinkedHashMap<String, String> getDefaultTicketTranslationMap(Long ticketId) {
        return ticketTranslationMap.containsKey(getDefaultLanguageKey()) ? ticketTranslationMap.get(getDefaultLanguageKey()).get(ticketId) : null;
    }

    /**
     * Any stored value is returned, an empty string included. For example, with
     * {"en":{5:{"ticket_title":""}}}, asking for ticket 5's title in "en" gives "" and not
     * defaultValue.
     */
    public static String getTicketKeyTranslation(@NonNull String languageKey, Long ticketId, @NonNull String translationKey, String defaultValue) {
        if (ticketTranslationMap.containsKey(languageKey) && ticketTranslationMap.get(languageKey).containsKey(ticketId) && ticketTranslationMap.get(languageKey).get(ticketId).containsKey(translationKey)) {
            return ticketTranslationMap.get(languageKey).get(ticketId).get(translationKey);
        }
        return defaultValue;
    }

    /**
     * Unlike getTicketKeyTranslation, an empty stored string counts as missing. The same
     * {"en":{5:{"ticket_title":""}}}, with "en" as the default language, gives defaultValue.
     */
    public static String getDefaultTicketKeyTranslation(Long ticketId, @NonNull String translationKey, String defaultValue) {
        if (ticketTranslationMap.containsKey(getDefaultLanguageKey())) {
            if (ticketTranslationMap.get(getDefaultLanguageKey()).containsKey(ticketId)) {
                if (ticketTranslationMap.get(getDefaultLanguageKey()).get(ticketId).containsKey(translationKey) &&
                        !ticketTranslationMap.get(getDefaultLanguageKey()).get(ticketId).get(translationKey).isEmpty()) {
                    return ticketTranslationMap.get(getDefaultLanguageKey()).get(ticketId).get(translationKey);
                }
            }
        }
        return defaultValue;
    }

    //Func to get the ticket title from the ticket map, falling back to the given title
    public static String getDefaultTicketTitle(Long ticketId, String defaultTitle) {
        // This reads the ticket model held by TicketManager, not the translation maps, so it
        // yields the untranslated title.
        if (TicketManager.getTicketMap() != null && TicketManager.getTicketMap().containsKey(ticketId)) {
            // When the ticket has no details, defaultTitle is used. When details exist, their
            // title is returned even if it is null.
            if (TicketManager.getTicketMap().get(ticketId).getDetails() != null)
                return TicketManager.getTicketMap().get(ticketId).getDetails().getTitle();
        }
        return defaultTitle;
    }

    /**
     * Both ticketId and translationKey are ignored, and the caller's defaultValue is always
     * returned unchanged.
     */
    public static String getDefaultTicketKeyTranslationForPrint(Long ticketId, @NonNull String translationKey, String defaultValue) {
        return defaultValue;
    }

    public LinkedHashMap<Long, LinkedHashMap<String, String>> getAllCategoriesTranslationMap(String languageKey) {
        return categoryTranslationMap.get(languageKey);
    }

    public LinkedHashMap<Long, LinkedHashMap<String, String>> getDefaultAllCategoriesTranslationMap() {
        return categoryTranslationMap.get(getDefaultLanguageKey());
    }

    /**
     * Here defaultValue comes before translationKey, the reverse of the ticket lookups, so
     * arguments of the same type are easy to swap by mistake. An empty stored string falls back to
     * defaultValue.
     */
    public static String getCategoryTitleTranslation(@NonNull String languageKey, Long categoryId, String defaultValue, @NonNull String translationKey) {
        if (categoryTranslationMap.containsKey(languageKey) && categoryTranslationMap.get(languageKey).containsKey(categoryId)
                && categoryTranslationMap.get(languageKey).get(categoryId).containsKey(translationKey)
                && !categoryTranslationMap.get(languageKey).get(categoryId).get(translationKey).isEmpty())
            return categoryTranslationMap.get(languageKey).get(categoryId).get(translationKey);
        return defaultValue;
    }

    public static String getDefaultCategoryTitleTranslation(Long categoryId, @NonNull String translationKey, String defaultValue) {
        if (categoryTranslationMap.containsKey(getDefaultLanguageKey()) && categoryTranslationMap.get(getDefaultLanguageKey()).containsKey(categoryId)) {
            // Once the category is present, its map's value is returned as is, and that is null
            // when the key is absent. defaultValue is used only when the language or the category
            // is missing.
            return categoryTranslationMap.get(getDefaultLanguageKey()).get(categoryId).get(translationKey);
        }
        return defaultValue;
    }


    /**
     * The language entry stays in place with an empty inner map, so containsKey on this language
     * stays true while every ticket lookup falls back.
     */
    public void clearAllTicketsSingleTranslationData(String languageKey) {
        if (ticketTranslationMap.containsKey(languageKey))
            ticketTranslationMap.get(languageKey).clear();
    }

    /**
     * The ticket's id stays mapped to an empty field map, so the three-level containsKey checks
     * fail at the field level and return the fallback.
     */
    public void clearSingleTicketTranslationData(String languageKey, long ticketId) {
        if (ticketTranslationMap.containsKey(languageKey) && ticketTranslationMap.get(languageKey).containsKey(ticketId))
            ticketTranslationMap.get(languageKey).get(ticketId).clear();
    }

    /**
     * This drops every language at once. After it, all ticket lookups return their default values
     * until the map is filled again.
     */
    public static void clearTicketTranslationData() {
        ticketTranslationMap.clear();
    }

    public void clearSingleCategoryTranslationData(String languageKey, String categoryId) {
        if (categoryTranslationMap.containsKey(languageKey))
            categoryTranslationMap.get(languageKey).remove(categoryId);
    }

    public void clearAllCategorySingleTranslationData(String languageKey) {
        // This empties the category map for one language but keeps the language key itself.
        if (categoryTranslationMap.containsKey(languageKey))
            categoryTranslationMap.get(languageKey).clear();
    }

    public static void clearCategoryTranslationData() {
        categoryTranslationMap.clear();
    }

    /**
     * These values are the field names used as the innermost keys of the ticket translation map.
     */
    public static class TranslationTicketKeys {
        public static String CANCELLATION_POLICY = "cancellation_policy";
        public static String GUEST_NOTIFICATIONS = "guest_notification";
        public static String HIGHLIGHTS = "highlights";
        public static String SHORT_DESCRIPTION = "short_description";
        public static String TICKET_TITLE = "ticket_title";
        public static String WHATS_NOT_INCLUDED = "whats_not_included";
        public static String WHATS_INCLUDED = "whats_included";
        public static String ADDITIONAL_INFORMATION = "additional_information";
    }

    /**
     * This value is the field name used as the innermost key of the category translation map.
     */
    public static class TranslationCategoriesKeys {
        public static String CATEGORY_NAME = "category_name";
    }


}
