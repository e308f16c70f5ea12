/*
 * Persists log events to the log table, reads them back as LogEvent objects, and deletes them by
 * several filters. Every write and query goes through the DbAdapter handle obtained by operation
 * name. Each retrieve method builds a selection plus positional arguments and hands its cursor to
 * one private mapper that turns rows into events and closes the cursor. Log and event types are
 * written as enum names and read back with valueOf, so the two directions must stay in step. A
 * single shared instance is handed out by getInstance.
 */
package com.adyen.adyenpos.DAO;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.adyen.adyenpos.DAO.util.ColumnNames;
import com.adyen.adyenpos.DAO.util.DatabaseOperationsEnum;
import com.adyen.adyenpos.DAO.util.TableNames;
import com.adyen.library.LogEvent;
import com.adyen.posregister.TenderStates;
import com.adyen.services.posregistersync.DiagnoseSyncRequest;
import com.adyen.util.Text;

import java.util.ArrayList;
import java.util.List;

public class LogDAO {

	private static final String TAG = "adyen-lib-" + LogDAO.class.getSimpleName();
	private static LogDAO instance;

    /**
     * Projection shared by every query here; the private cursor mapper looks up each of these
     * columns with getColumnIndexOrThrow, so removing one here makes that lookup throw.
     */
    private final static String[] columns = new String[] {
            ColumnNames.KEY_UNIQUE_TERMINAL_ID.getColumnName(),
            ColumnNames.KEY_TENDER_REFERENCE.getColumnName(),
            ColumnNames.KEY_LOG_TYPE.getColumnName(),
            ColumnNames.KEY_LOG_TAG.getColumnName(),
            ColumnNames.KEY_LOG_EVENT_TYPE.getColumnName(),
            ColumnNames.KEY_LOG_TIMESTAMP.getColumnName(),
            ColumnNames.KEY_LOG_COMPONENT.getColumnName(),
            ColumnNames.KEY_LOG_COMPONENT_DETAIL.getColumnName(),
            ColumnNames.KEY_LOG_KEY1.getColumnName(),
            ColumnNames.KEY_LOG_KEY2.getColumnName(),
            ColumnNames.KEY_LOG_KEY3.getColumnName(),
            ColumnNames.KEY_LOG_DATA.getColumnName()
    };

	protected LogDAO() {
		// Disallow instantiation through constructor
	}

	/**
	 * Lazily creates the single shared instance; the method is synchronized, so concurrent first
	 * calls still produce only one object.
	 */
	public synchronized static LogDAO getInstance() {
		if (instance == null) {
			instance = new LogDAO();
		}
		return instance;
	}


	/**
	 * Builds one row from the event and inserts it, returning true on success and false when the
	 * insert throws SQLException. Fields that are null are put as nulls, except the three handled
	 * conditionally below.
	 */
	public boolean storeTransactionLog(LogEvent event) {

		ContentValues initialValues = new ContentValues();

		// The terminal id is left out of the row entirely when it is null or empty, so the column
		// keeps whatever the table gives it by default.
		if (!Text.isEmptyOrNull(event.getUniqueTerminalId())) {
            initialValues.put(ColumnNames.KEY_UNIQUE_TERMINAL_ID.getColumnName(),
                    event.getUniqueTerminalId());
        }

		initialValues.put(ColumnNames.KEY_TENDER_REFERENCE.getColumnName(),
				event.getTenderReference());
		initialValues.put(ColumnNames.KEY_LOG_TAG.getColumnName(),
				event.getTag());

        // Enums are stored by name(), which the cursor mapper later turns back with valueOf;
        // renaming a constant orphans older rows.
        if (event.getLogType() != null) {
            initialValues.put(ColumnNames.KEY_LOG_TYPE.getColumnName(),
                    event.getLogType().name());
        }

        if (event.getEventType() != null) {
            initialValues.put(ColumnNames.KEY_LOG_EVENT_TYPE.getColumnName(),
                    event.getEventType().name());
        }

        initialValues.put(ColumnNames.KEY_LOG_TIMESTAMP.getColumnName(),
                event.getTimeStamp());
        initialValues.put(ColumnNames.KEY_LOG_COMPONENT.getColumnName(),
                event.getComponent());
        initialValues.put(ColumnNames.KEY_LOG_COMPONENT_DETAIL.getColumnName(),
                event.getComponentDetail());
        initialValues.put(ColumnNames.KEY_LOG_KEY1.getColumnName(),
                event.getKey1());
        initialValues.put(ColumnNames.KEY_LOG_KEY2.getColumnName(),
                event.getKey2());
        initialValues.put(ColumnNames.KEY_LOG_KEY3.getColumnName(),
                event.getKey3());
        initialValues.put(ColumnNames.KEY_LOG_DATA.getColumnName(),
                event.getData());

		// insertOrThrow raises SQLException instead of returning -1, which is what lets the catch
		// below report failure as false.
		try {
			DbAdapter
					.database(DatabaseOperationsEnum.WRITE.getOperationName())
					.insertOrThrow(TableNames.KEY_DATABASE_TABLE_LOG.getTableName(), null,
							initialValues);
			DbAdapter.database(DatabaseOperationsEnum.WRITE.getOperationName()).close();
		} catch (SQLException sqle) {
			Log.e(TAG, "store refund failed: ", sqle);
			return false;
		}

		return true;
	}

