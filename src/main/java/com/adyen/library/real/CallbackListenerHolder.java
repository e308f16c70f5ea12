/*
 * Plain holder of seven callback listeners exposed as public mutable fields, with no behaviour of
 * its own. Each field stays null until a caller assigns it, so readers must allow for any listener
 * being absent.
 */
package com.adyen.library.real;

import com.adyen.library.callbacks.AdditionalDataListener;
import com.adyen.library.callbacks.DynamicCurrencyConversionListener;
import com.adyen.library.callbacks.GratuityListener;
import com.adyen.library.callbacks.PinDigitEnteredListener;
import com.adyen.library.callbacks.PrintReceiptListener;
import com.adyen.library.callbacks.ReferralListener;
import com.adyen.library.callbacks.SignatureListener;

public class CallbackListenerHolder {

    public AdditionalDataListener additionalDataListener;
    public PinDigitEnteredListener pinDigitEnteredListener;
    public PrintReceiptListener printReceiptListener;
    public SignatureListener signatureListener;
    public ReferralListener referralListener;
    public GratuityListener gratuityListener;
    public DynamicCurrencyConversionListener dynamicCurrencyConversionListener;
}
