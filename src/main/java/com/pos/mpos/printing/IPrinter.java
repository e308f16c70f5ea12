/*
 * Contract for printing one document type, run off the main thread with results reported through
 * the callback.
 */
package com.pos.mpos.printing;

import androidx.annotation.WorkerThread;

public interface IPrinter {


    @WorkerThread
    void print(Printer.PrintCallBack printCallBack);

}
