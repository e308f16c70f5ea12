/*
 * Empty marker interface with no methods, so any class may implement it.
 */
package com.adyen.framework.acm;

public interface Request {
}
