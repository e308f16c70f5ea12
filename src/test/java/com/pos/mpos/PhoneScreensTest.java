/*
 * Runs the start walk with the actions property set to the phone walk file, then fails unless that
 * walk recorded no faults.
 */
package com.pos.mpos;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Collections;

/**
 * The screens on a phone of 360 by 740 dp (the start's display): the start's walk by touch from the first screen
 * (src/test/resources/phone-walk.txt: sign-in, the POS point dialog, the dashboard's entries, the drawer) finds no
 * control that is 0 px, off the screen, without its word, or that a tap on its middle would not reach.
 */
public class PhoneScreensTest extends StartRun {

    @Override
    @Test
    public void start() throws Exception {
        System.setProperty("actions", "src/test/resources/phone-walk.txt");
        try {
            super.start();
        } finally {
            // Cleared in finally so a later run in the same JVM never replays this file, even when
            // the walk throws.
            System.clearProperty("actions");
        }
        assertEquals(Collections.emptyList(), faults);
    }
}
