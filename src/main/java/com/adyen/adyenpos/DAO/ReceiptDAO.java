/*
 * Stores receipts as one row per receipt line, tagged with tender reference, receipt number,
 * receipt type and a group name of header, content or footer. storeReceipt splits a Receipt into
 * those rows and retrieveReceipt puts them back together, so the three group strings must stay the
 * same in both directions. Receipts are read for numbers 1 and 2 only, and removal deletes every
 * number for a tender and type at once. A single shared instance is handed out by getInstance.
 */
package com.adyen.adyenpos.DAO;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.adyen.adyenpos.DAO.util.ColumnNames;
import com.adyen.adyenpos.DAO.util.DatabaseOperationsEnum;
import com.adyen.adyenpos.DAO.util.TableNames;
import com.adyen.library.ReceiptType;
import com.adyen.library.util.LogDiagnose;
import com.adyen.posregister.Receipt;
import com.adyen.posregister.ReceiptLine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ReceiptDAO {

	private static ReceiptDAO instance;

	protected ReceiptDAO() {}

	/**
	 * Lazily creates the single shared instance; being synchronized, concurrent first calls cannot
	 * create two.
	 */
	public synchronized static ReceiptDAO getInstance() {
		if (instance == null) {
			instance = new ReceiptDAO();
		}
		return instance;
	}

	private static final String tag = "adyen-lib-" + ReceiptDAO.class.getSimpleName();

	/**
	 * Inserts one receipt line as a row and returns false if the insert throws SQLException, true
	 * otherwise. The position argument is the receipt number, distinct from the line's own
	 * position within its group.
	 */
	private boolean createAndStoreLine(String tenderReference, int position, ReceiptType receiptType, ReceiptLine receiptLine, String lineGroup) {

		ContentValues initialValues = new ContentValues();
		initialValues.put(ColumnNames.KEY_TENDER_REFERENCE.getColumnName(),
				 tenderReference);
		initialValues.put(ColumnNames.KEY_RECEIPT_NUMBER.getColumnName(),
				 position);
		initialValues.put(ColumnNames.KEY_RECEIPT_TYPE.getColumnName(),
				 receiptType.name());
		initialValues.put(ColumnNames.KEY_RECEIPT_LINE_GROUP.getColumnName(),
				 lineGroup);

		initialValues.put(ColumnNames.KEY_RECEIPT_LINE_NAME.getColumnName(),
				receiptLine.getName());
		initialValues.put(ColumnNames.KEY_RECEIPT_LINE_VALUE.getColumnName(),
				receiptLine.getValue());
		initialValues.put(ColumnNames.KEY_RECEIPT_LINE_MUST_PRINT.getColumnName(),
				receiptLine.getMustPrint());
		initialValues.put(ColumnNames.KEY_RECEIPT_LINE_ABBREV.getColumnName(),
				receiptLine.getAbbreviation());
		// The format is stored by name(), so it must be non-null here; retrieveReceipt turns the
		// name back with valueOf.
		initialValues.put(ColumnNames.KEY_RECEIPT_LINE_FORMAT.getColumnName(),
				receiptLine.getFormat().name());
		initialValues.put(ColumnNames.KEY_RECEIPT_LINE_POSITION.getColumnName(),
				receiptLine.getPosition());
		initialValues.put(ColumnNames.KEY_RECEIPT_LINE_KEY.getColumnName(),
				receiptLine.getKey());

		// insertOrThrow turns a failed insert into SQLException, which is logged and reported as
		// false.
		try {
			DbAdapter.database(DatabaseOperationsEnum.WRITE.getOperationName())
					.insertOrThrow(TableNames.KEY_DATABASE_TABLE_RECEIPT.getTableName(), null, initialValues);
			DbAdapter.database(DatabaseOperationsEnum.WRITE.getOperationName()).close();
		} catch (SQLException sqle) {
			LogDiagnose.e(tag, "store receipt line failed: ", sqle, false);
			return false;
		}

		return true;
	}


	/**
	 * Stores each header, content and footer line in that order, one insert per line. A failed
	 * line is logged and skipped while the rest are still stored, so a receipt can end up
	 * partially saved.
	 */
	public void storeReceipt(String tenderReference,
			int position,
			ReceiptType receiptType,
			Receipt receipt) {

		// A null receipt stores nothing; a null group list inside a receipt just skips that group.
		if (receipt == null) {
			return;
		}
		
		// The group names passed here are the exact strings retrieveReceipt compares against when
		// sorting rows back into groups.
		if (receipt.getHeader() != null) {
			for (ReceiptLine receiptLine : receipt.getHeader()) {
				if (!createAndStoreLine(tenderReference, position, receiptType, receiptLine, "header")) {
					Log.w(tag, "Unable to store "+receiptLine);
				}
			}
		}
		
		if (receipt.getContent() != null) {
			for (ReceiptLine receiptLine : receipt.getContent()) {
				if (!createAndStoreLine(tenderReference, position, receiptType, receiptLine, "content")) {
					Log.w(tag, "Unable to store "+receiptLine);
				}
			}
		}
		
		if (receipt.getFooter() != null) {
			for (ReceiptLine receiptLine : receipt.getFooter()) {
				if (!createAndStoreLine(tenderReference, position, receiptType, receiptLine, "footer")) {
					Log.w(tag, "Unable to store "+receiptLine);
				}
			}
		}
	}

	/**
	 * Deletes the lines of every receipt number for this tender and type; an SQLException is
	 * logged and not passed on.
	 */
	public void removeReceipt(String tenderReference, ReceiptType receiptType) {
		try {
			DbAdapter
					.database(DatabaseOperationsEnum.WRITE.getOperationName())
					.delete(TableNames.KEY_DATABASE_TABLE_RECEIPT.getTableName(),
							ColumnNames.KEY_TENDER_REFERENCE.getColumnName()+"=? and "+ColumnNames.KEY_RECEIPT_TYPE.getColumnName()+"=?",
							new String[]{tenderReference, receiptType.name()});
			DbAdapter.database(DatabaseOperationsEnum.WRITE.getOperationName()).close();
		} catch (SQLException sqle) {
			LogDiagnose.e(tag, "remove receipt failed: ", sqle, false);
		}
	}
	
	/**
	 * Reads receipt number 1 and then number 2, adding each only if it has stored lines, so the
	 * list holds zero, one or two receipts in that order.
	 */
	public List<Receipt> retrieveReceipts(String tenderReference, ReceiptType receiptType) {
		List<Receipt> result = new ArrayList<Receipt>();

		Receipt receiptMerchant = retrieveReceipt(tenderReference, 1, receiptType);
		if (receiptMerchant != null) {
			result.add(receiptMerchant);
		}
		Receipt receiptCustomer = retrieveReceipt(tenderReference, 2, receiptType);
		if (receiptCustomer != null) {
			result.add(receiptCustomer);
		}
		
		return result;
	}

	/**
	 * Loads all lines for one tender, receipt number and type, splits them into header, content
	 * and footer lists, and returns null when no line falls into any of the three groups.
	 */
	private Receipt retrieveReceipt(String tenderReference, int position,
			ReceiptType receiptType) {

		Cursor cur = DbAdapter
				.database(DatabaseOperationsEnum.READ.getOperationName())
				.query(false,
						TableNames.KEY_DATABASE_TABLE_RECEIPT.getTableName(),
						new String[] {
								ColumnNames.KEY_TENDER_REFERENCE.getColumnName(),
								ColumnNames.KEY_RECEIPT_NUMBER.getColumnName(),
								ColumnNames.KEY_RECEIPT_TYPE.getColumnName(),
								ColumnNames.KEY_RECEIPT_LINE_GROUP.getColumnName(),
								ColumnNames.KEY_RECEIPT_LINE_NAME.getColumnName(),
								ColumnNames.KEY_RECEIPT_LINE_VALUE.getColumnName(),
								ColumnNames.KEY_RECEIPT_LINE_MUST_PRINT.getColumnName(),
								ColumnNames.KEY_RECEIPT_LINE_ABBREV.getColumnName(),
								ColumnNames.KEY_RECEIPT_LINE_FORMAT.getColumnName(),
								ColumnNames.KEY_RECEIPT_LINE_POSITION.getColumnName(),
								ColumnNames.KEY_RECEIPT_LINE_KEY.getColumnName()},
						ColumnNames.KEY_TENDER_REFERENCE.getColumnName()+"=? and "+ColumnNames.KEY_RECEIPT_NUMBER.getColumnName()+"=? and "+ColumnNames.KEY_RECEIPT_TYPE.getColumnName()+"=?",
						new String[] { tenderReference, Integer.toString(position), receiptType.name() }, null,
						null, null, null);

        List<ReceiptLine> receiptHeaderLines = new ArrayList<ReceiptLine>();
        List<ReceiptLine> receiptContentLines = new ArrayList<ReceiptLine>();
        List<ReceiptLine> receiptFooterLines = new ArrayList<ReceiptLine>();

		if (cur.moveToFirst()) {
			do {
				ReceiptLine receiptLine = new ReceiptLine();
				receiptLine.setName(cur.getString(cur.getColumnIndexOrThrow(ColumnNames.KEY_RECEIPT_LINE_NAME.getColumnName())));
				receiptLine.setValue(cur.getString(cur.getColumnIndexOrThrow(ColumnNames.KEY_RECEIPT_LINE_VALUE.getColumnName())));
				// The must-print flag is read back as an integer, with 1 meaning true and any
				// other value false.
				receiptLine.setMustPrint(cur.getInt(cur.getColumnIndexOrThrow(ColumnNames.KEY_RECEIPT_LINE_MUST_PRINT.getColumnName())) == 1);
				// A stored format name that matches no constant falls back to Normal instead of
				// failing the whole receipt.
				try {
					receiptLine.setFormat(ReceiptLine.Format.valueOf(cur.getString(cur.getColumnIndexOrThrow(ColumnNames.KEY_RECEIPT_LINE_FORMAT.getColumnName()))));
				} catch (IllegalArgumentException e) {
					Log.w(tag, "No such format ", e);
					receiptLine.setFormat(ReceiptLine.Format.Normal);
				}
				receiptLine.setAbbreviation(cur.getString(cur.getColumnIndexOrThrow(ColumnNames.KEY_RECEIPT_LINE_ABBREV.getColumnName())));
				receiptLine.setPosition(cur.getInt(cur.getColumnIndexOrThrow(ColumnNames.KEY_RECEIPT_LINE_POSITION.getColumnName())));
				receiptLine.setKey(cur.getString(cur.getColumnIndexOrThrow(ColumnNames.KEY_RECEIPT_LINE_KEY.getColumnName())));
				
				// Rows whose group is not one of the three known names are logged and dropped, so
				// they never appear in the receipt and do not count toward the empty check below.
				String lineGroup = cur.getString(cur.getColumnIndexOrThrow(ColumnNames.KEY_RECEIPT_LINE_GROUP.getColumnName()));
				if ("header".equals(lineGroup)) {
					receiptHeaderLines.add(receiptLine);
				} else if ("content".equals(lineGroup)) {
					receiptContentLines.add(receiptLine);
				} else if ("footer".equals(lineGroup)) {
					receiptFooterLines.add(receiptLine);
				} else {
					Log.w(tag, "unknown group "+lineGroup+" for line "+receiptLine);
				}
			} while (cur.moveToNext());
		}
		
		// The cursor is released before the receipt is built; everything needed is already copied
		// into the three lists.
		DbAdapter.database(DatabaseOperationsEnum.WRITE.getOperationName()).close(cur);

		// Example: three rows all with an unknown group give zero lines in every list, so null is
		// returned as if nothing were stored.
		if ((receiptHeaderLines.size()+receiptContentLines.size()+receiptFooterLines.size()) == 0) {
			return null;
		}

		Receipt result = new Receipt();
		
		// Each group is sorted by ReceiptLine's own ordering, not by row order from the query,
		// which has no ORDER BY.
		Collections.sort(receiptHeaderLines);
		Collections.sort(receiptContentLines);
		Collections.sort(receiptFooterLines);
		
		result.setHeader(receiptHeaderLines);
		result.setContent(receiptContentLines);
		result.setFooter(receiptFooterLines);

		return result;
	}
}
