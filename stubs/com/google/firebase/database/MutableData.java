// Stand-in for com.google.firebase.database.MutableData (firebase-database is not served here): the value a
// transaction reads at its location and the value it leaves there, mapped as DataSnapshot maps values.
package com.google.firebase.database;

import com.google.firebase.standin.Mapper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MutableData {
    private final String mKey;
    Object mNode;

    MutableData(String key, Object node) {
        mKey = key;
        mNode = node;
    }

    public String getKey() {
        return mKey;
    }

    public Iterable<MutableData> getChildren() {
        List<MutableData> children = new ArrayList<>();
        if (mNode instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) mNode).entrySet()) children.add(new MutableData((String) e.getKey(), e.getValue()));
        }
        return children;
    }

    public <T> T getValue(Class<T> valueType) {
        return Mapper.toType(mNode, valueType);
    }

    public <T> T getValue(GenericTypeIndicator<T> t) {
        return Mapper.toType(mNode, t.type());
    }

    public void setValue(Object value) {
        mNode = Mapper.toTree(value);
    }
}
