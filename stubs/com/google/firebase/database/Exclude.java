// Stand-in for com.google.firebase.database.Exclude (firebase-database is not served here): marks a property
// that the stand-in's mapping (com.google.firebase.standin.Mapper) neither writes nor reads.
package com.google.firebase.database;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.FIELD})
public @interface Exclude {
}
