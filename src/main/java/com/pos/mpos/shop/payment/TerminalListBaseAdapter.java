/*
 * Lists the payment library's known terminals in a RecyclerView and lets the user connect,
 * register, disconnect or remove them. Tapping a row opens a connect dialog, then either registers
 * a device that is paired but unregistered or asks for the terminal identity and makes that device
 * the default. Long-pressing a registered row offers disconnect or delete. Connection callbacks
 * from the library move to the UI thread, rebuild the list from the library's device list, and
 * update the dialog's text and buttons. The add-device listener writes its progress and completion
 * messages into the same dialog.
 */
package com.pos.mpos.shop.payment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.adyen.adyenpos.generic.TerminalConnectionStatus;
import com.adyen.library.AddDeviceListener;
import com.adyen.library.DeviceData;
import com.adyen.library.DeviceInfo;
import com.adyen.library.callbacks.TerminalConnectionListener;
import com.adyen.library.exceptions.NoDefaultDeviceException;
import com.adyen.library.exceptions.NotAddingDeviceException;
import com.adyen.library.exceptions.UnknownDeviceIdException;
import com.crashlytics.android.Crashlytics;
import com.pos.mpos.R;
import com.pos.mpos.utils.AdyenUtil;
import com.pos.mpos.utils.BatteryUtil;
import com.pos.mpos.utils.NotificationUtil;
import com.pos.mpos.widgets.CustomDialog;

import java.util.List;

public class TerminalListBaseAdapter extends RecyclerView.Adapter<TerminalListBaseAdapter.ViewHolder> implements TerminalConnectionListener {
    private static final String TAG = "TerminalListBaseAdapter";

    /**
     * Static, so it holds whatever list the most recent constructor received and is shared across
     * all instances. setDataInAdapter clears and refills this object in place, so the caller's
     * list shows the same contents.
     */
    private static List<DeviceInfo> deviceInfoList;
    private Activity activity;
    /**
     * Passed unchanged to getTerminalIdentity in ViewHolder.onClick; nothing here sets it to true.
     */
    private boolean synchronizeNow = false;
    private boolean installUpdateWhenAvailable = false;
    /**
     * Assigned by ViewHolder.onClick on each row tap and null before the first tap, which is why
     * every connection callback checks it before using the dialog.
     */
    private AdyenDialog connectDialog;

    public TerminalListBaseAdapter(@NonNull Activity activity, @NonNull List<DeviceInfo> deviceInfoList) {
        this.activity = activity;
        TerminalListBaseAdapter.deviceInfoList = deviceInfoList;
    }

