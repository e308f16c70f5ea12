package com.adyen.transport;

import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.adyen.adyenpos.generic.DevicePreferences;
import com.adyen.adyenpos.generic.TerminalConnectionStatus;
import com.adyen.library.AdyenBuildConfig;
import com.adyen.library.util.LogDiagnose;
import com.adyen.transport.message.AbstractMessage;
import com.adyen.transport.message.BluetoothSerialVersion;
import com.adyen.transport.message.PingRequest;
import com.adyen.transport.message.PingResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

/**
 * Core class responsible for the communication with the terminal
 */
public class MessageHandler {
    /**
     * Max length of the message to be sent from POS to terminal, in bytes.
     */
    public static final int MAX_MESSAGE_SIZE = 1024;

    /**
     * Version of Bluetooth serial communication, taken from the ping requests of the remote terminal.
     */
    public static BluetoothSerialVersion bluetoothSerialVersion = BluetoothSerialVersion.One;

    /**
     * Tag to make logging easier
     */
    private static final String TAG = "adyen-lib-" + MessageHandler.class.getSimpleName();

    /**
     * Name of the handler, only for logging purposes.
     */
    private final String name;

    /**
     * Bluetooth socket
     */
    private BluetoothSocket socket;

    /**
     * Context provided on start of the communication
     */
    private Context context;

    /**
     * Task to wait for messages from the remote side
     */
    private volatile MessageReceiverThread receiver;

    /**
     * Thread to handle the queue of messages to be submitted to the remote side
     */
    private volatile MessageSenderThread sender;

    /**
     * Queue of messages to be submitted to remote side
     */
    private final BlockingQueue<AbstractMessage> toSubmit = new LinkedBlockingDeque<AbstractMessage>();

    /**
     * Map of local calls, connection id as a key, result notifier as value.
     */
    private final Map<Byte, MessageReceived> localNotifyMap = new HashMap<Byte, MessageReceived>();

    /**
     * Map of remote calls, connection id as a key, result notifier as value.
     */
    private final Map<Byte, MessageReceived> remoteNotifyMap = new HashMap<Byte, MessageReceived>();

    /**
     * List of managed URL connections, where POST requests are sent to be processed by this library.
     */
    private Map<String, BlockingDeque<UrlPostContainer>> localConnections = new HashMap<String, BlockingDeque<UrlPostContainer>>();

    /**
     * Last used local connection id. Every locally submitted message gets its own connection id
     * to be able to distinguish it in multi-thread environment.
     */
    private byte localConnectionId;

    public MessageHandler(String name) {
        super();
        this.name = name;
        this.localConnectionId = 0;
    }

    protected void handleRemoteIncomingMessage(AbstractMessage msg) {
        // discard messages initiated locally
        if (msg.isLocalInitiated()) {
            Log.w(TAG,name + ": Not for me " + msg.getMessageType().name());
            return;
        }

        switch(msg.getMessageType()) {
            case pingRequest:
                PingRequest pingRequest = (PingRequest) msg;
                bluetoothSerialVersion = pingRequest.getBluetoothSerialVersion();
                PingResponse response = new PingResponse(msg.getConnectionId());
                submitToRemote(response);
                break;

            // NOTE: Can be initiated only by the remote side
            case urlPostSetup:
                initUrlPost(msg);
                notifyRemoteCaller(msg);
                break;
            // process request to remote URL server on our side
            case urlPostRequestData:
            case urlPostRequestFinData:
            case urlPostResponseDataAck:
            case urlPostResponseFinDataAck:
            case urlPostServerFailedAck:
            case urlPostClientFailed:
                notifyRemoteCaller(msg);
                break;

            // those are responses, notify upper layer
            case urlPostSetupAck:
            case urlPostRequestDataAck:
            case urlPostRequestFinDataAck:
            case urlPostResponseData:
            case urlPostResponseFinData:
            case urlPostClientFailedAck:
            case urlPostServerFailed:
                notifyLocalCaller(msg);
                break;
            case pingResponse:
                notifyLocalCaller(msg);
                removeLocalNotify(msg.getConnectionId());
                break;
            case postResponseStartAck:
                notifyRemoteCaller(msg);
                break;
        }
    }

    protected void submitToRemote(AbstractMessage message) {
        try {
            toSubmit.put(message);
        } catch (InterruptedException e) {
            LogDiagnose.e(TAG, "Failed submit the message to queue:\n" + message.toString(), e, true);
        }
    }

    /**
     * Put outgoing call to the connectionId map
     */
    protected byte submit(AbstractMessage message, MessageReceived onReceived) {
        byte connectionId;
        synchronized (localNotifyMap) {
            localConnectionId++;
            connectionId = localConnectionId;
            Byte connectionIdByte = new Byte(connectionId);
            localNotifyMap.put(connectionIdByte, onReceived);
            message.setConnectionId(connectionIdByte);
            submitToRemote(message);
        }
        return connectionId;
    }

    /**
     * Measure ping in milliseconds
     */
    public long ping() {
        if (!isRunning()) {
            return -1;
        }
        PingNotifier notifier = new PingNotifier();
        synchronized (notifier) {
            // takes a new connection id; the response can't notify before the wait below holds the lock
            submit(new PingRequest(), notifier);
            try {
                notifier.wait();
            } catch (InterruptedException e) {
            }
        }
        return System.currentTimeMillis() - notifier.getStarted();
    }

