/*
 * Simulates plugging in a headset with a microphone, then opens the reader and feeds a track
 * string through its recorder. It checks that read returns the same text and that the listener saw
 * DECODE_OK.
 */
package com.norlalin.mobilereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MobileReaderTest {

    @Test
    public void swipedCardIsDecodedAndRead() {
        Application app = RuntimeEnvironment.getApplication();
        MobileReader reader = new MobileReader(app);
        final List<MobileReader.ReaderStatus> states = new ArrayList<>();
        reader.setOnDataListener(new MobileReader.CallInterface() {
            public void call(MobileReader.ReaderStatus status) {
                states.add(status);
            }
        });
        // The extras state 1 and microphone 1 mark a headset with a microphone plugged in. Idling
        // the main looper delivers the broadcast before open() is called.
        app.sendBroadcast(new Intent("android.intent.action.HEADSET_PLUG").putExtra("state", 1).putExtra("microphone", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(reader.open());
        String track = "%B6228480402564890018^DOE/JOHN^2512";
        MobileReader.getRecorder(reader).swipe(track.getBytes());
        byte[] buf = new byte[100];
        int n = reader.read(buf);
        // The string is built only from the n bytes read, so the 100-byte buffer's unused tail is
        // ignored.
        assertEquals(track, new String(buf, 0, n));
        // The collected states are the assertion message, so a failure shows what the reader
        // reported.
        assertTrue(states.toString(), states.contains(MobileReader.ReaderStatus.DECODE_OK));
    }
}
