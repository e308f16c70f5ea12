/*
 * Keeps staff members in the staff table through one shared instance. toValues turns a member into
 * the pin, name, picture and four flag columns, which both insert and update use. retrieve is the
 * one reader behind every lookup, always in KEY_PID order. updateMember and removeStaffMember
 * first ask isAdminPin, itself a retrieve call, whether the given pin belongs to an admin, and
 * they write only when it does. Pins given as text pass through pinOf before they are compared.
 */
package com.adyen.adyenpos.DAO;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.util.Log;

import com.adyen.adyenpos.DAO.util.ColumnNames;
import com.adyen.adyenpos.DAO.util.DatabaseOperationsEnum;
import com.adyen.adyenpos.DAO.util.TableNames;
import com.adyen.library.StaffMember;
import com.adyen.library.exceptions.StaffMemberNotFoundException;

import java.util.ArrayList;
import java.util.List;

/**
 * The staff members (table staffmanagement). Changing or removing a member takes an admin's pin.
 */
public class StaffManagementDAO {

    private static final String TAG = "adyen-lib-" + StaffManagementDAO.class.getSimpleName();
    private static StaffManagementDAO instance;

    /**
     * Positions match the cursor indices 0 to 7 in retrieve.
     */
    private final static String[] columns = new String[]{
            ColumnNames.KEY_PID.getColumnName(),
            ColumnNames.KEY_STAFF_MANAGEMENT_PIN.getColumnName(),
            ColumnNames.KEY_STAFF_MANAGEMENT_NAME.getColumnName(),
            ColumnNames.KEY_STAFF_MANAGEMENT_PICTURE.getColumnName(),
            ColumnNames.KEY_STAFF_MANAGEMENT_MKE.getColumnName(),
            ColumnNames.KEY_STAFF_MANAGEMENT_MOTO.getColumnName(),
            ColumnNames.KEY_STAFF_MANAGEMENT_REFUND.getColumnName(),
            ColumnNames.KEY_STAFF_MANAGEMENT_ADMIN.getColumnName()
    };

    protected StaffManagementDAO() {
        // Disallow instantiation through constructor
    }

    public synchronized static StaffManagementDAO getInstance() {
        if (instance == null) {
            instance = new StaffManagementDAO();
        }
        return instance;
    }

    /**
     * Flags are stored as 1 or 0, and retrieve treats only 1 as true. Because update uses these
     * same values, it rewrites every column, pin and picture included.
     */
    private static ContentValues toValues(StaffMember member) {
        ContentValues values = new ContentValues();
        values.put(ColumnNames.KEY_STAFF_MANAGEMENT_PIN.getColumnName(), member.getPin());
        values.put(ColumnNames.KEY_STAFF_MANAGEMENT_NAME.getColumnName(), member.getName());
        values.put(ColumnNames.KEY_STAFF_MANAGEMENT_PICTURE.getColumnName(), member.getPicture());
        values.put(ColumnNames.KEY_STAFF_MANAGEMENT_MKE.getColumnName(), member.isMke() ? 1 : 0);
        values.put(ColumnNames.KEY_STAFF_MANAGEMENT_MOTO.getColumnName(), member.isMoto() ? 1 : 0);
        values.put(ColumnNames.KEY_STAFF_MANAGEMENT_REFUND.getColumnName(), member.isRefund() ? 1 : 0);
        values.put(ColumnNames.KEY_STAFF_MANAGEMENT_ADMIN.getColumnName(), member.isAdmin() ? 1 : 0);
        return values;
    }

    /**
     * @throws SQLiteConstraintException when a member with that name and pin exists already
     */
    public void storeStaffMember(StaffMember member) throws SQLiteConstraintException {
        // The constraint exception reaches the caller; on success the new row id is put into the
        // member.
        long id = DbAdapter.database(DatabaseOperationsEnum.WRITE.getOperationName())
                .insertOrThrow(TableNames.KEY_DATABASE_TABLE_STAFF_MANAGEMENT.getTableName(), null, toValues(member));
        member.setId(id);
    }

    public List<StaffMember> retrieveMembers() {
        return retrieve(null, null);
    }

