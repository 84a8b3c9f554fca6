/* Stand-in for Firebase Realtime Database's DataSnapshot (com.google.firebase:firebase-database, not
   served here): a copy of the value at one path of the FirebaseDatabase stand-in's tree. */
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    // a leaf as it is; a node as a new T whose public fields are filled from the children of the same name
    public <T> T getValue(Class<T> valueType) {
        if (!(value instanceof Map)) {
            return valueType.cast(value);
        }
        try {
            T object = valueType.getConstructor().newInstance();
            for (Field field : valueType.getFields()) {
                DataSnapshot child = child(field.getName());
                if (child.exists() && !Modifier.isStatic(field.getModifiers())) {
                    field.set(object, child.getValue(field.getType()));
                }
            }
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    public DataSnapshot child(String path) {
        Object child = value;
        String childKey = key;
        for (String k : FirebaseDatabase.keys(path)) {
            child = child instanceof Map ? ((Map<?, ?>) child).get(k) : null;
            childKey = k;
        }
        return new DataSnapshot(childKey, child);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                children.add(new DataSnapshot((String) entry.getKey(), entry.getValue()));
            }
        }
        return children;
    }

    public boolean exists() {
        return value != null;
    }
}
