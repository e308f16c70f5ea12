package com.adyen.library.real.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.adyen.adyenpos.DAO.LogDAO;
import com.adyen.library.LogEvent;
import com.adyen.library.exceptions.NotYetRegisteredException;
import com.adyen.library.real.LibraryReal;

/**
 * Stores log events (transaction and diagnose logs) in the library's database, off the calling thread.
 */
public class StoreLogTask extends AsyncTask<LogEvent, Void, Void> {
    private static final String tag = "adyen-lib-" + StoreLogTask.class.getSimpleName();

    @Override
    protected Void doInBackground(LogEvent... events) {
        try {
            // the database belongs to the registered library: before that there is nowhere to store
            LibraryReal.getLib();
        } catch (NotYetRegisteredException e) {
            // Events passed in before registration are dropped, not kept for later.
            return null;
        }
        for (LogEvent event : events) {
            // Null entries are skipped. A failed store is only logged, so the remaining events are
            // still tried.
            if (event != null && !LogDAO.getInstance().storeTransactionLog(event)) {
                Log.w(tag, "log event not stored: " + event.getTag());
            }
        }
        return null;
    }
}
