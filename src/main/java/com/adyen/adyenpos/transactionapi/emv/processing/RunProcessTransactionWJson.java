/*
 * Runs a transaction on the terminal. It starts the transaction through JsonCommunicationUtil,
 * then polls events until the end-of-transaction event arrives, handing each event to a command
 * looked up by its event code. While that runs, a local broadcast receiver listens for a cancel
 * event and, on a background task, reports CANCELLING and calls cancelTransaction.
 * cancelTransaction sends up to ten canceltx requests to the default device and stops at the first
 * reply with status OK. The receiver is registered before the transaction starts and unregistered
 * in the finally block, so a cancel is only heard while processTransaction is running.
 */
package com.adyen.adyenpos.transactionapi.emv.processing;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.adyen.adyenpos.generic.StateMessageResult;
import com.adyen.adyenpos.transactionapi.TransactionData;
import com.adyen.adyenpos.util.JsonCommunicationCommands;
import com.adyen.adyenpos.util.JsonCommunicationEvents;
import com.adyen.adyenpos.util.JsonCommunicationUtil;
import com.adyen.library.AdyenLibraryInterface;
import com.adyen.library.R;
import com.adyen.library.TransactionListener;
import com.adyen.library.exceptions.NoDefaultDeviceException;
import com.adyen.library.exceptions.NotYetRegisteredException;
import com.adyen.library.real.BtConnection;
import com.adyen.library.real.CallbackListenerHolder;
import com.adyen.library.real.LibraryReal;
import com.adyen.library.util.LogTransaction;
import com.adyen.library.util.Util;
import com.adyen.posregister.ModifyStates;
import com.adyen.posregister.TenderStates;
import com.adyen.util.Text;

import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

public class RunProcessTransactionWJson {

	private static final String tag = "adyen-lib-" + RunProcessTransactionWJson.class.getSimpleName();

