// Stand-in for the Firebase Realtime Database class of this name (in-memory, one tree per process).
// Holds the data of one location as it was when the snapshot was made.
package com.google.firebase.database;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.*;

public class DataSnapshot {
    private final DatabaseReference ref;
    private final Object value; // String, Long, Double, Boolean, an ordered Map, or null

    DataSnapshot(DatabaseReference ref, Object value) {
        this.ref = ref;
        this.value = value;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    public boolean exists() {
        return value != null;
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path), FirebaseDatabase.get(value, path));
    }

    public long getChildrenCount() {
        return FirebaseDatabase.children(value).size();
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> list = new ArrayList<>();
        for (Map.Entry<String, Object> e : FirebaseDatabase.children(value).entrySet())
            list.add(new DataSnapshot(ref.child(e.getKey()), e.getValue()));
        return list;
    }

    public Object getValue() {
        return copy(value);
    }

    /** A node becomes a new T set through its public fields or setters; a leaf is returned as is. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        if (!(value instanceof Map)) return (T) value;
        try {
            T object = valueType.getConstructor().newInstance();
            for (Map.Entry<String, Object> e : FirebaseDatabase.children(value).entrySet())
                set(object, e.getKey(), e.getValue());
            return object;
        } catch (ReflectiveOperationException | IllegalArgumentException e) {
            throw new DatabaseException("Can't convert " + ref.path + " to " + valueType.getName() + ": " + e);
        }
    }

    private static void set(Object object, String key, Object value) throws ReflectiveOperationException {
        try {
            Field field = object.getClass().getField(key);
            field.set(object, convert(value, field.getType()));
        } catch (NoSuchFieldException noField) {
            String setter = "set" + Character.toUpperCase(key.charAt(0)) + key.substring(1);
            for (Method m : object.getClass().getMethods())
                if (m.getName().equals(setter) && m.getParameterTypes().length == 1) {
                    m.invoke(object, convert(value, m.getParameterTypes()[0]));
                    return;
                } // no field or setter: the key is ignored
        }
    }

    private static Object convert(Object value, Class<?> type) {
        if (!(value instanceof Number)) return copy(value);
        Number n = (Number) value;
        if (type == long.class || type == Long.class) return n.longValue();
        if (type == int.class || type == Integer.class) return n.intValue();
        if (type == double.class || type == Double.class) return n.doubleValue();
        return n;
    }

    private static Object copy(Object value) {
        if (!(value instanceof Map)) return value;
        Map<String, Object> map = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : FirebaseDatabase.children(value).entrySet())
            map.put(e.getKey(), copy(e.getValue()));
        return map;
    }
}
