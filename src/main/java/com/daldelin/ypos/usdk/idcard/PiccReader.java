/*
 * Singleton that polls for a contactless card on a background thread every 200 ms and races that
 * poll against a Timer timeout. startSearchCard arms both. A found card cancels the timer and
 * reports retCode 0 with the type, while the timer calls stop and reports retCode 1, cardEnum 0.
 * The shared fields ticket and isruning gate the poll: ticket above 0 allows native status reads,
 * and isruning false ends the thread.
 */
package com.daldelin.ypos.usdk.idcard;

import android.util.Log;

import com.ndk.NativeLib;

import java.util.Timer;
import java.util.TimerTask;

public class PiccReader {
    private static PiccReader m_instance = new PiccReader();

    public PiccReaderCallback picccb = null;
    /**
     * Only 20 or 0 are ever set, so it works as an on/off gate rather than a count.
     */
    public int ticket = 0;
    public boolean isruning = true;
    Thread mifareThread = null;
    boolean isTimeOut = false;
    Timer timer = new Timer();

    private PiccReader() {
    }

    public static PiccReader getInstance() {
        return m_instance;
    }

    /**
     * A polling thread that is still alive is reused and picks up the new callback and ticket
     * through the fields, so only one poll thread runs at a time.
     */
    public void startSearchCard(final int timeout, final PiccReaderCallback cb) {
        picccb = cb;
        ticket = 20;
        isruning = true;
        Log.d("zzy", "zzy4");
        // 上次找到卡后timer已被cancel，不能再schedule
        timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d("zzy", "timer out 1>");
                isTimeOut = true;
                // 释放资源
                PiccReader.this.stop();
                picccb.onSearchResult(1, 0);

                Log.d("zzy", "timer out 2>");

            }
        }, timeout);

        if (!(mifareThread != null && mifareThread.isAlive())) {
            mifareThread = new Thread(new Runnable() {

                int cardtype = -1;

                @Override
                public void run() {
                    while (isruning) {
                        synchronized (this) {

                            // After a card is reported, ticket is 0, so the thread keeps looping
                            // without reading until stop clears isruning.
                            if (ticket > 0) {
                                Log.d("zzy", "start getMifareCardNo");
                                cardtype = NativeLib.MIDCardGetStatus();
                                if (cardtype > 0) {
                                    ticket = 0;
                                    Log.d("zzy", "ticket1 = " + ticket);
                                    picccb.onSearchResult(0, cardtype);
                                    timer.cancel();
                                }
                            } else {
                                ticket = 0;
                                Log.d("zzy", "ticket2 = " + ticket);
                            }
                        }
                        try {
                            // When stop runs on this same thread from inside the callback, its
                            // interrupt makes this sleep throw at once and the loop exits on the
                            // isruning check.
                            Thread.sleep(200);
                        } catch (Exception e) {
                        }
                    }

                }
            });
            mifareThread.start();
        }
    }

    /**
     * Clearing isruning ends the loop, and interrupt cuts short the 200 ms sleep so the thread
     * ends promptly; nothing happens when no thread is alive.
     */
    public void stop() {
        if (mifareThread != null && mifareThread.isAlive()) {
            Log.d("zzy", "close thread");

            ticket = 0;
            isruning = false;
            mifareThread.interrupt();
            mifareThread = null;
        }
    }
}