    /*
            Retrieve log events
         */

	public List<LogEvent> retrieveLogEventsByTenderReference(String tenderReference, String logType) {
	    // A null amount means the query gets no LIMIT, so all matching rows are returned.
	    return retrieveLogEventsByTenderReference(tenderReference, logType, null);
    }

    public List<LogEvent> retrieveLogEvents(String logType) {
        // Delegates with a null amount, so every event of this log type is returned.
        return retrieveLogEvents(logType, null);
    }

    /**
     * Selects rows of one log type, ordered by timestamp with SQLite's default ascending order.
     * The amount becomes the LIMIT text, e.g. 10 gives at most the 10 oldest matches; null gives
     * no limit. The selection, ordering and limit handling match retrieveLogEventsByLogType.
     */
    public List<LogEvent> retrieveLogEvents(String logType, Integer amount) {
        Cursor cursor = DbAdapter
                .database(DatabaseOperationsEnum.READ.getOperationName())
                .query(
                        false,
                        TableNames.KEY_DATABASE_TABLE_LOG.getTableName(),
                        columns,
                        String.format("%s =?", ColumnNames.KEY_LOG_TYPE.getColumnName()),
                        new String[]{logType},
                        null,
                        null,
                        ColumnNames.KEY_LOG_TIMESTAMP.getColumnName(),
                        amount != null ? amount.toString() : null);
        return retrieveLogEvents(cursor);
    }

    /**
     * Same as the type-only query, but both the tender reference and the log type must match;
     * arguments are bound in that order to the two placeholders.
     */
    public List<LogEvent> retrieveLogEventsByTenderReference(String tenderReference, String logType, Integer amount) {
        Cursor cursor = DbAdapter
                .database(DatabaseOperationsEnum.READ.getOperationName())
                .query(
                        false,
                        TableNames.KEY_DATABASE_TABLE_LOG.getTableName(),
                        columns,
                        String.format("%s =? and %s =?",
                                ColumnNames.KEY_TENDER_REFERENCE.getColumnName(),
                                ColumnNames.KEY_LOG_TYPE.getColumnName()),
                        new String[]{tenderReference, logType},
                        null,
                        null,
                        ColumnNames.KEY_LOG_TIMESTAMP.getColumnName(),
                        amount != null ? amount.toString() : null);
        return retrieveLogEvents(cursor);
    }

    /**
     * Matches on unique terminal id and log type. Rows stored without a terminal id have no value
     * to compare, so a plain equality never selects them.
     */
    public List<LogEvent> retrieveLogEventsByUniqueTerminalId(String uniqueTerminalId, String logType, Integer amount) {
        Cursor cursor = DbAdapter
                .database(DatabaseOperationsEnum.READ.getOperationName())
                .query(
                        false,
                        TableNames.KEY_DATABASE_TABLE_LOG.getTableName(),
                        columns,
                        String.format("%s =? and %s =?",
                                ColumnNames.KEY_UNIQUE_TERMINAL_ID.getColumnName(),
                                ColumnNames.KEY_LOG_TYPE.getColumnName()),
                        new String[]{uniqueTerminalId, logType},
                        null,
                        null,
                        ColumnNames.KEY_LOG_TIMESTAMP.getColumnName(),
                        amount != null ? amount.toString() : null);
        return retrieveLogEvents(cursor);
    }

    /**
     * Returns the oldest events of one log type, up to amount rows when amount is non-null.
     */
    public List<LogEvent> retrieveLogEventsByLogType(String logType, Integer amount) {
        Cursor cursor = DbAdapter
                .database(DatabaseOperationsEnum.READ.getOperationName())
                .query(
                        false,
                        TableNames.KEY_DATABASE_TABLE_LOG.getTableName(),
                        columns,
                        String.format("%s =?", ColumnNames.KEY_LOG_TYPE.getColumnName()),
                        new String[]{logType},
                        null,
                        null,
                        ColumnNames.KEY_LOG_TIMESTAMP.getColumnName(),
                        amount != null ? amount.toString() : null);
        return retrieveLogEvents(cursor);
    }