	/**
	 * Starts a transaction on the terminal and handles the events coming from the terminal.
	 * This call is blocking: it does not return until the end of the transaction event
	 * has been received, or the start of the transaction has failed.
	 * A cancel broadcast received meanwhile cancels the transaction.
	 *
	 * @param callbackListenerHolder  holder of the callback listeners used by the event commands
	 * @param transactionData         data of the transaction
	 * @param context                 context of the caller
	 * @param transactionListener     listener notified of the progress
	 * @return the last state of the transaction
	 */
	public static StateMessageResult processTransaction(CallbackListenerHolder callbackListenerHolder, TransactionData transactionData, Context context, TransactionListener transactionListener) {
		final JsonCommunicationUtil jsonCommunicationUtil = new JsonCommunicationUtil();

		// The cancel work is handed to an AsyncTask through Util.executeTask because
		// cancelTransaction can sleep for seconds and performs device exchanges.
		BroadcastReceiver btBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Util.executeTask(new AsyncTask<Void, Void, Void>() {
					@Override
					protected Void doInBackground(Void... params) {
						if (transactionListener != null) {
							String message = context.getString(R.string.transaction_state_cancelling);
							LogTransaction.i(tag, String.format("transactionListener.onProgress [%s, %s]",
									TransactionListener.ProcessStatus.CANCELLING, message), transactionData.getTenderReference());
							transactionListener.onProgress(TransactionListener.ProcessStatus.CANCELLING, message);
						}
						// A cancel is sent only once a tender reference exists, and each non-empty
						// event's tenderRef fills it in; without one the request is only logged.
						if (transactionData != null && !Text.isEmptyOrNull(transactionData.getTenderReference())) {
							BtConnection.cancelConnect();
							RunProcessTransactionWJson.cancelTransaction(transactionData, context);
						} else {
							LogTransaction.i(tag, "cancel transaction resquested by tender referece is empty or null", transactionData.getTenderReference());
						}
						return null;
					}
				});
			}
		};

		// The receiver is registered before startTransaction, so a cancel broadcast sent during
		// startup is already caught.
		LocalBroadcastManager.getInstance(context).registerReceiver(btBroadcastReceiver,
				new IntentFilter(JsonCommunicationEvents.CANCEL_TRANSACTION.getEventCode()));

		StateMessageResult stateMessageResult = new StateMessageResult(TenderStates.INITIAL, "Starting tx");
		try {
			JSONObject jsonObject = jsonCommunicationUtil.startTransaction(transactionData, context, transactionListener);

			// Only an OK status enters the event loop, and FAILED saves a CANCELLED state carrying
			// the createTenderError msg. Any other status leaves the INITIAL result unchanged.
			if (JsonCommunicationEvents.OK.getEventCode().equals(jsonObject.getString("status"))) {
				jsonObject = jsonCommunicationUtil.getNextEventJSON(context);

				// The loop ends only on END_OF_TRANSACTION or when an exception is thrown, for
				// example a missing eventCode or a failed getNextEventJSON, which the catch below
				// absorbs.
				while (true) {
					String eventCode = jsonObject.getString("eventCode");
					String eventType = "";
					if (!jsonObject.isNull("eventType")) {
						eventType = jsonObject.getString("eventType");
					}

					// EMPTY events are skipped without reading tenderRef, and polling simply
					// continues.
					if (!JsonCommunicationEvents.EMPTY.getEventCode().equals(eventCode)) {
						String currentTenderReference = jsonObject.getString("tenderRef");
						transactionData.setTenderReference(currentTenderReference);

						Log.i(tag, "Event code: " + eventCode);
						// The map is rebuilt for every event because its commands are created with
						// the current tender reference.
						Map<String, JsonCommunicationCommands> commandMap = jsonCommunicationUtil.createCommandsMap(callbackListenerHolder, transactionData, context, transactionListener, currentTenderReference);
						if (commandMap.get(eventCode) != null) {
							stateMessageResult = commandMap.get(eventCode).command(jsonObject);

						} else if (!Text.isEmptyOrNull(eventType) && !JsonCommunicationEvents.DEBUG_EVENT.equals(eventType)) {
							// An event with no matching command but a non-empty type is saved as a
							// PROCESSING_TENDER state, with the event code as its message.
							stateMessageResult = new StateMessageResult(TenderStates.PROCESSING_TENDER, eventCode);
							new JsonCommunicationUtil().saveState(transactionListener, transactionData, context, stateMessageResult);
						}

						// The end event has already been dispatched to its command above, so that
						// command's result is the state that gets returned.
						if (JsonCommunicationEvents.END_OF_TRANSACTION.getEventCode().equals(eventCode)) {
							break;
						}
					}
					jsonObject = jsonCommunicationUtil.getNextEventJSON(context);
				}
			} else if (JsonCommunicationEvents.FAILED.getEventCode().equals(jsonObject.getString("status"))) {
				JSONObject transactionError = jsonObject.getJSONObject("createTenderError");
				stateMessageResult = new StateMessageResult(TenderStates.CANCELLED, transactionError.getString("msg"));
				new JsonCommunicationUtil().saveState(transactionListener, transactionData, context, stateMessageResult);
			}
		} catch (Exception e) {
			// Exceptions are only logged; the listener is not told, and the last state reached is
			// returned.
			Log.e(tag, e.getMessage(), e);
		} finally {
			// Unregistering in finally means the receiver never outlives this call, even after an
			// exception.
			LocalBroadcastManager.getInstance(context).unregisterReceiver(btBroadcastReceiver);
		}
		return stateMessageResult;
	}

	/**
	 * Cancels the current transaction, trying up to 10 times
	 *
	 * @param transactionData data of the transaction to cancel
	 * @param context         context of the caller
	 */
	public static void cancelTransaction(TransactionData transactionData, Context context) {

        LogTransaction.i(tag, "cancel transaction started", transactionData.getTenderReference());

        int cancelCount = 0;
		// The pre-increment gives attempts 1 through 10, and the loop leaves early only on an OK
		// reply.
		while (++cancelCount <= 10) {
            LogTransaction.i(tag, String.format("cancel transaction request, attempt %s", cancelCount), transactionData.getTenderReference());

			try {
				AdyenLibraryInterface adyenLibraryInterface = LibraryReal.getLib();

                // continue also skips the canceltx request, so when no transaction is running all
                // ten attempts pass quickly without sending anything.
                if (!adyenLibraryInterface.isTransactionRunning()) {
                    continue;
                }
                // When disconnected, an explicit connect is tried unless eager connection is
                // enabled; in that case the attempt waits 3 seconds instead.
                if (!adyenLibraryInterface.isConnected()) {
                    if (!adyenLibraryInterface.isEagerConnectionEnabled()) {
                        adyenLibraryInterface.connectDevice();
                    } else {
                        try {
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            LogTransaction.e(tag, "", e, transactionData.getTenderReference());
                        }
                    }
                }
            } catch (IOException e) {
                // Connection errors are logged and the cancel request below is still sent on this
                // attempt.
                LogTransaction.e(tag, "", e, transactionData.getTenderReference());
            } catch (NoDefaultDeviceException e) {
                LogTransaction.e(tag, "", e, transactionData.getTenderReference());
            } catch (NotYetRegisteredException e) {
                LogTransaction.e(tag, "", e, transactionData.getTenderReference());
			}

            // The Cancel modify state is set on every attempt, before the request is sent.
            transactionData.setModifyState(ModifyStates.Cancel);

			try {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("tenderRef", transactionData.getTenderReference());

				// A non-OK status, a parse failure or an exchange error all lead straight to the
				// next attempt with no delay.
				String stringResponse = (String) RunJsonRequest.exchangeWithDevice("canceltx", jsonObject, LibraryReal.getLib().getDefaultDeviceInfo(), context, false);
				JSONObject jsonResponse = new JSONObject(stringResponse);

				if ("OK".equals(jsonResponse.getString("status"))) {
					break;
				}
			} catch (Exception e) {
				Log.e(tag, e.getMessage(), e);
			}
		}
        LogTransaction.i(tag, "cancel transaction ended", transactionData.getTenderReference());
    }
}
