/*
 * Process-wide wrapper around one private SharedPreferences file named Prefs. with() builds a
 * single instance from the application context on first use, and the typed save and get methods
 * share a static editor and preferences object. Objects are stored as Gson JSON strings and read
 * back by class. isAllDataSynched reads four offline queues from the same store and reports
 * whether all are empty, showing a message for the first queue that still holds items.
 */
package com.pos.mpos.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pos.mpos.R;
import com.pos.mpos.cpos.manualpayment.manager.ManualPaymentOfflineManager;
import com.pos.mpos.printing.formats.syncingrequest.syncing.modal.ConfirmedOrderOfflineRequest;
import com.pos.mpos.prioscanner.modal.VoucherExceptionOfflineList;
import com.pos.mpos.shop.ordercompleted.offlinemanagment.PeakHoursOfflineAmountManagement;

import java.lang.reflect.Type;
import java.util.Map;
import java.util.Set;

/**
 * Manages local application preferences
 */
public class Prefs {

    private static final String TAG = "Prefs";
    /**
     * Created on the first with() call and reused afterwards. Any context passed to later calls is
     * ignored.
     */
    static Prefs singleton;
    Type typeOfObject = new TypeToken<Object>() {
    }.getType();
    /**
     * Static and set by the constructor. This one editor is reused for every write, and each write
     * ends in apply().
     */
    static SharedPreferences.Editor editor;
    static SharedPreferences preferences;
    private static Gson GSON = new Gson();

    Prefs(Context context) {
        preferences = context.getSharedPreferences("Prefs", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static Prefs with(Context context) {
        if (singleton == null) {
            singleton = new Prefs.Builder(context).build();

        }
        return singleton;

    }

    private static class Builder {
        private final Context context;

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("Context must not be null.");
            }
            // Keeping the application context lets the single instance outlive whichever activity
            // first called with().
            this.context = context.getApplicationContext();
        }

        public Prefs build() {
            return new Prefs(context);
        }

    }

    public void save(String key, boolean value) {
        editor.putBoolean(key, value).apply();
    }

    public void save(String key, String value) {
        editor.putString(key, value).apply();
    }

    public void save(String key, int value) {
        editor.putInt(key, value).apply();
    }

    public void save(String key, float value) {
        editor.putFloat(key, value).apply();
    }

    public void save(String key, long value) {
        editor.putLong(key, value).apply();
    }

    public void save(String key, Set<String> values) {
        editor.putStringSet(key, values).apply();
    }

    /**
     * Rejects a null object, or a null or empty key, with IllegalArgumentException. It then stores
     * the JSON text as a plain string, which getObject parses back.
     */
    public void save(String key, Object object) {
        if (object == null)
            throw new IllegalArgumentException("object is null");
        if (key == null || key.equals(""))
            throw new IllegalArgumentException("key is empty or null");

        editor.putString(key, GSON.toJson(object)).apply();
    }

    @Nullable
    public <T> T getObject(String key, final Class<T> tClass, Object defaultObject) {
        // When the key is missing, the default is serialised with tClass and parsed back, so the
        // caller gets a new instance. A null default serialises to the text null, which Gson
        // parses back to null; this is how isAllDataSynched gets null for a missing queue.
        String gson = preferences.getString(key,  GSON.toJson(defaultObject, tClass));
        if (gson == null) {
            return null;
        } else {
            try {
                return GSON.fromJson(gson, tClass);
            } catch (Exception e) {
                throw new IllegalArgumentException("Object storaged with key " + key + " is instanceof other class");
            }
        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public float getFloat(String key, float defaultValue) {
        return preferences.getFloat(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public Set<String> getStringSet(String key, Set<String> defaultValue) {
        return preferences.getStringSet(key, defaultValue);
    }

    public Map<String, ?> getAll() {
        return preferences.getAll();
    }

    public void remove(String key) {
        editor.remove(key).apply();
    }

    /**
     * Resets local shared preferences
     */
    public void removeAll() {
        // clear() only marks the shared editor, and the file is emptied when apply() commits.
        editor.clear();
        editor.apply();
    }

    /**
     * Checks the queues in a fixed order (confirmed orders, peak hours, voucher exceptions, manual
     * payments) and returns false at the first non-empty one, after a short toast. Missing keys
     * read as null and count as synced. With one saved order and nothing else, the toast asks the
     * user to wait for confirmation and false is returned.
     */
    public static boolean isAllDataSynched(Context context){
      ConfirmedOrderOfflineRequest confirmedOrderOfflineRequest = Prefs.with(context).getObject("ConfirmedOrderOfflineRequest", ConfirmedOrderOfflineRequest.class,null);
      PeakHoursOfflineAmountManagement peakHoursOfflineAmountManagement = Prefs.with(context).getObject(context.getString(R.string.pref_key_sync_firebase_peak_hours), PeakHoursOfflineAmountManagement.class,null);
      VoucherExceptionOfflineList voucherExceptionOfflineList = Prefs.with(context).getObject(context.getString(R.string.pref_key_sync_upload_voucher_exceptions), VoucherExceptionOfflineList.class,null);
        ManualPaymentOfflineManager manualPaymentOfflineManager = Prefs.with(context).getObject(context.getString(R.string.pref_manual_payment), ManualPaymentOfflineManager.class,null);
        if(confirmedOrderOfflineRequest !=null && confirmedOrderOfflineRequest.getSavedOrderList()!=null
          && confirmedOrderOfflineRequest.getSavedOrderList().size()>0){
            Toast.makeText(context,context.getString(R.string.please_wait_until_order_get_confirmed),Toast.LENGTH_SHORT).show();
            return false;
      }else if(peakHoursOfflineAmountManagement !=null && peakHoursOfflineAmountManagement.getPeakHoursData()!=null
                   && peakHoursOfflineAmountManagement.getPeakHoursData().size()>0){
          // Peak-hour data reuses the order-confirmation message.
          Toast.makeText(context,context.getString(R.string.please_wait_until_order_get_confirmed),Toast.LENGTH_SHORT).show();
          return false;
      }else if(voucherExceptionOfflineList !=null && voucherExceptionOfflineList.getVoucherExceptionOfflineDetails()!=null
                && voucherExceptionOfflineList.getVoucherExceptionOfflineDetails().size()>0){
          Toast.makeText(context,context.getString(R.string.please_wait_until_voucher_exception_images_get_uploaded),Toast.LENGTH_SHORT).show();
          return false;
      }else if(manualPaymentOfflineManager !=null && manualPaymentOfflineManager.getOfflineManualPaymentRequest()!=null
                 && manualPaymentOfflineManager.getOfflineManualPaymentRequest().size()>0){
          Toast.makeText(context,context.getString(R.string.please_wait_until_manual_orders_synced),Toast.LENGTH_SHORT).show();
          return false;
      }
      return true;
    }
}
