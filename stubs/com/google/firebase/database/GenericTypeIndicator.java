// Stand-in for com.google.firebase.database.GenericTypeIndicator (firebase-database is not served here):
// an anonymous subclass carries the generic type that DataSnapshot.getValue(GenericTypeIndicator) maps to.
package com.google.firebase.database;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public abstract class GenericTypeIndicator<T> {

    Type type() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType))
            throw new DatabaseException("Not a direct subclass of GenericTypeIndicator: " + superclass);
        return ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }
}
