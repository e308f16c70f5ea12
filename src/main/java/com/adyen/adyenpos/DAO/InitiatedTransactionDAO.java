/*
 * Saves and reads the rows of the payment table through one shared instance of the class.
 * storePayment turns the fields of an InitiatedTransaction into column values, skipping nulls. It
 * then tries an update of the row with the same tender reference and inserts only when no row
 * matched. Every read goes through retrieve, which queries a fixed eleven-column projection
 * ordered by KEY_PID and turns each row into a Payment. Writes use the DbAdapter for WRITE and
 * reads the one for READ, and both are looked up again on each call.
 */
package com.adyen.adyenpos.DAO;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.adyen.adyenpos.DAO.util.ColumnNames;
import com.adyen.adyenpos.DAO.util.DatabaseOperationsEnum;
import com.adyen.adyenpos.DAO.util.TableNames;
import com.adyen.library.Payment;
import com.adyen.services.common.Amount;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The payments started through the library (table payment), one row per tender reference.
 */
public class InitiatedTransactionDAO {

    private static final String TAG = "adyen-lib-" + InitiatedTransactionDAO.class.getSimpleName();
    /**
     * Created lazily by getInstance and then shared by all callers.
     */
    private static InitiatedTransactionDAO instance;

    /**
     * Projection for retrieve: the position of each name here is the cursor index read there, from
     * 0 (terminal id) to 10 (transaction type), so adding or moving a column means changing those
     * indices too.
     */
    private final static String[] columns = new String[]{
            ColumnNames.KEY_TERMINAL_ID.getColumnName(),
            ColumnNames.KEY_TID.getColumnName(),
            ColumnNames.KEY_MERCHANT_REFERENCE.getColumnName(),
            ColumnNames.KEY_TENDER_REFERENCE.getColumnName(),
            ColumnNames.KEY_PSP_REFERENCE.getColumnName(),
            ColumnNames.KEY_PSP_AUTH_CODE.getColumnName(),
            ColumnNames.KEY_AMOUNT.getColumnName(),
            ColumnNames.KEY_CURRENCY.getColumnName(),
            ColumnNames.KEY_STATE.getColumnName(),
            ColumnNames.KEY_PROCESSING_STATE.getColumnName(),
            ColumnNames.KEY_TRANSACTION_TYPE.getColumnName()
    };

    /**
     * Protected, so code outside this package and its subclasses gets the object only through
     * getInstance.
     */
    protected InitiatedTransactionDAO() {
        // Disallow instantiation through constructor
    }

    /**
     * Static synchronized, so the class lock makes concurrent first calls create a single
     * instance.
     */
    public synchronized static InitiatedTransactionDAO getInstance() {
        if (instance == null) {
            instance = new InitiatedTransactionDAO();
        }
        return instance;
    }

    /**
     * Null values are left out of the ContentValues, so on an update the stored column keeps its
     * old value instead of being cleared.
     */
    private static void put(ContentValues values, ColumnNames column, String value) {
        if (value != null) {
            values.put(column.getColumnName(), value);
        }
    }

    /**
     * Value and currency are written together or not at all; the value is kept as decimal text (an
     * Amount of 1250 is stored as "1250"), which retrieve reads back with Long.parseLong.
     */
    private static void put(ContentValues values, ColumnNames valueColumn, ColumnNames currencyColumn, Amount amount) {
        if (amount != null) {
            values.put(valueColumn.getColumnName(), Long.toString(amount.getValue()));
            values.put(currencyColumn.getColumnName(), amount.getCurrency());
        }
    }

