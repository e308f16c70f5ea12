/*
 * Starts a PSP sync through the library singleton when connectivity broadcasts arrive and the app
 * is registered. Two static flags, shared by every receiver instance in the process, steer this.
 * busy is set before each sync attempt and cleared only when initiatePspSync throws. synced
 * records a successful start from the Wi-Fi path. While there is no connectivity or busy is set,
 * only a connected "android.net.wifi.STATE_CHANGE" broadcast can start a sync, and only while
 * synced is false. Otherwise every broadcast starts one.
 */
package com.adyen.adyenpos.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.util.Log;

import com.adyen.library.AdyenLibraryInterface;
import com.adyen.library.exceptions.NoDefaultDeviceException;
import com.adyen.library.exceptions.NotYetRegisteredException;
import com.adyen.library.real.LibraryReal;
import com.adyen.library.util.LogDiagnose;

public class ConnectivityChange extends BroadcastReceiver
{
    private final static String tag = "adyen-lib-" + ConnectivityChange.class.getSimpleName();

    /**
     * Static, so it outlives the receiver object that set it; while true, broadcasts are routed to
     * the Wi-Fi-only branch.
     */
    private static boolean busy;
    /**
     * Once true, the Wi-Fi branch starts no further syncs for the life of the process.
     */
    private static boolean synced = false;


    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        try
        {
            // A broadcast without extras gives a null bundle here, and the resulting exception
            // ends in the generic catch below, where it is only logged.
            Bundle extras = intent.getExtras();
            boolean noConnectivity = extras.getBoolean(
                    ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);


            AdyenLibraryInterface lib = LibraryReal.getLib();
            if (noConnectivity || busy)
            {
                // Exact, case-sensitive match; any other action in this branch does nothing.
                if (intent.getAction().equals("android.net.wifi.STATE_CHANGE"))
                {
                    NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    if (networkInfo.isConnected())
                    {
                        if (!synced)
                        {
                            if (lib.isAppRegistered())
                            {
                                Log.d(tag, "connectivity changed");
                                busy = true;
                                try
                                {
                                    lib.initiatePspSync(null);
                                    synced = true;
                                }
                                catch (NoDefaultDeviceException e)
                                {
                                    // Clearing busy lets the next broadcast take the other branch;
                                    // synced stays false, so the Wi-Fi branch can also try again.
                                    busy = false;
                                }
                                catch (Exception e)
                                {
                                    busy = false;
                                }
                            }
                        }
                        Log.i(tag, "connectivity changed 2");
                    }
                }
            }
            else
            {
                // Here synced is neither checked nor set, so every broadcast from a registered app
                // starts a new sync.
                if (lib.isAppRegistered())
                {
                    Log.d(tag, "connectivity changed");
                    busy = true;
                    try
                    {
                        lib.initiatePspSync(null);
                    }
                    catch (NoDefaultDeviceException e)
                    {
                        busy = false;
                    }
                    catch (Exception e)
                    {
                        busy = false;
                    }
                }
            }
        }
        catch (NotYetRegisteredException e)
        {
            Log.i(tag, "Lib not yet registered");
        }
        catch (Exception e)
        {
            LogDiagnose.e(tag, "", e, false);
        }
    }
}
