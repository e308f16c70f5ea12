/*
 * Saves and reads refunds in the refund table through one shared instance. storeRefund inserts a
 * RefundData that has no positive id and writes the new row id back into it. A later store of the
 * same object then updates that row by KEY_PID instead of adding another. retrieveRefundsByStatus
 * returns the refunds of one status in KEY_PID order; statuses are stored as enum names and read
 * back with valueOf.
 */
package com.adyen.adyenpos.DAO;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.adyen.adyenpos.DAO.util.ColumnNames;
import com.adyen.adyenpos.DAO.util.DatabaseOperationsEnum;
import com.adyen.adyenpos.DAO.util.TableNames;
import com.adyen.adyenpos.modificationapi.RefundData;
import com.adyen.services.common.Amount;

import java.util.ArrayList;
import java.util.List;

/**
 * The refunds scheduled by the library (table refund): PENDING until the back office accepted them.
 */
public class RefundDAO {

    private static final String TAG = "adyen-lib-" + RefundDAO.class.getSimpleName();
    private static RefundDAO instance;

    /**
     * Positions match the cursor indices in retrieveRefundsByStatus; KEY_PID comes first so the
     * row id can be put back into each RefundData.
     */
    private final static String[] columns = new String[]{
            ColumnNames.KEY_PID.getColumnName(),
            ColumnNames.KEY_TENDER_REFERENCE.getColumnName(),
            ColumnNames.KEY_PSP_REFERENCE.getColumnName(),
            ColumnNames.KEY_REFUND_REFERENCE.getColumnName(),
            ColumnNames.KEY_MODIFICATION_AMOUNT.getColumnName(),
            ColumnNames.KEY_MODIFICATION_CURRENCY.getColumnName(),
            ColumnNames.KEY_REFUND_STATUS.getColumnName()
    };

    protected RefundDAO() {
        // Disallow instantiation through constructor
    }

    public synchronized static RefundDAO getInstance() {
        if (instance == null) {
            instance = new RefundDAO();
        }
        return instance;
    }

    /**
     * Stores a new refund, or the new state of a stored one (id set).
     */
    public boolean storeRefund(RefundData refund) {
        ContentValues values = new ContentValues();
        values.put(ColumnNames.KEY_TENDER_REFERENCE.getColumnName(), refund.getTenderReference());
        values.put(ColumnNames.KEY_PSP_REFERENCE.getColumnName(), refund.getOriginalReference());
        values.put(ColumnNames.KEY_REFUND_REFERENCE.getColumnName(), refund.getReference());
        if (refund.getModificationAmount() != null) {
            // The amount value is stored as decimal text beside its currency; both are left out
            // when the refund has no amount.
            values.put(ColumnNames.KEY_MODIFICATION_AMOUNT.getColumnName(), Long.toString(refund.getModificationAmount().getValue()));
            values.put(ColumnNames.KEY_MODIFICATION_CURRENCY.getColumnName(), refund.getModificationAmount().getCurrency());
        }
        // A null status is stored as PENDING. The enum's name is what gets written, so renaming a
        // constant would make valueOf fail on older rows.
        values.put(ColumnNames.KEY_REFUND_STATUS.getColumnName(),
                (refund.getStatus() == null ? RefundData.Status.PENDING : refund.getStatus()).name());
        try {
            DbAdapter db = DbAdapter.database(DatabaseOperationsEnum.WRITE.getOperationName());
            // An id above 0 means the refund was stored before. The update's row count is not
            // checked, so an id with no row changes nothing and the method still returns true.
            if (refund.getId() > 0) {
                db.update(TableNames.KEY_DATABASE_TABLE_REFUND.getTableName(), values,
                        ColumnNames.KEY_PID.getColumnName() + " =?", new String[]{Integer.toString(refund.getId())});
            } else {
                // The new row id comes back as a long and is narrowed to int to fit the id of
                // RefundData.
                refund.setId((int) db.insertOrThrow(TableNames.KEY_DATABASE_TABLE_REFUND.getTableName(), null, values));
            }
        } catch (SQLException sqle) {
            Log.e(TAG, "store refund failed: ", sqle);
            return false;
        }
        return true;
    }

    /**
     * @return the refunds in that state, or null when there are none
     */
    public List<RefundData> retrieveRefundsByStatus(RefundData.Status status) {
        // Selects on the status name, in ascending KEY_PID order.
        Cursor cur = DbAdapter.database(DatabaseOperationsEnum.READ.getOperationName())
                .query(TableNames.KEY_DATABASE_TABLE_REFUND.getTableName(), columns,
                        ColumnNames.KEY_REFUND_STATUS.getColumnName() + " =?", new String[]{status.name()}, null, null,
                        ColumnNames.KEY_PID.getColumnName());
        // A null cursor gives null, the same result as no matching rows.
        if (cur == null) {
            return null;
        }
        List<RefundData> refunds = new ArrayList<RefundData>();
        while (cur.moveToNext()) {
            RefundData refund = new RefundData();
            refund.setId(cur.getInt(0));
            refund.setTenderReference(cur.getString(1));
            refund.setOriginalReference(cur.getString(2));
            refund.setReference(cur.getString(3));
            String value = cur.getString(4);
            if (value != null) {
                // The value text is parsed back with Long.parseLong and paired with the currency
                // column.
                refund.setModificationAmount(new Amount(Long.parseLong(value), cur.getString(5)));
            }
            refund.setStatus(RefundData.Status.valueOf(cur.getString(6)));
            refunds.add(refund);
        }
        DbAdapter.database(DatabaseOperationsEnum.READ.getOperationName()).close(cur);
        // An empty result is turned into null, so callers must test for null rather than for an
        // empty list.
        return refunds.isEmpty() ? null : refunds;
    }
}
