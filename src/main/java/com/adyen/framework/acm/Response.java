package com.adyen.framework.acm;

/**
 * Marks the answer of a service call (the counterpart of {@link Request}).
 */
public interface Response {
}
