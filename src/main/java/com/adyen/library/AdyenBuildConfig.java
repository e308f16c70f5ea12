/*
 * Holds one global, mutable debug flag that starts out false.
 */
package com.adyen.library;

public class AdyenBuildConfig {

    public static boolean DEBUG = false;

}