    public StaffMember retrieveStaffMember(long memberId, String pin) throws StaffMemberNotFoundException {
        // Id and pin must both match, so a wrong pin and an unknown id give the same result; the
        // pin is normalised by pinOf first.
        List<StaffMember> members = retrieve(String.format("%s =? and %s =?", ColumnNames.KEY_PID.getColumnName(),
                ColumnNames.KEY_STAFF_MANAGEMENT_PIN.getColumnName()), new String[]{Long.toString(memberId), pinOf(pin)});
        if (members.isEmpty()) {
            throw new StaffMemberNotFoundException();
        }
        return members.get(0);
    }

    public StaffMember retrieveAdmin() {
        // The admin with the lowest KEY_PID, or null when there is none.
        List<StaffMember> admins = retrieve(ColumnNames.KEY_STAFF_MANAGEMENT_ADMIN.getColumnName() + " = 1", null);
        return admins.isEmpty() ? null : admins.get(0);
    }

    public void updateMember(StaffMember member, long memberId, String adminPin) {
        // The pin is checked before any write; a refusal is only logged, and the method returns
        // normally.
        if (!isAdminPin(adminPin)) {
            Log.w(TAG, "update of member " + memberId + " refused: not an admin's pin");
            return;
        }
        // The row is chosen by memberId, not by the id inside member.
        DbAdapter.database(DatabaseOperationsEnum.WRITE.getOperationName())
                .update(TableNames.KEY_DATABASE_TABLE_STAFF_MANAGEMENT.getTableName(), toValues(member),
                        ColumnNames.KEY_PID.getColumnName() + " =?", new String[]{Long.toString(memberId)});
    }

    public void removeStaffMember(long memberId, String adminPin) {
        if (!isAdminPin(adminPin)) {
            Log.w(TAG, "removal of member " + memberId + " refused: not an admin's pin");
            return;
        }
        DbAdapter.database(DatabaseOperationsEnum.WRITE.getOperationName())
                .delete(TableNames.KEY_DATABASE_TABLE_STAFF_MANAGEMENT.getTableName(),
                        ColumnNames.KEY_PID.getColumnName() + " =?", new String[]{Long.toString(memberId)});
    }

    /**
     * True when at least one admin row has the normalised pin.
     */
    private boolean isAdminPin(String pin) {
        return !retrieve(String.format("%s = 1 and %s =?", ColumnNames.KEY_STAFF_MANAGEMENT_ADMIN.getColumnName(),
                ColumnNames.KEY_STAFF_MANAGEMENT_PIN.getColumnName()), new String[]{pinOf(pin)}).isEmpty();
    }

    /**
     * Trims and parses, so " 0042 " becomes 42 and is sent as "42"; null, blank, non-numeric or
     * out-of-range input becomes the empty string.
     */
    private static String pinOf(String pin) {
        try {
            return Long.toString(Long.parseLong(pin == null ? "" : pin.trim()));
        } catch (NumberFormatException e) {
            return "";
        }
    }

    private List<StaffMember> retrieve(String selection, String[] args) {
        List<StaffMember> members = new ArrayList<StaffMember>();
        Cursor cur = DbAdapter.database(DatabaseOperationsEnum.READ.getOperationName())
                .query(TableNames.KEY_DATABASE_TABLE_STAFF_MANAGEMENT.getTableName(), columns, selection, args, null, null,
                        ColumnNames.KEY_PID.getColumnName());
        if (cur == null) {
            return members;
        }
        while (cur.moveToNext()) {
            StaffMember member = new StaffMember();
            member.setId(cur.getLong(0));
            // The pin column is read as a long, the numeric form that pinOf also produces.
            member.setPin(cur.getLong(1));
            member.setName(cur.getString(2));
            member.setPicture(cur.getBlob(3));
            member.setMke(cur.getInt(4) == 1);
            member.setMoto(cur.getInt(5) == 1);
            member.setRefund(cur.getInt(6) == 1);
            member.setAdmin(cur.getInt(7) == 1);
            members.add(member);
        }
        DbAdapter.database(DatabaseOperationsEnum.READ.getOperationName()).close(cur);
        return members;
    }
}
