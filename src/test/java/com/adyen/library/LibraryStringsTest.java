/*
 * Checks that two of the library's string resources, one short and one long, resolve through the
 * application context under Robolectric.
 */
package com.adyen.library;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryStringsTest {

    @Test
    public void fixedIdsOfTheLibraryResolveToItsStrings() {
        Context context = RuntimeEnvironment.getApplication();
        // The values are compared as exact English text.
        assertEquals("Success", context.getString(R.string.success));
        assertEquals("Device registration error noroute",
                context.getString(R.string.transaction_state_device_registration_error_noroute));
    }
}
