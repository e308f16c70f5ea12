/* Stand-in for the device SDK's com.pos.sdk.accessory.PosAccessoryManager (beeper and LEDs of the terminal): keeps their state. */
package com.pos.sdk.accessory;

import android.util.Log;

public class PosAccessoryManager {
    private static final String TAG = "PosAccessoryManager";
    private static PosAccessoryManager instance;
    private int ledsOn;
    private int beeps;

    public static synchronized PosAccessoryManager getDefault() {
        if (instance == null) {
            instance = new PosAccessoryManager();
        }
        return instance;
    }

    public void setBeep(boolean on, int frequency, int durationMs) {
        if (on) {
            beeps++;
        }
        Log.d(TAG, "beep " + on + " " + frequency + "Hz " + durationMs + "ms");
    }

    /** leds: bit mask of the LEDs to switch. */
    public void setLed(int leds, boolean on) {
        ledsOn = on ? (ledsOn | leds) : (ledsOn & ~leds);
        Log.d(TAG, "leds on: " + Integer.toHexString(ledsOn));
    }

    public void setLedFlash(int leds, int onMs, int offMs) {
        ledsOn |= leds;
        Log.d(TAG, "leds flashing: " + Integer.toHexString(leds) + " " + onMs + "/" + offMs + "ms");
    }
}
