// Stand-in for the Firebase project's server side (no Firebase servers here): the starting data of the
// Realtime Database, Firestore and Auth stand-ins, read once from the JSON file named by the system property
// "stubs.data" (default stubs/data/stand-in-data.json, relative to the working directory).
// Shape: {"auth": {"users": [{"uid", "email", "password", "displayName", "claims": {...}}]},
//         "database": {...Realtime Database tree...}, "firestore": {"<collection>": {"<document>": {...}}}}
// The keys "today" and "yesterday" (the day lists of the database) stand for those days (yyyy-MM-dd) of the run.
package com.google.firebase.standin;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class StandInData {

    public static final String PROPERTY = "stubs.data";
    private static Map<String, Object> data;

    private StandInData() {
    }

    /** The data file's section (database, firestore, auth) as plain Java maps/lists, or null. */
    public static synchronized Object section(String name) {
        if (data == null) {
            data = new HashMap<>();
            File file = new File(System.getProperty(PROPERTY, "stubs/data/stand-in-data.json"));
            try {
                data = toJava(new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)));
            } catch (Exception e) {
                Log.w("StandInData", "No stand-in data loaded from " + file.getAbsolutePath() + ": " + e);
            }
        }
        return data.get(name);
    }

    private static String day(String key) {
        int back = key.equals("today") ? 0 : key.equals("yesterday") ? 1 : -1;
        return back < 0 ? key : new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                .format(new Date(System.currentTimeMillis() - back * 24L * 3600 * 1000));
    }

    @SuppressWarnings("unchecked")
    private static <T> T toJava(Object json) {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(day(key), toJava(((JSONObject) json).opt(key)));
            }
            return (T) map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) list.add(toJava(((JSONArray) json).opt(i)));
            return (T) list;
        }
        return json == JSONObject.NULL ? null : (T) json;
    }
}