    /**
     * The fixed pattern, UTC and Locale.US make the text independent of the device's zone and
     * language. A new formatter is made per call because SimpleDateFormat is not thread-safe. Null
     * in gives null out, which put then skips.
     */
    private static String timestamp(Date date) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /**
     * Stores the payment: the row of its tender reference gets the values given (the others stay), or a new row
     * is added.
     */
    public boolean storePayment(InitiatedTransaction t) {
        ContentValues values = new ContentValues();
        put(values, ColumnNames.KEY_TERMINAL_ID, t.getTerminalId());
        put(values, ColumnNames.KEY_TID, t.getTid());
        put(values, ColumnNames.KEY_MERCHANT_REFERENCE, t.getMerchantReference());
        put(values, ColumnNames.KEY_SHOPPER_REFERENCE, t.getShopperReference());
        put(values, ColumnNames.KEY_TENDER_REFERENCE, t.getTenderReference());
        put(values, ColumnNames.KEY_REQUEST_REFERENCE, t.getRequestReference());
        put(values, ColumnNames.KEY_TRANSACTION_TYPE, t.getTransactionType());
        put(values, ColumnNames.KEY_SHOPPER_EMAIL, t.getShopperEmail());
        put(values, ColumnNames.KEY_AMOUNT, ColumnNames.KEY_CURRENCY, t.getAmount());
        put(values, ColumnNames.KEY_ADJUSTED_AMOUNT, ColumnNames.KEY_ADJUSTED_CURRENCY, t.getAdjustedAmount());
        put(values, ColumnNames.KEY_GRATUITY_AMOUNT, ColumnNames.KEY_GRATUITY_CURRENCY, t.getGratuityAmount());
        put(values, ColumnNames.KEY_AUTHORISED_AMOUNT, ColumnNames.KEY_AUTHORISED_CURRENCY, t.getAuthorisedAmount());
        put(values, ColumnNames.KEY_CARD_NUMBER, t.getCardNumber());
        put(values, ColumnNames.KEY_CARD_HOLDER_NAME, t.getCardholderName());
        put(values, ColumnNames.KEY_CARD_EXPIRY_MONTH, t.getCardExpiryMonth());
        put(values, ColumnNames.KEY_CARD_EXPIRY_YEAR, t.getCardExpiryYear());
        put(values, ColumnNames.KEY_AID, t.getAID());
        put(values, ColumnNames.KEY_APPLICATION_PREFERED_NAME, t.getApplicationPreferredName());
        // Stored as the enum's ordinal, so reordering the constants of that enum changes what
        // stored rows mean.
        if (t.getCardScheme() != null) {
            values.put(ColumnNames.KEY_CARD_SCHEME.getColumnName(), t.getCardScheme().ordinal());
        }
        put(values, ColumnNames.KEY_CARD_TYPE, t.getCardType());
        if (t.getSignatureData() != null) {
            // The signature bytes become a single Base64 line, because NO_WRAP adds no line
            // breaks.
            values.put(ColumnNames.KEY_SIGNATURE.getColumnName(), android.util.Base64.encodeToString(t.getSignatureData(), android.util.Base64.NO_WRAP));
        }
        put(values, ColumnNames.KEY_PSP_REFERENCE, t.getPspReference());
        put(values, ColumnNames.KEY_POS_RESULT_CODE, t.getPspStatus());
        put(values, ColumnNames.KEY_PSP_AUTH_CODE, t.getPspAuthCode());
        put(values, ColumnNames.KEY_DATE_STARTED, timestamp(t.getDateStarted()));
        put(values, ColumnNames.KEY_DATE_SUBMITTED, timestamp(t.getDateSubmitted()));
        if (t.getLatitude() != null) {
            values.put(ColumnNames.KEY_LATITUDE.getColumnName(), t.getLatitude());
        }
        if (t.getLongitude() != null) {
            values.put(ColumnNames.KEY_LONGITUDE.getColumnName(), t.getLongitude());
        }
        if (t.getSwipeKSN() != null) {
            values.put(ColumnNames.KEY_SWIPE_KSN.getColumnName(), t.getSwipeKSN());
        }
        if (t.getSwipeTrack1Encrypted() != null) {
            values.put(ColumnNames.KEY_SWIPE_TRACK_1.getColumnName(), t.getSwipeTrack1Encrypted());
        }
        if (t.getSwipeTrack2Encrypted() != null) {
            values.put(ColumnNames.KEY_SWIPE_TRACK_2.getColumnName(), t.getSwipeTrack2Encrypted());
        }
        put(values, ColumnNames.KEY_STATE, t.getStatus());
        // Unlike the fields above, the tax percentage is written on every call, so an update
        // always overwrites it, even with 0.
        values.put(ColumnNames.KEY_TAX_PERCENTAGE.getColumnName(), Integer.toString(t.getTaxPercentage()));
        put(values, ColumnNames.KEY_ERRORS, t.getErrors());
        put(values, ColumnNames.KEY_REFUSAL_REASON, t.getRefusalReason());
        put(values, ColumnNames.KEY_PROCESSING_STATE, t.getProcessingState());
        try {
            DbAdapter db = DbAdapter.database(DatabaseOperationsEnum.WRITE.getOperationName());
            // The update count decides the path; a null tender reference is matched as the empty
            // string, and the same values serve both the update and the insert.
            int updated = db.update(TableNames.KEY_DATABASE_TABLE_PAYMENT.getTableName(), values,
                    ColumnNames.KEY_TENDER_REFERENCE.getColumnName() + " =?",
                    new String[]{t.getTenderReference() == null ? "" : t.getTenderReference()});
            // No row had this tender reference, so the values become a new row; insertOrThrow
            // reports a failure as an SQLException instead of returning -1.
            if (updated == 0) {
                db.insertOrThrow(TableNames.KEY_DATABASE_TABLE_PAYMENT.getTableName(), null, values);
            }
        } catch (SQLException sqle) {
            // Only SQLException is caught; it is logged and turned into false.
            Log.e(TAG, "store payment failed: ", sqle);
            return false;
        }
        return true;
    }