    /**
     * Builds the dialog shown while a terminal connects or registers. The positive handler does
     * nothing itself. The negative handler asks the library to stop an add in progress; if none is
     * running, the library throws NotAddingDeviceException, which is only printed and sent to
     * Crashlytics.
     */
    public static AdyenDialog getAdyenConnectDialog(Context context) {
        return AdyenDialog.newInstance(context.getString(R.string.title_connecting),
                context.getString(R.string.adyen_dialog_payment_starting),
                context.getString(R.string.alert_dialog_cancel),
                context.getString(R.string.ok),
                false,
                new CustomDialog.CustomDialogListener() {

                    @Override
                    public void onDialogPositiveClick(CustomDialog dialog) {

                    }
                    @Override
                    public void onDialogNegativeClick(CustomDialog dialog) {
                        Log.d(TAG, "Connect cancelled!");

                        try {
                            AdyenUtil.getAdyenLibrary().cancelAddDevice();
                        } catch (NotAddingDeviceException e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                    }
                }, context, false, null);
    }

    /**
     * Only logs the status; list and dialog updates come from the more specific callbacks below.
     */
    @Override
    public void onStatusChanged(TerminalConnectionStatus status, DeviceInfo deviceInfo, String message) {
        Log.d(TAG, status.toString() + message);
    }

    /**
     * Rebuilds deviceInfoList from the library's device list and copies the default device's
     * connected flag onto the matching entry. If there is no default device, connectedDevice stays
     * null and every entry keeps its own flags. Because it ends with notifyDataSetChanged, callers
     * run it on the UI thread.
     */
    private void setDataInAdapter() {
        List<DeviceInfo> availableDevices = AdyenUtil.getAdyenLibrary().getDeviceList(true);

        DeviceInfo connectedDevice = null;
        try {
            connectedDevice = AdyenUtil.getAdyenLibrary().getDefaultDeviceInfo();
        } catch (NoDefaultDeviceException e) {
            Log.i(TAG, "No Default Device Found");
        }
        // Merge lists together and find the connected device
        deviceInfoList.clear();
        for (int i = 0; i < availableDevices.size(); i++) {
            DeviceInfo deviceInfo = availableDevices.get(i);

            // Matches by device ID rather than object identity, so a separate DeviceInfo for the
            // same terminal still matches. Example: list [A, B] with connected default B leaves A
            // as it was and marks B connected.
            if (connectedDevice != null && connectedDevice.getDeviceId().equals(deviceInfo.getDeviceId())) {
                deviceInfo.setConnected(connectedDevice.isConnected());
            }
            deviceInfoList.add(deviceInfo);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onConnecting(final DeviceInfo deviceInfo, int i) {
        // The library may call this off the main thread, so the adapter refresh and the dialog
        // changes are posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int connectingItem = deviceInfoList.indexOf(deviceInfo);

                setDataInAdapter();
                notifyDataSetChanged();
                // If no dialog was ever opened, the list still refreshes and only the dialog
                // update is skipped.
                if (connectDialog != null) {
                    AlertDialog alertDialog = (AlertDialog) connectDialog.getDialog();
                    if (alertDialog != null) {
                        ((AlertDialog) connectDialog.getDialog()).setMessage(activity.getString(R.string.terminal_connecting, deviceInfo.getFriendlyName()));
                        ((AlertDialog) connectDialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    } else {
                        // Reached when the dialog fragment has no Dialog object; the message
                        // update is skipped and only this breadcrumb is recorded.
                        Crashlytics.log(Log.ERROR, TAG, "CHECK CASE 8");
                    }
                }
            }
        });
    }

    /**
     * Creates a listener bound to one device and one dialog; ViewHolder.onClick uses it for both
     * addDevice and getTerminalIdentity. onProgress and onAddDeviceComplete each turn a status
     * into a localized string and write any non-empty result into the dialog.
     */
    public static AddDeviceListener createAddDeviceListener(final Context context, final DeviceInfo deviceInfo, final AdyenDialog connectDialog) {
        return new AddDeviceListener() {


            @Override
            public void onProgress(ProcessStatus processStatus, String message) {
                Log.d(TAG, "onProgress() called with: " + "processStatus = [" + processStatus + "], message = [" + message + "]");

                // RUNNING_TRANSACTION leaves the library's message as it came; the default branch
                // blanks it so an unlisted status leaves the dialog text unchanged.
                switch (processStatus) {
                    case PREPARING:
                        message = context.getString(R.string.transaction_state_device_registration_preparing);
                        // Disabling the positive button at PREPARING stops the user from
                        // confirming mid-registration; it is re-enabled on an OK completion or in
                        // onConnected.
                        if ((AlertDialog) connectDialog.getDialog() != null) {
                            ((AlertDialog) connectDialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                        } else {
                            Crashlytics.log(Log.ERROR, TAG, "CHECK CASE 8");
                        }
                        break;
                    case VERIFY:
                        message = context.getString(R.string.transaction_state_device_registration_verify);
                        break;

                    case IDENTIFY:
                        message = context.getString(R.string.transaction_state_device_registration_identify);
                        break;

                    case REGISTER:
                        message = context.getString(R.string.transaction_state_device_registration_register);
                        break;

                    case NONETWORK:
                        message = context.getString(R.string.transaction_state_device_registration_error_nonetwork);
                        break;

                    case SYNCDEVICE:
                        message = context.getString(R.string.transaction_state_device_syncing_sync_device);
                        break;

                    case RUNNING_TRANSACTION:
                        break;

                    case STEP_4_OK:
                        message = context.getString(R.string.transaction_state_device_registration_ok);
                        break;

                    case SYNCACTION:
                        message = context.getString(R.string.transaction_state_device_syncing_sync_adyen);
                        break;

                    case NOROUTE:
                        message = context.getString(R.string.transaction_state_device_registration_error_noroute);
                        break;

                    default:
                        message = "";
                        break;
                }

                // An empty or null message skips the update, so the dialog keeps its last text.
                // Example: an unlisted status becomes "", and the previous step's message stays on
                // screen.
                if (!TextUtils.isEmpty(message)) {
                    if ((AlertDialog) connectDialog.getDialog() != null) {
                        ((AlertDialog) connectDialog.getDialog()).setMessage(message);
                    } else {
                        Crashlytics.log(Log.ERROR, TAG, "CHECK CASE 5");
                    }
                }
            }

            @Override
            public void onAddDeviceComplete(CompletedStatus completedStatus, String statusMessage, DeviceData deviceData) {
                Log.d(TAG, "onAddDeviceComplete() called with: " + "completedStatus = [" + completedStatus + "], statusMessage = [" + statusMessage + "], deviceData = [" + deviceData + "]");

                // Each branch picks the dialog text for the final result; only OK changes library
                // state or buttons.
                switch (completedStatus) {
                    case OK:
                        try {
                            // On success the device becomes the library default, the positive
                            // button is enabled and cancel is disabled, since nothing is left to
                            // cancel. If the library rejects the device ID, the message is
                            // blanked, the dialog text and buttons stay as they were, and the
                            // exception goes to Crashlytics.
                            AdyenUtil.getAdyenLibrary().setDefaultDeviceInfo(deviceInfo);
                            statusMessage = context.getString(R.string.transaction_state_device_registration_ok);
                            AlertDialog alertDialog = (AlertDialog) connectDialog.getDialog();
                            if (alertDialog != null) {
                                ((AlertDialog) connectDialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                            } else {
                                Crashlytics.log(Log.ERROR, TAG, "CHECK CASE 7");
                            }
                            alertDialog = (AlertDialog) connectDialog.getDialog();
                            if (alertDialog != null) {
                                ((AlertDialog) connectDialog.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
                            } else {
                                Crashlytics.log(Log.ERROR, TAG, "CHECK CASE 9");
                            }
                        } catch (UnknownDeviceIdException e) {
                            statusMessage = "";
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                        break;

                    case TIMEOUT:
                        // The only result shown as a literal rather than a string resource, so it
                        // is not localized.
                        statusMessage = "Timeout";
                        break;

                    case ERROR_VERIFY:
                        statusMessage = context.getString(R.string.transaction_state_device_registration_error_verify);
                        break;

                    case ERROR_IDENTIFY:
                        statusMessage = context.getString(R.string.transaction_state_device_registration_error_identify);
                        break;

                    case ERROR_REGISTER:
                        statusMessage = context.getString(R.string.transaction_state_device_registration_error_register);
                        break;

                    case ERROR_NONETWORK:
                        statusMessage = context.getString(R.string.transaction_state_device_registration_error_nonetwork);
                        break;

                    case ERROR_SYNCDEVICE:
                        statusMessage = context.getString(R.string.transaction_state_device_syncing_error_sync_device);
                        break;

                    // Keeps the library's own statusMessage, which is shown if non-empty.
                    case ERROR:
                        break;

                    case ERROR_SYNCACTION:
                        statusMessage = context.getString(R.string.transaction_state_device_registration_error_syncaction);
                        break;

                    case ERROR_NOROUTE:
                        statusMessage = context.getString(R.string.transaction_state_device_registration_error_noroute);
                        break;

                    case ERROR_CONFLICTING_SERVER_MODE:
                        statusMessage = context.getString(R.string.transaction_state_device_registration_error_conflicting_server_mode);
                        break;

                    // Any result not listed above blanks the message, so the dialog is left
                    // unchanged.
                    default:
                        statusMessage = "";
                        break;
                }

                if (!TextUtils.isEmpty(statusMessage)) {
                    if ((AlertDialog) connectDialog.getDialog() != null) {
                        ((AlertDialog) connectDialog.getDialog()).setMessage(statusMessage);
                    } else {
                        Crashlytics.log(Log.ERROR, TAG, "CHECK CASE 6");
                    }
                }
            }
        };
    }

    @Override
    public void onConnectingFailed(final DeviceInfo deviceInfo, final String message) {
        // Logs the failure text on the calling thread before posting the UI work.
        Crashlytics.log(Log.ERROR, TAG, message);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setDataInAdapter();
                notifyDataSetChanged();
                // Shows the failure text only; button states stay as the last callback left them.
                if (connectDialog != null) {


                    if (connectDialog.getDialog() != null) {
                        ((AlertDialog) connectDialog.getDialog()).setMessage(activity.getString(R.string.terminal_connecting_failed, deviceInfo.getFriendlyName()));
                    } else {
                        Crashlytics.log(Log.ERROR, TAG, "CHECK CASE 4");
                    }
                }
            }
        });
    }

    @Override
    public void onConnected(final DeviceInfo deviceInfo) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // After a refresh that picks up the new default, the dialog lets the user confirm
                // (positive enabled) and blocks cancel (negative disabled).
                int connectedItem = deviceInfoList.indexOf(deviceInfo);

                setDataInAdapter();
                notifyDataSetChanged();
                if (connectDialog != null) {

                    if ((AlertDialog) connectDialog.getDialog() != null) {
                        ((AlertDialog) connectDialog.getDialog()).setMessage(activity.getString(R.string.terminal_connected, deviceInfo.getFriendlyName()));
                        ((AlertDialog) connectDialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                        ((AlertDialog) connectDialog.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).setEnabled(false);
                    } else {
                        Crashlytics.log(Log.ERROR, TAG, "CHECK CASE 3");
                    }
                }
            }
        });
    }

    @Override
    public void onDisconnected(final DeviceInfo deviceInfo) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The refreshed list shows the device's new state; the dialog gets the
                // disconnected text, but its buttons are not changed.
                int connectedItem = deviceInfoList.indexOf(deviceInfo);
                setDataInAdapter();
                notifyDataSetChanged();
                if (connectDialog != null) {
                    if ((AlertDialog) connectDialog.getDialog() != null) {
                        ((AlertDialog) connectDialog.getDialog()).setMessage(activity.getString(R.string.terminal_disconnected, deviceInfo.getFriendlyName()));
                    } else {
                        Crashlytics.log(Log.ERROR, TAG, "CHECK CASE 2");
                    }
                }
            }
        });
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself; the parent is
        // passed only so the layout params resolve.
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.terminalrow, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Binding also records the DeviceInfo in the holder, which its click handlers read later.
        holder.populateRow(deviceInfoList.get(position));
    }

    @Override
    public int getItemCount() {
        return deviceInfoList.size();
    }

    /**
     * Returns the position as the id, so after a removal an id no longer refers to the same
     * device.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Inner (non-static) class so it can reach activity, connectDialog, the settings flags and
     * notifyDataSetChanged of the enclosing adapter.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private TextView deviceFriendlyName;
        private View deviceStatus, deviceArrowStatusArrow;
        private TextView terminalStatus;
        private ImageView connectionType;
        /**
         * Set in populateRow; onClick and onLongClick act on whichever device was last bound to
         * this holder.
         */
        private DeviceInfo deviceInfo;

        private ViewHolder(View itemView) {
            super(itemView);
            deviceFriendlyName = (TextView) itemView.findViewById(R.id.device_friendly_name);
            deviceStatus = itemView.findViewById(R.id.device_status);
            deviceArrowStatusArrow = itemView.findViewById(R.id.terminal_status_arrow);
            terminalStatus = (TextView) itemView.findViewById(R.id.terminal_status);
            connectionType = (ImageView) itemView.findViewById(R.id.device_connection_type);
            itemView.setOnClickListener(this);
            itemView.setOnLongClickListener(this);
        }

        @Override
        public boolean onLongClick(View v) {
            // Unregistered rows do nothing on long press. Returning true at the end consumes the
            // event in both cases, so a long press never also triggers onClick.
            if (deviceInfo.isRegistered()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setIcon(android.R.drawable.ic_dialog_alert);

                if (deviceInfo.isConnected()) {
                    builder.setTitle(R.string.disconnect_terminal);
                } else {
                    builder.setTitle(R.string.delete_terminal);
                }

                builder.setMessage(R.string.areyousure);
                builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if (deviceInfoList.size() > which) {
                            try {
                                // A connected device is disconnected through the library's
                                // no-argument call, and the list later refreshes through
                                // onDisconnected. Otherwise the device is marked unpaired, removed
                                // from the library and dropped from the list right away.
                                if (deviceInfo.isConnected()) {
                                    AdyenUtil.getAdyenLibrary().disconnectDevice();
                                } else {
                                    deviceInfo.setPaired(false);
                                    AdyenUtil.getAdyenLibrary().removeDevice(deviceInfo);
                                    deviceInfoList.remove(deviceInfo);
                                }
                                notifyDataSetChanged();
                            } catch (UnknownDeviceIdException e) {
                                // An unknown device ID leaves the list unchanged; only the error
                                // is recorded.
                                Crashlytics.log(Log.ERROR, TAG, e.getLocalizedMessage());
                                Crashlytics.logException(e);
                            }
                        }
                    }});
                builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int which)
                    {
                        dialog.dismiss();
                    }
                });

                builder.show();
            }
            return true;
        }

        /**
         * Connection type 1 gets the Wi-Fi icon and 2 the Bluetooth icon. Any other value leaves
         * whatever icon the recycled holder showed before.
         */
        public void populateRow(DeviceInfo deviceInfo) {
            this.deviceInfo = deviceInfo;

            deviceFriendlyName.setText(deviceInfo.getFriendlyName());
            switch (deviceInfo.getConnectionType()) {
                case 1:
                    connectionType.setImageDrawable(itemView.getResources().getDrawable(R.drawable.ic_wifi_holo_light));
                    break;
                case 2:
                    connectionType.setImageDrawable(itemView.getResources().getDrawable(R.drawable.ic_bluetooth_holo_light));
                    break;
            }
            setDeviceStatus();
        }

        /**
         * Sets the status text and posts a notification only when the battery is below the warning
         * threshold; otherwise the text view is not touched. The colour starts as gray and then
         * follows a priority: misconfigured (red), connected (green), registered (yellow), paired
         * (gray). Example: a device that is both connected and registered is green, because the
         * connected check comes first.
         */
        private void setDeviceStatus() {

            //Check if battery level is low and update UI and notifications:
            if (deviceInfo.getBatteryPercentage() < BatteryUtil.BATTERY_THRESHOLD_WARNING) {
                terminalStatus.setText(itemView.getContext().getString(R.string.battery_low_message));
                NotificationUtil.createNotification(itemView.getContext(), NotificationUtil.Channel.BATTERY_NOTIFICATION_CHANNEL_ID, null, itemView.getContext().getString(R.string.battery_low_message), null, BatteryUtil.NOTIFICATION_BATTERY_ID, 0, null);
            }

            deviceStatus.setBackgroundColor(itemView.getResources().getColor(R.color.terminal_connect_gray));
            deviceArrowStatusArrow.setBackgroundColor(itemView.getResources().getColor(R.color.terminal_connect_gray));
            if (deviceInfo.isMisconfigured()) {
                deviceStatus.setBackgroundColor(itemView.getResources().getColor(R.color.terminal_connect_red));
                deviceArrowStatusArrow.setBackgroundColor(itemView.getResources().getColor(R.color.terminal_connect_red));
            } else if (deviceInfo.isConnected()) {
                deviceStatus.setBackgroundColor(itemView.getResources().getColor(R.color.terminal_connect_green));
                deviceArrowStatusArrow.setBackgroundColor(itemView.getResources().getColor(R.color.terminal_connect_green));
            } else if (deviceInfo.isRegistered()) {
                deviceStatus.setBackgroundColor(itemView.getResources().getColor(R.color.terminal_connect_yellow));
                deviceArrowStatusArrow.setBackgroundColor(itemView.getResources().getColor(R.color.terminal_connect_yellow));
            } else if (deviceInfo.isPaired()) {
                deviceStatus.setBackgroundColor(itemView.getResources().getColor(R.color.terminal_connect_gray));
                deviceArrowStatusArrow.setBackgroundColor(itemView.getResources().getColor(R.color.terminal_connect_gray));
            }
        }

        @Override
        public void onClick(View view) {
            // A new dialog replaces the field on every tap, so later connection callbacks update
            // only the most recent dialog.
            connectDialog = getAdyenConnectDialog(view.getContext());
            connectDialog.show(activity.getFragmentManager(), connectDialog.getTag());
            // Bluetooth scanning is stopped before connecting or registering begins.
            AdyenUtil.getAdyenLibrary().stopScanBtDevices();

            // A paired but unregistered device goes through registration, and becomes the default
            // only on an OK completion. Any other device requests its identity and becomes the
            // default at once, without waiting for the listener.
            if (deviceInfo.isPaired() && !(deviceInfo.isRegistered())) {
                AdyenUtil.addDevice(deviceInfo, createAddDeviceListener(view.getContext(), deviceInfo, connectDialog));
            } else {
                try {
                    AdyenUtil.getAdyenLibrary().getTerminalIdentity(
                            createAddDeviceListener(view.getContext(), deviceInfo, connectDialog),
                            deviceInfo,
                            synchronizeNow,
                            installUpdateWhenAvailable);

                    AdyenUtil.getAdyenLibrary().setDefaultDeviceInfo(deviceInfo);


                } catch (UnknownDeviceIdException e) {
                    // If the library does not know the device, the dialog stays open with its
                    // initial text, and the error goes to Crashlytics.
                    Crashlytics.log(Log.ERROR, TAG, "Failed to connect to device, first add the device to the Adyen library: ");
                    Crashlytics.logException(e);
                }
            }
            // Redraws rows immediately; later state changes arrive through the connection
            // callbacks.
            notifyDataSetChanged();
        }
    }
}
