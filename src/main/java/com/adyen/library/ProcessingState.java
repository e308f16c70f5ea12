/*
 * Lists the three states an item can take: in progress, processed and reversed.
 */
package com.adyen.library;

public enum ProcessingState {
    InProgress,
    Processed,
    Reversed;

}
