package com.adyen.posregister;

/**
 * Actions a POS register can request while identifying a payment device. Restart is rejected while
 * the terminal is running a payment, so send it only when the terminal is idle.
 */
public enum PaymentDeviceOption {
    // Identifies if the terminal should install an update that has been identified
    // by the POS Register Server as an update  this server has an 'update cache'.
    InstallUpdateWhenAvailable,
    // Asks the payment terminal to connect to the Adyen server and retrieve all data that is mastered at Adyen.
    // The terminal must be configured and registered on the same network infrastructure where the POS Register is installed
    // for this action to succeed.
    SynchroniseNow,
    // Asks the terminal to query the payment service provider and/or Adyen to identify new updates that can be applied.
    // If an Adyen cache exists and a data- or software update is cached within that, the payment terminal will not
    // communicate with the internet to download this data/application but will install this if it is earlier than
    // the date or version number within the IdentifyPaymentDevice request.
    CheckForUpdate,
    // Asks the payment terminal to restart the payment application. Will be rejected if payment terminal is in
    // process of executing a payment request.
    Restart
}