    private void initUrlPost(AbstractMessage urlPostSetup) {
        synchronized (remoteNotifyMap) {
            // setup exists, do nothing
            UrlPostServer connection = (UrlPostServer) remoteNotifyMap.get(urlPostSetup.getConnectionId());
            if (connection == null) {
                connection = new UrlPostServer(urlPostSetup.getConnectionId());
                remoteNotifyMap.put(urlPostSetup.getConnectionId(), connection);
            }
        }
    }

    /**
     * Find managed queue for URLs which starts with the specified URL.
     */
    public BlockingDeque<UrlPostContainer> findUrlPostQueue(String url, boolean autoCreate) {
        for (Map.Entry<String, BlockingDeque<UrlPostContainer>> managedURL : localConnections.entrySet()) {
            if (url.startsWith(managedURL.getKey())) {
                return managedURL.getValue();
            }
        }
        if (autoCreate) {
            BlockingDeque<UrlPostContainer> posts = new LinkedBlockingDeque<UrlPostContainer>();
            localConnections.put(url, posts);
            return posts;
        }
        // nothing to do here
        return null;
    }

    private void notifyLocalCaller(AbstractMessage msg) {

        Object notifyCaller = localNotifyMap.get(msg.getConnectionId());
        if (notifyCaller != null) {
            if (notifyCaller instanceof MessageReceived) {
                ((MessageReceived) notifyCaller).received(this, msg);
            } else {
                synchronized (notifyCaller) {
                    notifyCaller.notify();
                }
            }
        }

    }

    private void notifyRemoteCaller(AbstractMessage msg) {
        MessageReceived notifyCaller = remoteNotifyMap.get(msg.getConnectionId());
        if (notifyCaller != null) {
            notifyCaller.received(this, msg);
        } else {
            Log.w(TAG, "No remote notify for " + msg.getMessageType().name() + " with connectionId: " + msg.getConnectionId());
        }
    }

    public void removeLocalNotify(Byte connectionId) {
        if (AdyenBuildConfig.DEBUG)
            Log.d(TAG, "Removing localNotifyMap " + connectionId);
        synchronized (localNotifyMap) {
            localNotifyMap.remove(connectionId);
        }
    }

    public void removeRemoteNotify(Byte connectionId) {
        if (AdyenBuildConfig.DEBUG)
            Log.d(TAG, "Removing removeRemoteNotify " + connectionId);
        synchronized (remoteNotifyMap) {
            remoteNotifyMap.remove(connectionId);
        }
    }

    public AbstractMessage pendingMessage() throws InterruptedException {
        return toSubmit.take();
    }

    public void start(BluetoothSocket socket, InputStream in, OutputStream out, Context context) {
        this.socket = socket;
        this.receiver = new MessageReceiverThread(this, in);
        this.sender = new MessageSenderThread(this, out);
        this.context = context;
        /* non blocking start*/
        this.receiver.start();
        this.sender.start();
    }

    /**
     * Check if the receiver thread is running
     */
    public boolean isRunning() {
        return receiver != null && receiver.isRunning();
    }

    /**
     * Get the number of millis with no data received on the socket
     */
    public long getIdleDataRead() {
        if (receiver != null) {
            return receiver.getIdleDataRead();
        } else {
            return 0;
        }
    }

    public void close() {
        synchronized (this) {
            if (sender != null) {
                sender.stop();
            }
            if (receiver != null) {
                receiver.stop();
            }
            if (socket != null) {
                try {
                    socket.close();
                } catch (IOException e) {
                    LogDiagnose.e(TAG, "Got exception when closing broken socket (expected)", e, true);
                }
                socket = null;
            }

            if (context != null) {
                // broadcast the status
                Intent i = new Intent("terminalConnectionStatus");
                i.putExtra("terminalConnectionStatus", TerminalConnectionStatus.DISCONNECTED);
                LocalBroadcastManager.getInstance(context).sendBroadcast(i);
            }

            // inform waiting threads
            toSubmit.clear();
            synchronized(localNotifyMap) {
                for (MessageReceived notify : localNotifyMap.values()) {
                    notify.connectionClosed("Connection is closed");
                }
                localNotifyMap.clear();
            }
            synchronized (remoteNotifyMap) {
                for (MessageReceived notify : remoteNotifyMap.values()) {
                    notify.connectionClosed("Connection is closed");
                }
                remoteNotifyMap.clear();
            }

            synchronized (this) {
                this.notify();
            }
        }
    }

    /**
     * Handle termination of the sending thread, close the handler
     */
    public void senderThreadDied() {
        Log.i(TAG, "senderThreadDied");
        sender = null;
        close();
    }

    /**
     * Handle termination of the receiving thread, close the handler
     */
    public void receiverThreadDied() {
        Log.i(TAG, "receiverThreadDied");
        receiver = null;
        close();
    }


    public void checkParserException(ParseException e) {
        try {
            if (e != null && e.getErrorOffset() == 1 && e.getMessage() != null && e.getMessage().contains("Unknown messageType 85")) {
                DevicePreferences prefs = new DevicePreferences(context);
                prefs.setPreferenceBoolean(prefs.getMacAddress() + "_INVALID_CHANNEL", true);
            }
        } catch (Exception ex) {
            LogDiagnose.e(TAG, "", ex, true);
        }

    }
}