    public List<Payment> retrieveAllPayments() {
        // Null selection and args select every row, newest KEY_PID first.
        return retrieve(null, null, false);
    }

    public Payment retrievePaymentByTenderReference(String tenderReference) {
        List<Payment> payments = retrieve(ColumnNames.KEY_TENDER_REFERENCE.getColumnName() + " =?",
                new String[]{tenderReference == null ? "" : tenderReference}, false);
        // Rows come in descending KEY_PID order, so the first match is the one with the highest
        // KEY_PID; the result is null when nothing matched.
        return payments.isEmpty() ? null : payments.get(0);
    }

    public Payment retrievePaymentByPspReference(String pspReference) {
        List<Payment> payments = retrieve(ColumnNames.KEY_PSP_REFERENCE.getColumnName() + " =?",
                new String[]{pspReference == null ? "" : pspReference}, false);
        return payments.isEmpty() ? null : payments.get(0);
    }

    /**
     * @return the payments in one of the tender states given (newest first)
     */
    public List<Payment> retrievePaymentsByStates(String[] states) {
        // The states array is used twice: its length sets the number of placeholders, and its
        // entries are bound to them.
        return retrieve(in(ColumnNames.KEY_STATE, states), states, false);
    }

    /**
     * @param oldestFirst order of the list (by the start of the payment)
     * @return the payments in one of the processing states given
     */
    public List<Payment> retrievePaymentsByProcessingStates(String[] processingStates, boolean oldestFirst) {
        return retrieve(in(ColumnNames.KEY_PROCESSING_STATE, processingStates), processingStates, oldestFirst);
    }

    /**
     * Builds one placeholder per value, e.g. three values give "<column> in (?,?,?)", so the
     * values are bound as arguments and never pasted into the SQL.
     */
    private static String in(ColumnNames column, String[] values) {
        StringBuilder sb = new StringBuilder(column.getColumnName()).append(" in (");
        for (int i = 0; i < values.length; i++) {
            sb.append(i == 0 ? "?" : ",?");
        }
        return sb.append(")").toString();
    }

    /**
     * A null selection means all rows; oldestFirst only switches the KEY_PID sort between
     * ascending and descending.
     */
    private List<Payment> retrieve(String selection, String[] args, boolean oldestFirst) {
        List<Payment> payments = new ArrayList<Payment>();
        Cursor cur = DbAdapter.database(DatabaseOperationsEnum.READ.getOperationName())
                .query(TableNames.KEY_DATABASE_TABLE_PAYMENT.getTableName(), columns, selection, args, null, null,
                        ColumnNames.KEY_PID.getColumnName() + (oldestFirst ? " asc" : " desc"));
        if (cur == null) {
            // A null cursor gives an empty list, so callers never get null.
            return payments;
        }
        while (cur.moveToNext()) {
            Payment payment = new Payment();
            payment.setTerminalId(cur.getString(0));
            payment.setTid(cur.getString(1));
            payment.setDescription(cur.getString(2));
            payment.setTenderReference(cur.getString(3));
            payment.setPspReference(cur.getString(4));
            payment.setAuthorisationCode(cur.getString(5));
            // The amount is kept as text. A value that is not a number is logged and left unset,
            // while the rest of the row is still returned. The currency is read only when a value
            // exists.
            String value = cur.getString(6);
            if (value != null) {
                try {
                    payment.setAmount(new Amount(Long.parseLong(value), cur.getString(7)));
                } catch (NumberFormatException e) {
                    Log.w(TAG, "amount not readable: " + value);
                }
            }
            payment.setStatus(cur.getString(8));
            payment.setProcessingState(cur.getString(9));
            payment.setTransactionType(cur.getString(10));
            payments.add(payment);
        }
        // The cursor is closed through the READ adapter once all rows are copied.
        DbAdapter.database(DatabaseOperationsEnum.READ.getOperationName()).close(cur);
        return payments;
    }
}
