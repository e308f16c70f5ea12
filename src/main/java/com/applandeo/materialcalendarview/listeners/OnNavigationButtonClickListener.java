/*
 * Declares a single no-argument callback, onClick, that implementers supply.
 */
package com.applandeo.materialcalendarview.listeners;

public interface OnNavigationButtonClickListener {
    void onClick();
}
