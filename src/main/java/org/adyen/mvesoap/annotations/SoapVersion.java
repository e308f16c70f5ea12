package org.adyen.mvesoap.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The version of a SOAP service from which a method or field is part of its messages.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface SoapVersion {

    // Messages of earlier versions leave the annotated member out.
    int addedInVersion();
}
