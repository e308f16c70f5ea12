/*
 * Static helpers for a payment terminal library, covering card scheme lookup from brand names and
 * EMV application identifiers, error text extraction from SOAP and HTML replies, string and amount
 * parsing, checksums, transaction state lists, and building refund data from a payment. Background
 * work goes through one shared thread pool that executeTask hands AsyncTasks to. Transaction log
 * lines that arrive before a tender reference is known are buffered in a shared static list and
 * flushed, in arrival order, with the first call that carries a reference. Each stored log line
 * becomes a LogEvent handed to a new StoreLogTask.
 */
package com.adyen.library.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.Pair;

import com.adyen.adyenpos.DAO.InitiatedTransaction;
import com.adyen.adyenpos.generic.DevicePreferences;
import com.adyen.adyenpos.modificationapi.RefundData;
import com.adyen.library.LogEvent;
import com.adyen.library.Payment;
import com.adyen.library.ProcessingState;
import com.adyen.library.real.LibraryReal;
import com.adyen.library.real.tasks.StoreLogTask;
import com.adyen.posregister.Receipt;
import com.adyen.posregister.ReceiptLine;
import com.adyen.posregister.TenderStates;
import com.adyen.services.posregistersync.DiagnoseSyncRequest;
import com.adyen.util.Text;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import org.w3c.dom.Document;

/**
 * Class with several generic utility methods.
 */
public class Util {

    /**
     * Resolves to "adyen-lib-Util", the log tag used by every Log call in this class.
     */
    private static final String TAG = "adyen-lib-" + Util.class.getSimpleName();

    // Sets the amount of threads we want to use - maximum pool size is how
    // many threads can be active (doing work)
    private static final int CORE_POOL_SIZE = 60;
    /**
     * With a core of 60 and a bounded queue, extra threads beyond the core are only started once
     * the queue is full, up to this limit.
     */
    private static final int MAXIMUM_POOL_SIZE = 80;

    // Seconds an idle thread will wait for a task before terminating
    private static final int KEEP_ALIVE_TIME = 10;

