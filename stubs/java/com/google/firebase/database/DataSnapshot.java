// Stand-in for the Firebase Realtime Database client's DataSnapshot (com.google.firebase.database; the
// client is not served here), written for this app and FirebaseUI Database: the data at one location as
// it was when the event was raised. getValue(Class) converts numbers (Long -> int, long, double ...),
// strings, booleans, maps and bean classes (no-argument constructor; properties set through setters or
// fields of the same name).
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * getValue(Class) narrows a stored Long to int through intValue(), so a value outside int range
 * wraps silently here, where the Firebase client throws a DatabaseException; bean mapping also
 * writes non-public fields through setAccessible, where the Firebase client fills only public
 * fields and setters.
 */
public class DataSnapshot {
    private final DatabaseReference ref;
    private final Node node;

    DataSnapshot(DatabaseReference ref, Node node) {
        this.ref = ref;
        this.node = node;
    }

    public Object getValue() {
        return node.toObject();
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        return (T) convert(node.toObject(), valueType);
    }

    @SuppressWarnings("unchecked")
    public <T> T getValue(GenericTypeIndicator<T> typeIndicator) {
        Type genericSuperclass = typeIndicator.getClass().getGenericSuperclass();
        if (!(genericSuperclass instanceof ParameterizedType)) {
            throw new DatabaseException("Not a direct subclass of GenericTypeIndicator: " + genericSuperclass);
        }
        ParameterizedType parameterizedType = (ParameterizedType) genericSuperclass;
        if (!parameterizedType.getRawType().equals(GenericTypeIndicator.class)) {
            throw new DatabaseException("Not a direct subclass of GenericTypeIndicator: " + genericSuperclass);
        }
        return (T) convert(node.toObject(), parameterizedType.getActualTypeArguments()[0]);
    }

    public DataSnapshot child(String path) {
        return new DataSnapshot(ref.child(path), node.at(FirebaseDatabase.split(path), 0));
    }

    public boolean exists() {
        return !node.isEmpty();
    }

    public long getChildrenCount() {
        return node.children.size();
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (Map.Entry<String, Node> entry : node.children.entrySet()) {
            children.add(new DataSnapshot(ref.child(entry.getKey()), entry.getValue()));
        }
        return children;
    }

    public String getKey() {
        return ref.getKey();
    }

    public DatabaseReference getRef() {
        return ref;
    }

    private static Object convert(Object value, Type type) {
        if (value == null) {
            return null;
        }
        if (type instanceof ParameterizedType) {
            ParameterizedType parameterized = (ParameterizedType) type;
            Class<?> raw = (Class<?>) parameterized.getRawType();
            if (Map.class.isAssignableFrom(raw) && value instanceof Map) {
                Map<String, Object> map = new HashMap<>();
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    map.put((String) entry.getKey(), convert(entry.getValue(), parameterized.getActualTypeArguments()[1]));
                }
                return map;
            }
            return convert(value, raw);
        }
        if (!(type instanceof Class)) {
            return value;
        }
        Class<?> c = (Class<?>) type;
        if (c == Object.class || (c == String.class && value instanceof String)
                || ((c == Boolean.class || c == boolean.class) && value instanceof Boolean)) {
            return value;
        }
        if (value instanceof Number) {
            Number number = (Number) value;
            if (c == Integer.class || c == int.class) {
                return number.intValue();
            }
            if (c == Long.class || c == long.class) {
                return number.longValue();
            }
            if (c == Double.class || c == double.class) {
                return number.doubleValue();
            }
            if (c == Float.class || c == float.class) {
                return number.floatValue();
            }
        }
        if (value instanceof Map) {
            return c.isAssignableFrom(HashMap.class) ? value : toBean((Map<?, ?>) value, c);
        }
        throw new DatabaseException("Failed to convert value of type " + value.getClass().getName() + " to " + c.getName());
    }

    private static Object toBean(Map<?, ?> map, Class<?> c) {
        try {
            Constructor<?> constructor = c.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object bean = constructor.newInstance();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                String name = (String) entry.getKey();
                Method setter = findSetter(c, name);
                if (setter != null) {
                    setter.invoke(bean, convert(entry.getValue(), setter.getGenericParameterTypes()[0]));
                    continue;
                }
                Field field = findField(c, name);
                if (field != null) {
                    field.setAccessible(true);
                    field.set(bean, convert(entry.getValue(), field.getGenericType()));
                }
            }
            return bean;
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not deserialize object to " + c.getName() + ": " + e);
        }
    }

    private static Method findSetter(Class<?> c, String name) {
        String setterName = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method method : c.getMethods()) {
            if (method.getName().equals(setterName) && method.getParameterTypes().length == 1
                    && !Modifier.isStatic(method.getModifiers())) {
                return method;
            }
        }
        return null;
    }

    private static Field findField(Class<?> c, String name) {
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Field field : k.getDeclaredFields()) {
                if (field.getName().equals(name) && !Modifier.isStatic(field.getModifiers())) {
                    return field;
                }
            }
        }
        return null;
    }
}