	/**
	 * Walks the cursor from the first row, building one LogEvent per row, and returns the list; an
	 * empty cursor yields an empty list. An IllegalStateException while reading is logged and the
	 * events gathered so far are still returned.
	 */
	private List<LogEvent> retrieveLogEvents(Cursor cursor) {

		List<LogEvent> result = new ArrayList<LogEvent>();

		try {
			if (cursor.moveToFirst()) {
				do {

					LogEvent event = new LogEvent()
                            .setTag(cursor.getString(cursor.getColumnIndexOrThrow(ColumnNames.KEY_LOG_TAG.getColumnName())))
						    .setUniqueTerminalId(cursor.getString(cursor.getColumnIndexOrThrow(ColumnNames.KEY_UNIQUE_TERMINAL_ID.getColumnName())))
                            .setTenderReference(cursor.getString(cursor.getColumnIndexOrThrow(ColumnNames.KEY_TENDER_REFERENCE.getColumnName())))
                            .setTimeStamp(cursor.getLong(cursor.getColumnIndexOrThrow(ColumnNames.KEY_LOG_TIMESTAMP.getColumnName())))
                            .setComponent(cursor.getString(cursor.getColumnIndexOrThrow(ColumnNames.KEY_LOG_COMPONENT.getColumnName())))
                            .setComponentDetail(cursor.getString(cursor.getColumnIndexOrThrow(ColumnNames.KEY_LOG_COMPONENT_DETAIL.getColumnName())))
                            .setKey1(cursor.getString(cursor.getColumnIndexOrThrow(ColumnNames.KEY_LOG_KEY1.getColumnName())))
                            .setKey2(cursor.getString(cursor.getColumnIndexOrThrow(ColumnNames.KEY_LOG_KEY2.getColumnName())))
                            .setKey3(cursor.getString(cursor.getColumnIndexOrThrow(ColumnNames.KEY_LOG_KEY3.getColumnName())))
                            .setData(cursor.getString(cursor.getColumnIndexOrThrow(ColumnNames.KEY_LOG_DATA.getColumnName())));

                    // Log and event types are set only when the stored text is non-empty; valueOf
                    // needs that text to be an exact constant name, as written by
                    // storeTransactionLog.
                    String logTypeName = cursor.getString(cursor.getColumnIndexOrThrow(ColumnNames.KEY_LOG_TYPE.getColumnName()));
					if (!Text.isEmptyOrNull(logTypeName)) {
						LogEvent.LogType logType = LogEvent.LogType.valueOf(logTypeName);
						event.setLogType(logType);
					}

                    String eventTypeName = cursor.getString(cursor.getColumnIndexOrThrow(ColumnNames.KEY_LOG_EVENT_TYPE.getColumnName()));
					if (!Text.isEmptyOrNull(eventTypeName)) {
						DiagnoseSyncRequest.EventType eventType = DiagnoseSyncRequest.EventType.valueOf(eventTypeName);
						event.setEventType(eventType);
					}

					result.add(event);

				} while (cursor.moveToNext());
			}
		} catch (IllegalStateException e) {
			// Only IllegalStateException is handled here; the partial list is kept and the cursor
			// is still closed below.
			Log.e(TAG, "Failed to retrieve log events", e);
		}

        // The cursor is closed through the adapter's write handle even though it came from a read
        // query.
        DbAdapter.database(DatabaseOperationsEnum.WRITE.getOperationName()).close(cursor);

		return result;
	}

    /*
        Delete log events
     */

    public int deleteLogEventsNonErrorTransactions() {

        // Transaction logs whose tender is unknown or in a final state (approved, declined, cancelled)
        String transactionLogFilterWhereClause =
                String.format("%s = ? and (%s not in (select %s from %s) OR %s in (select %s from %s where %s in (?,?,?)))",
                        ColumnNames.KEY_LOG_TYPE.getColumnName(),
                        ColumnNames.KEY_TENDER_REFERENCE.getColumnName(),
                        ColumnNames.KEY_TENDER_REFERENCE.getColumnName(),
                        TableNames.KEY_DATABASE_TABLE_PAYMENT.getTableName(),
                        ColumnNames.KEY_TENDER_REFERENCE.getColumnName(),
                        ColumnNames.KEY_TENDER_REFERENCE.getColumnName(),
                        TableNames.KEY_DATABASE_TABLE_PAYMENT.getTableName(),
                        ColumnNames.KEY_STATE.getColumnName());
        // Arguments follow the placeholder order: first the log type for the outer "= ?", then the
        // three tender states for the "in (?,?,?)". For example, a TRANSACTION log whose tender
        // reference has a payment row in state APPROVED is deleted, as is one whose reference has
        // no payment row at all; one whose payment is in any other state is kept.
        String[] transactionLogFilterArgs = {LogEvent.LogType.TRANSACTION.name(),
                TenderStates.APPROVED.name(),
                TenderStates.DECLINED.name(),
                TenderStates.CANCELLED.name()};

        // Returns the number of rows the delete reports as removed.
        return DbAdapter
                .database(DatabaseOperationsEnum.WRITE.getOperationName())
                .delete(TableNames.KEY_DATABASE_TABLE_LOG.getTableName(),
                        transactionLogFilterWhereClause,
                        transactionLogFilterArgs);
    }