    /**
     * Bounded to 80 entries, so with 80 running threads and 80 queued tasks the executor's default
     * policy rejects further tasks with a RejectedExecutionException.
     */
    private static final BlockingQueue<Runnable> sWorkQueue = new LinkedBlockingQueue<Runnable>(MAXIMUM_POOL_SIZE);
    /**
     * Shared by every caller of executeTask; idle threads above the core size end after
     * KEEP_ALIVE_TIME seconds, while core threads stay alive.
     */
    private static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE,
            KEEP_ALIVE_TIME,
            TimeUnit.SECONDS, sWorkQueue);

    public static boolean isEmulatorMode() {
        // The match is case-sensitive, so only a model string containing lowercase "sdk" counts as
        // an emulator; the mode is logged on every call.
        if (Build.MODEL.contains("sdk")) {
            Log.i(TAG, "mode: emulator");
            return true;
        }
        Log.i(TAG, "mode: real device");
        return false;
    }

    /**
     * Maps a brand name to a card scheme regardless of letter case; a null or unknown brand falls
     * through every branch and returns null, so callers must handle null.
     */
    public static InitiatedTransaction.CardScheme convertBrandToCardScheme(String brand) {
        InitiatedTransaction.CardScheme cardScheme = null;
        if ("VISA".equalsIgnoreCase(brand)) {
            cardScheme = InitiatedTransaction.CardScheme.VISA_VISA;
        } else if ("MC".equalsIgnoreCase(brand)) {
            cardScheme = InitiatedTransaction.CardScheme.MasterCard_MasterCard;
        } else if ("AMEX".equalsIgnoreCase(brand)) {
            cardScheme = InitiatedTransaction.CardScheme.AmericanExpress;
        } else if ("JCB".equalsIgnoreCase(brand)) {
            cardScheme = InitiatedTransaction.CardScheme.JCB;
        } else if ("SOLO".equalsIgnoreCase(brand)) {
            cardScheme = InitiatedTransaction.CardScheme.Solo;
        } else if ("MAESTRO".equalsIgnoreCase(brand)) {
            cardScheme = InitiatedTransaction.CardScheme.MasterCard_Maestro;
        } else if ("DINERS".equalsIgnoreCase(brand)) {
            cardScheme = InitiatedTransaction.CardScheme.DinersClub;
        } else if ("VISADANKORT".equalsIgnoreCase(brand)) {
            cardScheme = InitiatedTransaction.CardScheme.VISA_Dankort;
        } else if ("ELECTRON".equalsIgnoreCase(brand)) {
            cardScheme = InitiatedTransaction.CardScheme.VISA_Electron;
        } else if ("DANKORT".equalsIgnoreCase(brand)) {
            cardScheme = InitiatedTransaction.CardScheme.Dankort;
        } else if ("MCDEBIT".equalsIgnoreCase(brand)) {
            cardScheme = InitiatedTransaction.CardScheme.MasterCard_Debit;
        } else if ("BCMC".equalsIgnoreCase(brand)) {
            cardScheme = InitiatedTransaction.CardScheme.BCMC;
        } else if ("LASER".equalsIgnoreCase(brand)) {
            cardScheme = InitiatedTransaction.CardScheme.Laser;
        } else if ("MAESTROUK".equalsIgnoreCase(brand)) {
            cardScheme = InitiatedTransaction.CardScheme.MasterCard_MaestroUK;
        } else if ("DISCOVER".equalsIgnoreCase(brand)) {
            cardScheme = InitiatedTransaction.CardScheme.Discover;
        }
        return cardScheme;
    }

    /**
     * Prefixes are tested in order and the first match wins, so the longer, specific identifiers
     * must stay ahead of the ten-character family prefixes at the end; for example moving the
     * "A000000003" branch first would turn every Electron, V PAY and PLUS identifier into
     * VISA_VISA.
     */
    public static InitiatedTransaction.CardScheme convertAidToCardScheme(String aid) {
        InitiatedTransaction.CardScheme cardScheme = null;
        if (aid != null) {
            if (aid.startsWith("A0000000031010")) {
                cardScheme = InitiatedTransaction.CardScheme.VISA_VISA;
            } else if (aid.startsWith("A0000000032010")) {
                cardScheme = InitiatedTransaction.CardScheme.VISA_Electron;
            } else if (aid.startsWith("A0000000031020")) {
                cardScheme = InitiatedTransaction.CardScheme.VISA_V_PAY;
            } else if (aid.startsWith("A0000000038010")) {
                cardScheme = InitiatedTransaction.CardScheme.VISA_PLUS;
            } else if (aid.startsWith("A0000000041010")) {
                cardScheme = InitiatedTransaction.CardScheme.MasterCard_MasterCard;
            } else if (aid.startsWith("A0000000049999")) {
                cardScheme = InitiatedTransaction.CardScheme.MasterCard_MasterCard;
            } else if (aid.startsWith("A0000000043060")) {
                cardScheme = InitiatedTransaction.CardScheme.MasterCard_Maestro;
            } else if (aid.startsWith("A0000000046000")) {
                cardScheme = InitiatedTransaction.CardScheme.MasterCard_Cirrus;
            } else if (aid.startsWith("A0000000050001")) {
                cardScheme = InitiatedTransaction.CardScheme.MasterCard_MaestroUK;
            } else if (aid.startsWith("A0000000050002")) {
                cardScheme = InitiatedTransaction.CardScheme.Solo;
            } else if (aid.startsWith("A00000002501")) {
                cardScheme = InitiatedTransaction.CardScheme.AmericanExpress;
            } else if (aid.startsWith("A0000005241010")) {
                cardScheme = InitiatedTransaction.CardScheme.RuPay;
            } else if (aid.startsWith("A0000001523010")) {
                cardScheme = InitiatedTransaction.CardScheme.Discover;
            } else if (aid.startsWith("A0000002771010")) {
                cardScheme = InitiatedTransaction.CardScheme.interac;
            } else if (aid.startsWith("A0000000651010")) {
                cardScheme = InitiatedTransaction.CardScheme.JCB;
            } else if (aid.startsWith("A0000000291010")) {
                cardScheme = InitiatedTransaction.CardScheme.Link;
            } else if (aid.startsWith("A00000001211010")) {
                cardScheme = InitiatedTransaction.CardScheme.Dankort;
            } else if (aid.startsWith("A00000001410001")) {
                cardScheme = InitiatedTransaction.CardScheme.CoGeBan;
            } else if (aid.startsWith("A00000001544442")) {
                cardScheme = InitiatedTransaction.CardScheme.Banrisul;
            } else if (aid.startsWith("A0000003591010028001")) {
                cardScheme = InitiatedTransaction.CardScheme.ZKA;
            } else if (aid.startsWith("A0000000421010")) {
                cardScheme = InitiatedTransaction.CardScheme.CB;
            } else if (aid.startsWith("A000000003")) {
                cardScheme = InitiatedTransaction.CardScheme.VISA_VISA;
            } else if (aid.startsWith("A000000004")) {
                cardScheme = InitiatedTransaction.CardScheme.MasterCard_MasterCard;
            } else if (aid.startsWith("A000000025")) {
                cardScheme = InitiatedTransaction.CardScheme.AmericanExpress;
            }
        }

        // Logged even when the result is null, which covers both a null identifier and an
        // unrecognised one.
        Log.i(TAG, "AID[" + aid + "] converted into Cardscheme[" + cardScheme + "]");
        return cardScheme;
    }

    /**
     * Returns null only for null input; when parsing fails or no faultstring element exists,
     * XmlUtil.getElementValue yields an empty string instead.
     */
    public static String getSoapError(String xml) {
        if (xml == null) {
            return null;
        }
        // parseXml returns Object, hence the cast; a failed parse gives null, which
        // getElementValue treats as "not found".
        Document doc = (Document) XmlUtil.parseXml(xml);
        return XmlUtil.getElementValue(doc, "faultstring");
    }

    /**
     * Only bodies that begin exactly with "<html>" are inspected; anything else, including null,
     * gives null.
     */
    public static String getHtmlError(String xml) {
        if (xml == null) {
            return null;
        }
        if (xml.startsWith("<html>")) {
            if (xml.contains("HTTP Status")) {
                int i = xml.indexOf("HTTP Status");
                // Returns the 15 characters starting at "HTTP Status", e.g. "HTTP Status 404" from
                // a page containing "HTTP Status 404 - Not Found".
                return xml.substring(i, i + 15);
            } else if (xml.contains("<h1>") && xml.contains("</h1>")) {
                // Takes the text between the first "<h1>" (skipping its 4 characters) and the
                // first "</h1>".
                return xml.substring(xml.indexOf("<h1>") + 4, xml.indexOf("</h1>"));
            }
        }
        return null;
    }

    public static String getCondensedString(String str) {
        // Strings of up to 128 characters, and null, are returned unchanged.
        if (str == null || str.length() <= 64 * 2) {
            return str;
        }
        StringBuffer sb = new StringBuffer(str.substring(0, 32));
        // Keeps the first and last 32 characters; for a 200-character string the middle reads "...
        // 136 characters not shown ...", since 200 - 64 = 136.
        sb.append(String.format("... %s characters not shown ...", str.length() - 64));
        sb.append(str.substring(str.length() - 32, str.length()));

        return sb.toString();
    }

    /***
     * Method that returns a price with a discount applied.
     *
     * @param price      is the actual price
     * @param percentage is the discount percentage
     * @return the price minus the discount
     */
    public static long getDiscount(long price, long percentage) {
        // Integer arithmetic truncates the discount: price 999 at 15 percent gives 999 * 15 / 100
        // = 149, so the result is 850.
        return price - (price * percentage / 100);
    }

    /**
     * Matches runs of digits only, so a minus sign is ignored: "-5" yields 5.
     */
    private static final Pattern intPattern = Pattern.compile("(\\d+)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /**
     * extract int from a string, can be used for pin errors and others
     * @param s input string
     * @return the first number in the string, or -1 if there is none
     */
    public static int extractInt(String s) {
        int i = -1;

        // return -1 if null
        if (s != null && !"".equalsIgnoreCase(s)) {
            // Only the first digit run is used, e.g. "PIN wrong, 3 tries left" gives 3.
            Matcher m = intPattern.matcher(s);
            if (m.find()) {
                // got it
                String val = m.group(1);
                try {
                    // A digit run too long for an int makes parseInt throw, which is turned into
                    // -1 just like "no number found".
                    i = Integer.parseInt(val);
                } catch (Exception e) {
                    i = -1;
                }
            }
        }
        // return
        return i;
    }

    /**
     * Returns the text after the first "Exception:" marker (10 characters skipped), keeping any
     * leading space; messages without the marker, and null, come back unchanged.
     */
    public static String extractExceptionMessage(String message) {
        String exceptionMessage = message;

        if (exceptionMessage != null && exceptionMessage.contains("Exception:")) {
            int pos = exceptionMessage.indexOf("Exception:");
            exceptionMessage = exceptionMessage.substring(pos + 10);
        }
        return exceptionMessage;
    }

    /**
     * Null or empty input gives an empty string rather than null.
     */
    public static String listToString(final List<String> input, String separator) {
        if (input == null || input.isEmpty())
            return "";

        String output = new String();
        for (final String st : input) {
            output += st + separator;
        }
        // Drops the final character, which is the trailing separator for a one-character
        // separator: ["a","b"] with "," builds "a,b," and returns "a,b".
        output = output.substring(0, output.length() - 1);
        return output;
    }

    /**
     * Null input gives a one-element list holding an empty string, not an empty list.
     */
    public static List<String> stringToList(final String input, String separator) {
        if (input == null)
            return Arrays.asList("");

        // split treats the separator as a regular expression, so characters like "." or "|" must
        // be escaped; the returned list is fixed-size, so add and remove throw.
        return Arrays.asList(input.split(separator));
    }

    /**
     * Checks if the transaction is in a final state
     *
     * @param state
     * @return true if the transaction is in a final state, false if not
     */
    public static boolean isTransactionFinalState(String state) {
        boolean isFinalState = false;
        try {
            // valueOf throws for null or any name not in TenderStates; the exception is logged and
            // the result stays false, whereas the enum overload treats a null state as final.
            TenderStates tenderState = TenderStates.valueOf(state);
            isFinalState = isTransactionFinalState(tenderState);
        } catch (Exception e) {
            LogDiagnose.e(TAG, "", e, false);
        }
        return isFinalState;
    }

    /**
     * Checks if the transaction is in a final state
     *
     * @param state
     * @return true if the transaction is in a final state, false if not
     */
    public static boolean isTransactionFinalState(TenderStates state) {
        boolean isFinalState = false;
        // Null counts as final, together with the same four states listed by getAllFinalStates.
        if (state == null || TenderStates.APPROVED == state || TenderStates.DECLINED == state || TenderStates.CANCELLED == state
                || TenderStates.ERROR == state) {

            isFinalState = true;
        }
        return isFinalState;
    }

    /**
     * Generates a payment reference of five random letters followed by the current date
     *
     * @param ctx the context
     * @return the generated string
     */
    public static String generatePaymentReference(Context ctx) {
        StringBuilder formatted = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            // Math.random() * 26 lies in [0, 26), so adding 'A' and truncating to char gives one
            // of 'A' to 'Z'.
            formatted.append((char) (Math.random() * 26 + 'A'));
        }
        formatted.append(" ");
        formatted.append(getFormatDateString(ctx));
        return formatted.toString();
    }

    public static String getFormatDateString(Context ctx) {
        Date date = new Date();
        // Uses the device's locale-dependent short date format, so the reference's date part
        // differs between devices.
        return DateFormat.getDateFormat(ctx).format(date);
    }

    /**
     * Any empty or null argument is logged and answered with "0" instead of a computed sum.
     */
    public static String computeCheckSum(String sessionAmount, String currencyCode, String sessionId, String result) {
        if (TextUtils.isEmpty(sessionAmount) || TextUtils.isEmpty(currencyCode) || TextUtils.isEmpty(sessionId)
                || TextUtils.isEmpty(result)) {

            Log.wtf(TAG, "computeCheckSum() called with illegal argument value: " + "amount = [" + sessionAmount + "], currency"
                    + " = [" + currencyCode + "], sessionId = [" + sessionId + "], result = [" + result + "]");
            return "0";
        }

        // Amount digits add their numeric value and the currency and result letters add their
        // alphabet position ('A' = 1); e.g. amount "12", currency "EUR", result "OK" give f = 3 +
        // (5 + 21 + 18) + (15 + 11) = 73.
        long f = 0;
        for (char c : sessionAmount.toCharArray()) {
            f += (c - '0');
        }
        for (char c : (currencyCode + result).toCharArray()) {
            f += (c - '@');
        }
        long g = 0;
        for (char c : sessionId.toCharArray()) {
            int value;
            // The pattern finds a non-digit, so letters count by alphabet position and digits by
            // value; session id "A1" gives g = 1 + 1 = 2, and with f = 73 the checksum is 146 %
            // 100 = 46.
            if (isAlphanumerical(Pattern.compile("\\D+"), String.valueOf(c))) {
                value = c - '@';
            } else {
                value = c - '0';
            }

            g += value;
        }

        // A zero sum is raised to 1 so the product does not always collapse to "0".
        if (g == 0) {
            g = 1;
        }
        return Long.toString(f * g % 100);
    }

    /**
     * Keeps only the digits, e.g. "EUR 12.50" becomes "1250"; null or empty input gives an empty
     * string.
     */
    public static String getValueFromAmount(String amount) {
        String newString = "";
        if (amount != null && amount.length() > 0) {
            newString += amount;
            String regexp = "\\D+"; // non numeric characters

            newString = newString.replaceAll(regexp, ""); // remove non numeric characters
        }
        return newString;
    }

    /**
     * Returns true when the pattern matches anywhere in the text, not only when the whole text
     * matches.
     */
    public static boolean isAlphanumerical(Pattern pt, String txt) {
        Matcher m = pt.matcher(txt);
        return m.find();
    }

    /**
     * Returns an array of the string versions of all possible FinalStates
     *
     * @return String[] containing all FinalStates in String versions
     */
    public static String[] getAllFinalStates() {
        // Lists the same four non-null states that isTransactionFinalState(TenderStates) accepts;
        // keep both in step when states change.
        String[] finalStates = new String[4];
        finalStates[0] = TenderStates.APPROVED.name();
        finalStates[1] = TenderStates.DECLINED.name();
        finalStates[2] = TenderStates.CANCELLED.name();
        finalStates[3] = TenderStates.ERROR.name();

        return finalStates;
    }

    /**
     * Returns an array of the string versions of all possible processingStates
     *
     * @return String[] containing all processingStates in String versions
     */
    public static String[] getAllProcessingStates() {
        String[] finalStates = new String[3];
        finalStates[0] = ProcessingState.InProgress.name();
        finalStates[1] = ProcessingState.Processed.name();
        finalStates[2] = ProcessingState.Reversed.name();

        return finalStates;
    }

    /**
     * Array of processingStates where a technical reversal is allowed
     *
     * @return String array with InProgress only
     */
    public static String[] getTechnicalReversalStates() {
        // A new array is built on each call, so callers may change the result freely.
        String[] tRStates = new String[1];
        tRStates[0] = ProcessingState.InProgress.name();
        return tRStates;
    }


    /**
     * Helper method to run a asynctask on the (correct) thread pool executor
     *
     * @param task the task to run
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void executeTask(AsyncTask<Void, Void, Void> task) {
        // From API level 11 tasks run on the shared pool above; older levels fall back to the
        // platform's default execute.
        if (Build.VERSION.SDK_INT >= 11) {
            task.executeOnExecutor(THREAD_POOL_EXECUTOR, (Void[]) null);
        } else {
            task.execute((Void[]) null);
        }
    }

    /**
     * Copies the payment's description into both reference fields and its amount, PSP reference,
     * tender reference and terminal id into the refund.
     */
    public static RefundData getRefundData(Payment payment) {
        RefundData data = new RefundData();
        data.setReference(payment.getDescription());
        data.setOriginatorsTransactionReference(payment.getDescription());
        data.setModificationAmount(payment.getAmount());
        data.setOriginalReference(payment.getPspReference());
        data.setTenderReference(payment.getTenderReference());

        data.setUniqueTerminalId(payment.getTerminalId());

        // A tid on the payment wins; otherwise the first number in the terminal id is padded to
        // eight digits, e.g. terminal id "P400-123" gives 400 and tid "00000400".
        String tid = null;
        if (!Text.isEmptyOrNull(payment.getTid())) {
            tid = payment.getTid();
        } else {
            // A terminal id with no digits, a null one or one whose number overflows an int gives
            // -1, leaving tid null.
            int uniqueTerminalIdInt = extractInt(payment.getTerminalId());
            if (uniqueTerminalIdInt > -1) {
                tid = String.format(Locale.getDefault(), "%08d", uniqueTerminalIdInt);
            }
        }

        if (!Text.isEmptyOrNull(tid)) {
            data.setTerminalIdentification(tid);
            if (tid.length() == 8) {
                // For an eight-character tid the source id is the number after its first three
                // characters, re-padded to eight digits: "00000400" gives "00400", then 400, then
                // "00000400".
                data.setSrcId(String.format("%08d", extractInt(tid.substring(3))));
            } else {
                data.setSrcId(payment.getTerminalId());
            }
        } else {
            // Without any tid both fields fall back to the raw terminal id.
            data.setTerminalIdentification(payment.getTerminalId());
            data.setSrcId(payment.getTerminalId());
        }
        return data;
    }

    /**
     * Simple list to store log data with no tenderReference
     - data is added to this list by calling logTransaction() with no tenderReference but just the tag and data
     - the data in this list is only stored when logTransaction() is called with a tenderReference
     - in that method, this list will be checked: if it holds data, all the data is stored with the given tenderReference
     */
    private static final List<Pair<String, String>> unbondedMessages = new ArrayList<>(); //Pair: - tag = first element, data = second element

    /**
     * Stores a transaction log line; lines without a tenderReference are kept until one is given
     * Only to be used if the information is tender related
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public synchronized static void logTransaction(String tag, String data, String tenderReference) {
        // Synchronized on the class so buffering and flushing of unbondedMessages cannot
        // interleave between threads.
        if (Text.isEmptyOrNull(tenderReference)) {
            Pair<String, String> lineToSave = new Pair<>(tag, data);
            unbondedMessages.add(lineToSave);
            return;
        } else if (unbondedMessages.size() > 0) {
            //a TenderReference is available: all the unbonded lines can now be stored
            for (Pair<String, String> pair : unbondedMessages) {
                // Buffered lines are stored before the current one, keeping their original order
                // under the newly known reference.
                storeLogTransaction(pair.first, pair.second, tenderReference);
            }
            // Cleared even if storing a line failed, because storeLogTransaction catches its own
            // exceptions; such a line is lost.
            unbondedMessages.clear();
        }
        storeLogTransaction(tag, data, tenderReference);
    }

    /**
     * stores the line in the transaction-log
     *
     * @param tag       the tag of the data
     * @param data        the data to store
     * @param tenderReference the reference for the transaction
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private static void storeLogTransaction(String tag, String data, String tenderReference) {
        try {
            // The terminal id comes from the preferences of the library's context each time a line
            // is stored.
            DevicePreferences devicePrefs = new DevicePreferences(LibraryReal.getLib().getContext());

            // Each event is stamped with the time of storage, so buffered lines carry their flush
            // time, not the time they were logged.
            LogEvent logEvent = new LogEvent().setLogType(LogEvent.LogType.TRANSACTION).setTag(tag).setTenderReference(tenderReference)
                    .setUniqueTerminalId(devicePrefs.getTerminalId()).setTimeStamp(System.currentTimeMillis()).setData(data);

            StoreLogTask logTask = new StoreLogTask();
            // A new task per line, since a task instance is executed only once.
            logTask.execute(logEvent);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * Stores a diagnose-log line
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void logDiagnoses(String data, String eventType, DiagnoseSyncRequest.EventType eventSeverity, boolean includeTerminalId, StackTraceElement element) {
        try {
            // The event type string becomes the tag and the severity is stored as the event type.
            LogEvent logEvent = new LogEvent().setLogType(LogEvent.LogType.DIAGNOSE).setTag(eventType).setEventType(eventSeverity)
                    .setTimeStamp(System.currentTimeMillis())
                    .setData(data);

            // The terminal id is only looked up when asked for, so callers can skip the library
            // context lookup.
            if (includeTerminalId) {
                DevicePreferences devicePrefs = new DevicePreferences(LibraryReal.getLib().getContext());
                logEvent.setUniqueTerminalId(devicePrefs.getTerminalId());
            }

            // With a stack frame, the component records the library and device details, and the
            // frame's file, class, method and line fill the detail and key fields.
            if (element != null) {
                String component = String.format("Android lib version:%s, device [model:%s, version:%s, build:%s]", "1.22.0",
                        Build.MODEL, Build.VERSION.RELEASE, Build.DISPLAY);

                logEvent.setComponent(component)
                        .setComponentDetail(element.getFileName())
                        .setKey1(element.getClassName())
                        .setKey2(element.getMethodName())
                        .setKey3(Integer.toString(element.getLineNumber()));
            }

            StoreLogTask logTask = new StoreLogTask();
            logTask.execute(logEvent);
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * Calculate the CRC value of the PosReceipt object.
     *
     * @param posRegisterReceipt
     * @return the CRC32 of all receipt line values, or 0 if the receipt is null
     */
    public static long calculateChecksumReceipt(Receipt posRegisterReceipt) {
        // A null receipt returns 0, which is also a possible CRC value.
        long crc = 0;

        if (posRegisterReceipt != null) {
            final List<ReceiptLine> allLines = new ArrayList<>();

            // 1. Header
            if (posRegisterReceipt.getHeader() != null) {
                allLines.addAll(posRegisterReceipt.getHeader());
            }

            // 2. Content
            if (posRegisterReceipt.getContent() != null) {
                allLines.addAll(posRegisterReceipt.getContent());
            }

            // 3. Footer
            if (posRegisterReceipt.getFooter() != null) {
                allLines.addAll(posRegisterReceipt.getFooter());
            }

            StringBuffer line = new StringBuffer();
            // Values are concatenated with no separator in header, content, footer order; a null
            // value appends "null", and moving text between lines can leave the checksum
            // unchanged.
            for (ReceiptLine receiptline : allLines) {
                line.append(receiptline.getValue());
            }

            // Create CRC32 object to calculate CRC32 check sum of input.
            final CRC32 check = new CRC32();
            // getBytes() uses the platform default charset, so the checksum depends on it for
            // non-ASCII text.
            check.update(line.toString().getBytes());

            crc = check.getValue();
        }
        return crc;
    }

    public static String getUTCFormatDateString() {
        String timeStamp;
        // The 'Z' is a literal; it is correct only because the time zone is set to UTC on the next
        // line.
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
        date.setTimeZone(TimeZone.getTimeZone("UTC"));
        timeStamp = date.format(new Date());
        return timeStamp;
    }

    public static String toUnsignedStr(Byte signedByte) {
        return signedByte != null ? String.valueOf(toUnsignedInt(signedByte)) : null;
    }

    public static int toUnsignedInt(byte signedByte) {
        // Masking with 0xFF drops the sign extension, e.g. byte -1 becomes 255.
        return signedByte & 0xFF;
    }
}
