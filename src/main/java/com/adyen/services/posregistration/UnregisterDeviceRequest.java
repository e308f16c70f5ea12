package com.adyen.services.posregistration;

public class UnregisterDeviceRequest {
}