	/**
	 * Removes rows matching both tender reference and log type and returns how many were removed.
	 */
	public int deleteLogEventsByTenderReference(String tenderReference, String logType) {
		return DbAdapter
				.database(DatabaseOperationsEnum.WRITE.getOperationName())
				.delete(TableNames.KEY_DATABASE_TABLE_LOG.getTableName(),
						String.format("%s =? and %s =?",
                                ColumnNames.KEY_TENDER_REFERENCE.getColumnName(),
                                ColumnNames.KEY_LOG_TYPE.getColumnName()),
						new String[] { tenderReference, logType });
	}

	/**
	 * Removes rows whose timestamp equals the given value exactly; the Long is unboxed by
	 * Long.toString, so it must not be null.
	 */
	public int deleteLogEventsByTimestamp(Long timestamp, String logType) {
		return DbAdapter
				.database(DatabaseOperationsEnum.WRITE.getOperationName())
				.delete(TableNames.KEY_DATABASE_TABLE_LOG.getTableName(),
						String.format("%s =? and %s =?",
                                ColumnNames.KEY_LOG_TIMESTAMP.getColumnName(),
                                ColumnNames.KEY_LOG_TYPE.getColumnName()),
						new String[] { Long.toString(timestamp), logType });
	}

	/**
	 * Removes rows of this log type strictly older than the timestamp; a row stamped exactly at
	 * the cutoff stays.
	 */
	public int deleteOldLogEvents(Long timestamp, String logType) {
		return DbAdapter
				.database(DatabaseOperationsEnum.WRITE.getOperationName())
				.delete(TableNames.KEY_DATABASE_TABLE_LOG.getTableName(),
						String.format("%s < ? and %s =?",
								ColumnNames.KEY_LOG_TIMESTAMP.getColumnName(),
								ColumnNames.KEY_LOG_TYPE.getColumnName()),
						new String[] { Long.toString(timestamp), logType });
	}

    /**
     * Returns one equality term and, as a side effect, appends its value to args, so the terms
     * must be built in the same order as their placeholders appear. A null value adds no argument,
     * keeping the count of "?" and arguments equal.
     */
    private static String equalsClause(String column, String value, List<String> args) {
        if (value == null) {
            // equality with NULL never matches
            return column + " = NULL";
        }
        args.add(value);
        return column + " =?";
    }

    /**
     * Finds events of the compare event's log type newer than the timestamp whose key fields match
     * it in one of two combinations. The compare event's log type must be non-null, since name()
     * is called on it directly.
     */
    public List<LogEvent> retrieveLogEventsByTimeAgo(LogEvent compareEvent, long timestamp) {
        List<String> args = new ArrayList<String>();
        args.add(compareEvent.getLogType().name());
        args.add(Long.toString(timestamp));
        // String.format evaluates its arguments left to right, so equalsClause appends values in
        // placeholder order. Example: key1 "A", key2 null, key3 "C", data "D" gives args [type,
        // timestamp, "A", "C", "D"] and a selection with three "=?" terms and two "= NULL" terms
        // inside the parentheses.
        String selection = String.format("%s =? and %s > ? and ((%s and %s and %s) OR (%s and %s))",
                ColumnNames.KEY_LOG_TYPE.getColumnName(),
                ColumnNames.KEY_LOG_TIMESTAMP.getColumnName(),
                equalsClause(ColumnNames.KEY_LOG_KEY1.getColumnName(), compareEvent.getKey1(), args),
                equalsClause(ColumnNames.KEY_LOG_KEY2.getColumnName(), compareEvent.getKey2(), args),
                equalsClause(ColumnNames.KEY_LOG_KEY3.getColumnName(), compareEvent.getKey3(), args),
                equalsClause(ColumnNames.KEY_LOG_KEY2.getColumnName(), compareEvent.getKey2(), args),
                equalsClause(ColumnNames.KEY_LOG_DATA.getColumnName(), compareEvent.getData(), args));
        // No ordering and no limit are given here, so rows come back in whatever order the
        // database returns them.
        Cursor cursor = DbAdapter
                .database(DatabaseOperationsEnum.READ.getOperationName())
                .query(
                        false,
                        TableNames.KEY_DATABASE_TABLE_LOG.getTableName(),
                        columns,
                        selection,
                        args.toArray(new String[args.size()]),
                        null,
                        null,
                        null,
                        null);

        return retrieveLogEvents(cursor);
    }

}
