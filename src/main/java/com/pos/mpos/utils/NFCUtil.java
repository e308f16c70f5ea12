/*
 * Reads text or a URI from NFC tags delivered as intents and passes the result to one static
 * listener, tagged NFC. onPassScanned checks the intent action and starts an NdefReaderTask. The
 * task reads the cached NDEF message on a background thread and delivers the result in
 * onPostExecute on the main thread. CodeType.QR is declared, but this class only emits NFC.
 */
package com.pos.mpos.utils;

import android.content.Intent;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.Ndef;
import android.os.AsyncTask;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.pos.mpos.VenueApp;

import java.io.UnsupportedEncodingException;
import java.util.Arrays;

public class NFCUtil {
    private static final String TAG = NFCUtil.class.getSimpleName();

    public static final String MIME_TEXT_PLAIN = "text/plain";

    public enum CodeType { NFC, QR }

    /**
     * Read when a task finishes, so the listener set at delivery time gets the code, not the one
     * set when the scan began.
     */
    private static CodeListener nfcListener;

    public interface CodeListener {
        void onCodeRetrieved(String code, CodeType codeType);
    }

    public static void setNfcListener(CodeListener nfcListener) {
        NFCUtil.nfcListener = nfcListener;
    }

    public static void onPassScanned(Intent intent) {
        // Only handle the intent when the device has an NFC adapter
        if (NfcAdapter.getDefaultAdapter(VenueApp.getAppContext()) != null) {
            // An NDEF_DISCOVERED intent is read directly. TECH_DISCOVERED is read only when the
            // tag lists Ndef, and TAG_DISCOVERED only when the intent's MIME type is text/plain.
            if (NfcAdapter.ACTION_NDEF_DISCOVERED.equals(intent.getAction())) {

                Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                new NdefReaderTask().execute(tag);

            } else if (NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction())) {

                // In case we would still use the Tech Discovered Intent
                Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                String[] techList = tag.getTechList();
                String searchedTech = Ndef.class.getName();

                // The break makes sure one intent starts at most one reader task.
                for (String tech : techList) {
                    if (searchedTech.equals(tech)) {
                        new NdefReaderTask().execute(tag);
                        break;
                    }
                }
            } else if (NfcAdapter.ACTION_TAG_DISCOVERED.equals(intent.getAction())) {

                Log.i("Nfc tag discoverd", "Nfc tag discoverd");
                String type = intent.getType();
                if (MIME_TEXT_PLAIN.equals(type)) {

                    Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
                    new NdefReaderTask().execute(tag);

                } else {
                    Log.d(TAG, "Wrong mime type: " + type);
                }
            }
        }
    }

    private static class NdefReaderTask extends AsyncTask<Tag, Void, String> {

        @Override
        protected String doInBackground(Tag... params) {
            // Only the first tag passed to execute is read.
            Tag tag = params[0];

            Ndef ndef = Ndef.get(tag);
            if (ndef == null) {
                // NDEF is not supported by this Tag.
                return null;
            }

            // Returns the message cached when the tag was discovered, so no connection to the tag
            // is opened here.
            NdefMessage ndefMessage = ndef.getCachedNdefMessage();

            // Null and "" behave differently: onPostExecute drops null but delivers "" to the
            // listener, so an empty tag still reports a code.
            if (ndefMessage == null) {
                // empty tag
                return "";
            }

            NdefRecord[] records = ndefMessage.getRecords();

            // The first well-known Text or URI record that decodes wins; an encoding failure is
            // logged and the loop moves on to the next record.
            for (NdefRecord record : records) {
                if (record.getTnf() == NdefRecord.TNF_WELL_KNOWN &&
                        (Arrays.equals(record.getType(), NdefRecord.RTD_TEXT) ||
                        Arrays.equals(record.getType(), NdefRecord.RTD_URI))) {

                    try {
                        return readText(record);

                    } catch (UnsupportedEncodingException e) {
                        Crashlytics.log(Log.ERROR, TAG, "Unsupported Encoding");
                        Crashlytics.logException(e);
                    }
                }
            }

            return null;
        }

        private String readText(NdefRecord record) throws UnsupportedEncodingException {

            if (Arrays.equals(record.getType(), NdefRecord.RTD_URI)) {
                // toUri expands the record's URI prefix byte into the full scheme text.
                Uri uri = record.toUri();
                return uri.toString();

            } else {

                // A Text payload is a status byte, then the language code, then the text. For
                // example, 0x02 'e' 'n' 'H' 'i' gives a language length of 2, so the text starts
                // at index 3 with length 5 - 2 - 1 = 2, which is "Hi".
                byte[] payload = record.getPayload();

                // Get the Text Encoding
                String textEncoding = ((payload[0] & 128) == 0) ? "UTF-8" : "UTF-16";

                // Get the Language Code length (lower six bits of the status byte)
                int languageCodeLength = payload[0] & 0x3F;

                // Get the Text
                return new String(payload, languageCodeLength + 1, payload.length - languageCodeLength - 1, textEncoding);
            }

        }

        @Override
        protected void onPostExecute(String result) {
            // Null means the tag had no NDEF support or no matching record, so the listener is not
            // called.
            if (result != null) {
                // text was read from the Ndef
                if (nfcListener != null)
                    nfcListener.onCodeRetrieved(result, CodeType.NFC);
            }
        }
    }
}
