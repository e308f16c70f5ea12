/*
 * Keeps the payment devices the library knows in the known-devices table, through one shared
 * instance. storeDevice checks the id, writes all seven columns with an SQL REPLACE, and only then
 * sets the device's type. retrieveDevices reads the rows back in KEY_PID order, turning the stored
 * text back into a connection type and the status into the registered flag. removeDevice deletes
 * by device id and returns the number of rows removed.
 */
package com.adyen.adyenpos.DAO;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.util.Log;

import com.adyen.adyenpos.DAO.util.ColumnNames;
import com.adyen.adyenpos.DAO.util.DatabaseOperationsEnum;
import com.adyen.adyenpos.DAO.util.TableNames;
import com.adyen.library.DeviceInfo;
import com.adyen.library.exceptions.UnknownDeviceIdException;
import com.adyen.util.Text;

import java.util.ArrayList;
import java.util.List;

/**
 * The payment devices added to (registered through) the library (table knowndevices).
 */
public class KnownDevicesDAO {

    private static final String TAG = "adyen-lib-" + KnownDevicesDAO.class.getSimpleName();

    /**
     * The only status storeDevice writes; retrieveDevices marks a device registered exactly when
     * its status column holds this text.
     */
    public static final String STATUS_REGISTERED = "REGISTERED";

    private static KnownDevicesDAO instance;

    /**
     * Positions match the cursor indices 0 to 6 in retrieveDevices.
     */
    private final static String[] columns = new String[]{
            ColumnNames.KEY_DEVICEID.getColumnName(),
            ColumnNames.KEY_DEVICENAME.getColumnName(),
            ColumnNames.KEY_DEVICETYPE.getColumnName(),
            ColumnNames.KEY_DEVICEAPIVERSION.getColumnName(),
            ColumnNames.KEY_DEVICEOSVERSION.getColumnName(),
            ColumnNames.KEY_DEVICETYPEEXTRA.getColumnName(),
            ColumnNames.KEY_DEVICESTATUS.getColumnName()
    };

    protected KnownDevicesDAO() {
        // Disallow instantiation through constructor
    }

    public synchronized static KnownDevicesDAO getInstance() {
        if (instance == null) {
            instance = new KnownDevicesDAO();
        }
        return instance;
    }

    /**
     * Adds the device, or updates it when its id is known already.
     *
     * @param brandModel the terminal's brand model, kept as its type
     */
    public void storeDevice(DeviceInfo deviceInfo, String brandModel) throws UnknownDeviceIdException {
        // A null device, or a null or empty id, ends the call with the exception before any
        // database work.
        if (deviceInfo == null || Text.isEmptyOrNull(deviceInfo.getDeviceId())) {
            throw new UnknownDeviceIdException();
        }
        ContentValues values = new ContentValues();
        values.put(ColumnNames.KEY_DEVICEID.getColumnName(), deviceInfo.getDeviceId());
        values.put(ColumnNames.KEY_DEVICENAME.getColumnName(), deviceInfo.getFriendlyName());
        // The connection type is kept as decimal text (2 becomes "2") and read back with
        // Short.parseShort.
        values.put(ColumnNames.KEY_DEVICETYPE.getColumnName(), Short.toString(deviceInfo.getConnectionType()));
        values.put(ColumnNames.KEY_DEVICEAPIVERSION.getColumnName(), deviceInfo.getApiVersion());
        values.put(ColumnNames.KEY_DEVICEOSVERSION.getColumnName(), deviceInfo.getOsVersion());
        values.put(ColumnNames.KEY_DEVICETYPEEXTRA.getColumnName(), brandModel);
        // a device is stored once it is registered with the Adyen back office
        values.put(ColumnNames.KEY_DEVICESTATUS.getColumnName(), STATUS_REGISTERED);
        try {
            // REPLACE removes a row that conflicts on a unique constraint and inserts this one, so
            // every column has to be given here, as it is.
            DbAdapter.database(DatabaseOperationsEnum.WRITE.getOperationName())
                    .replaceOrThrow(TableNames.KEY_DATABASE_TABLE_KNOWNDEVICES.getTableName(), null, values);
            // Reached only after a successful write; on an SQLException the failure is only logged
            // and the device's type is left as it was.
            deviceInfo.setType(brandModel);
        } catch (SQLException e) {
            Log.e(TAG, "store device failed", e);
        }
    }

    public List<DeviceInfo> retrieveDevices() {
        List<DeviceInfo> devices = new ArrayList<DeviceInfo>();
        Cursor cur = DbAdapter.database(DatabaseOperationsEnum.READ.getOperationName())
                .query(TableNames.KEY_DATABASE_TABLE_KNOWNDEVICES.getTableName(), columns, null, null, null, null,
                        ColumnNames.KEY_PID.getColumnName());
        if (cur == null) {
            return devices;
        }
        while (cur.moveToNext()) {
            DeviceInfo device = new DeviceInfo();
            device.setDeviceId(cur.getString(0));
            device.setFriendlyName(cur.getString(1));
            try {
                // A null or non-numeric type column makes parseShort throw NumberFormatException,
                // and the device is then read as TYPE_BT.
                device.setConnectionType(Short.parseShort(cur.getString(2)));
            } catch (NumberFormatException e) {
                device.setConnectionType(DeviceInfo.TYPE_BT);
            }
            device.setApiVersion(cur.getString(3));
            device.setOsVersion(cur.getString(4));
            device.setType(cur.getString(5));
            device.setRegistered(STATUS_REGISTERED.equals(cur.getString(6)));
            devices.add(device);
        }
        DbAdapter.database(DatabaseOperationsEnum.READ.getOperationName()).close(cur);
        return devices;
    }

    /**
     * Returns the number of rows deleted, or 0 when no device had this id.
     */
    public int removeDevice(String deviceId) {
        return DbAdapter.database(DatabaseOperationsEnum.WRITE.getOperationName())
                .delete(TableNames.KEY_DATABASE_TABLE_KNOWNDEVICES.getTableName(),
                        ColumnNames.KEY_DEVICEID.getColumnName() + " =?", new String[]{deviceId});
    }
}
