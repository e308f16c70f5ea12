// Stand-in for com.google.firebase.database.DataSnapshot (firebase-database is not served here): an
// immutable view of a location of the local stand-in database, mapped onto the app's types as Firebase does.
package com.google.firebase.database;

import com.google.firebase.standin.Mapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final DatabaseReference mRef;
    private final Object mNode;

    DataSnapshot(DatabaseReference ref, Object node) {
        mRef = ref;
        mNode = node;
    }

    public boolean exists() {
        return mNode != null;
    }

    public String getKey() {
        return mRef.getKey();
    }

    public DatabaseReference getRef() {
        return mRef;
    }

    public long getChildrenCount() {
        return mNode instanceof Map ? ((Map<?, ?>) mNode).size() : 0;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (mNode instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) mNode).entrySet()) children.add(new DataSnapshot(mRef.child((String) e.getKey()), e.getValue()));
        }
        return children;
    }

    public Object getValue() {
        return Mapper.toPlain(mNode);
    }

    public <T> T getValue(Class<T> valueType) {
        return Mapper.toType(mNode, valueType);
    }

    public <T> T getValue(GenericTypeIndicator<T> t) {
        return Mapper.toType(mNode, t.type());
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + getKey() + ", value = " + getValue() + " }";
    }
}
