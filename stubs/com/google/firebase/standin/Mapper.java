// Stand-in for the Firebase SDK's internal class mapping (no Firebase library here): converts app objects
// to the stand-ins' data tree and back, with Firebase's rules: public getters/setters and public fields,
// @Exclude honoured, numbers converted to the target type, nested objects, Lists and Maps with String keys.
// Tree values are TreeMap (children in Firebase key order), String, Long, Double and Boolean; no empty maps.
package com.google.firebase.standin;

import com.google.firebase.database.DatabaseException;
import com.google.firebase.database.Exclude;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public final class Mapper {

    /** Firebase's child order: keys that are 32-bit integers first (numerically), then the rest as strings. */
    public static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = intKey(a), ib = intKey(b);
            if (ia != null && ib != null) return ia.compareTo(ib);
            if (ia != null) return -1;
            if (ib != null) return 1;
            return a.compareTo(b);
        }
    };

    private Mapper() {
    }

    public static Integer intKey(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) return null;
        long v = Long.parseLong(key);
        return v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE ? (int) v : null;
    }

    public static TreeMap<String, Object> newNode() {
        return new TreeMap<>(KEY_ORDER);
    }

    // ---- app object -> tree ----

    public static Object toTree(Object o) {
        return toTree(o, 0);
    }

    private static Object toTree(Object o, int depth) {
        if (depth > 500) throw new DatabaseException("Exceeded maximum depth of 500, which likely indicates there's an object cycle");
        if (o == null || o instanceof String || o instanceof Boolean) return o;
        if (o instanceof Double || o instanceof Float) {
            double d = ((Number) o).doubleValue();
            return d == Math.rint(d) && Math.abs(d) < 9e15 ? (Object) (long) d : (Object) d;
        }
        if (o instanceof Number) return ((Number) o).longValue();
        if (o instanceof Character) return o.toString();
        if (o instanceof Enum) return ((Enum<?>) o).name();
        if (o.getClass().isArray()) throw new DatabaseException("Serializing Arrays is not supported, please use Lists instead");
        TreeMap<String, Object> node = newNode();
        if (o instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) o;
            if (map.size() == 1 && "timestamp".equals(map.get(".sv"))) return System.currentTimeMillis();
            for (Map.Entry<?, ?> e : map.entrySet()) {
                if (!(e.getKey() instanceof String)) throw new DatabaseException("Maps with non-string keys are not supported");
                put(node, (String) e.getKey(), toTree(e.getValue(), depth + 1));
            }
        } else if (o instanceof Collection) {
            if (!(o instanceof List)) throw new DatabaseException("Serializing Collections is not supported, please use Lists instead");
            int i = 0;
            for (Object item : (List<?>) o) put(node, String.valueOf(i++), toTree(item, depth + 1));
        } else {
            for (Method m : o.getClass().getMethods()) {
                String name = getterName(m);
                if (name == null || isExcluded(o.getClass(), name)) continue;
                try {
                    put(node, name, toTree(m.invoke(o), depth + 1));
                } catch (ReflectiveOperationException e) {
                    throw new DatabaseException("Failed to read property " + name + " of " + o.getClass().getName(), e);
                }
            }
            for (Field f : o.getClass().getFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isAnnotationPresent(Exclude.class)) continue;
                try {
                    put(node, f.getName(), toTree(f.get(o), depth + 1));
                } catch (IllegalAccessException e) {
                    throw new DatabaseException("Failed to read field " + f.getName(), e);
                }
            }
        }
        return node.isEmpty() ? null : node;
    }

    private static void put(Map<String, Object> node, String key, Object value) {
        if (value != null) node.put(key, value);
    }

    /** The property a public instance getter stands for (getFoo/isFoo -> foo, getID -> id), else null. */
    private static String getterName(Method m) {
        if (Modifier.isStatic(m.getModifiers()) || m.getParameterTypes().length != 0 || m.getReturnType() == void.class
                || m.getDeclaringClass() == Object.class || m.isAnnotationPresent(Exclude.class) || m.isBridge()) return null;
        return propertyName(m.getName(), m.getName().startsWith("is") ? "is" : "get");
    }

    private static String propertyName(String methodName, String prefix) {
        if (!methodName.startsWith(prefix) || methodName.length() == prefix.length()) return null;
        char[] chars = methodName.substring(prefix.length()).toCharArray();
        if (!Character.isUpperCase(chars[0]) && chars[0] != '_') return null;
        for (int i = 0; i < chars.length && Character.isUpperCase(chars[i]); i++) chars[i] = Character.toLowerCase(chars[i]);
        return new String(chars);
    }

    private static boolean isExcluded(Class<?> c, String property) {
        for (; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getName().equalsIgnoreCase(property) && f.isAnnotationPresent(Exclude.class)) return true;
            }
        }
        return false;
    }

    // ---- tree -> plain Java values (DataSnapshot.getValue()) ----

    public static Object toPlain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<?, ?> map = (Map<?, ?>) node;
        List<Object> list = asList(map);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) list.set(i, toPlain(list.get(i)));
            return list;
        }
        Map<String, Object> out = new HashMap<>();
        for (Map.Entry<?, ?> e : map.entrySet()) out.put((String) e.getKey(), toPlain(e.getValue()));
        return out;
    }

    /** Firebase reads a node whose keys are all integers 0.. with maxKey < 2 * count as a List (gaps are null). */
    private static List<Object> asList(Map<?, ?> map) {
        int max = -1;
        for (Object k : map.keySet()) {
            Integer i = intKey((String) k);
            if (i == null || i < 0) return null;
            max = Math.max(max, i);
        }
        if (map.isEmpty() || max >= 2 * map.size()) return null;
        List<Object> list = new ArrayList<>();
        for (int i = 0; i <= max; i++) list.add(map.get(String.valueOf(i)));
        return list;
    }

    // ---- tree -> app types (getValue(Class), getValue(GenericTypeIndicator), toObject) ----

    @SuppressWarnings("unchecked")
    public static <T> T toType(Object node, Type type) {
        return (T) convert(node, type);
    }

    private static Object convert(Object node, Type type) {
        if (node == null) return null;
        if (type instanceof WildcardType) return convert(node, ((WildcardType) type).getUpperBounds()[0]);
        if (type instanceof TypeVariable) return toPlain(node);
        if (type instanceof GenericArrayType) throw new DatabaseException("Converting to Arrays is not supported, please use Lists instead");
        if (type instanceof ParameterizedType) {
            ParameterizedType p = (ParameterizedType) type;
            Class<?> raw = (Class<?>) p.getRawType();
            if (List.class.isAssignableFrom(raw) || raw == Collection.class) return toList(node, raw, p.getActualTypeArguments()[0]);
            if (Map.class.isAssignableFrom(raw)) return toMap(node, raw, p.getActualTypeArguments());
            return toBean(node, raw);
        }
        Class<?> c = (Class<?>) type;
        if (c == Object.class) return toPlain(node);
        if (c == String.class) {
            if (node instanceof String) return node;
            throw failed(node, c);
        }
        if (c == Boolean.class || c == boolean.class) {
            if (node instanceof Boolean) return node;
            throw failed(node, c);
        }
        if (c.isPrimitive() || Number.class.isAssignableFrom(c)) return toNumber(node, c);
        if (c.isEnum()) {
            if (node instanceof String) {
                for (Object constant : c.getEnumConstants()) if (((Enum<?>) constant).name().equals(node)) return constant;
                throw new DatabaseException("Could not find enum value of " + c.getName() + " for value \"" + node + "\"");
            }
            throw failed(node, c);
        }
        if (c.isArray()) throw new DatabaseException("Converting to Arrays is not supported, please use Lists instead");
        if (List.class.isAssignableFrom(c) || c == Collection.class) return toList(node, c, Object.class);
        if (Map.class.isAssignableFrom(c)) return toMap(node, c, new Type[]{String.class, Object.class});
        return toBean(node, c);
    }

    private static DatabaseException failed(Object node, Class<?> c) {
        return new DatabaseException("Failed to convert value of type " + node.getClass().getName() + " to " + c.getSimpleName());
    }

    private static Object toNumber(Object node, Class<?> c) {
        if (!(node instanceof Number)) throw failed(node, c);
        Number n = (Number) node;
        if (c == Double.class || c == double.class) return n.doubleValue();
        if (c == Float.class || c == float.class) return n.floatValue();
        if (c == Long.class || c == long.class) return n.longValue();
        if (c == Integer.class || c == int.class) {
            if (n.doubleValue() < Integer.MIN_VALUE || n.doubleValue() > Integer.MAX_VALUE)
                throw new DatabaseException("Numeric value out of 32-bit integer range: " + n);
            return n.intValue();
        }
        if (c == Short.class || c == short.class) return n.shortValue();
        if (c == Byte.class || c == byte.class) return n.byteValue();
        if (c == Number.class) return n;
        throw failed(node, c);
    }

    @SuppressWarnings("unchecked")
    private static Object toList(Object node, Class<?> raw, Type item) {
        List<Object> plain = node instanceof Map ? asList((Map<?, ?>) node) : null;
        if (plain == null) throw new DatabaseException("Expected a List while deserializing, but got a " + node.getClass());
        List<Object> list = raw.isInterface() ? new ArrayList<>() : (List<Object>) newInstance(raw);
        for (Object o : plain) list.add(convert(o, item));
        return list;
    }

    @SuppressWarnings("unchecked")
    private static Object toMap(Object node, Class<?> raw, Type[] kv) {
        if (!(node instanceof Map)) throw new DatabaseException("Expected a Map while deserializing, but got a " + node.getClass());
        if (kv[0] != String.class && kv[0] != Object.class && !(kv[0] instanceof WildcardType))
            throw new DatabaseException("Only Maps with string keys are supported, but found Map with key type " + kv[0]);
        Map<String, Object> map = raw.isInterface() ? new HashMap<>() : (Map<String, Object>) newInstance(raw);
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) map.put((String) e.getKey(), convert(e.getValue(), kv[1]));
        return map;
    }

    private static Object newInstance(Class<?> c) {
        try {
            Constructor<?> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (NoSuchMethodException e) {
            throw new DatabaseException("Class " + c.getName() + " does not define a no-argument constructor. If you are using ProGuard, make sure these constructors are not stripped.");
        } catch (ReflectiveOperationException e) {
            throw new DatabaseException("Could not create an instance of " + c.getName(), e);
        }
    }

    private static Object toBean(Object node, Class<?> c) {
        if (!(node instanceof Map)) throw new DatabaseException("Can't convert object of type " + node.getClass().getName() + " to type " + c.getName());
        Object bean = newInstance(c);
        Set<String> known = new HashSet<>();
        for (Method m : c.getMethods()) {
            String name = getterName(m);
            if (name != null) known.add(name.toLowerCase());
        }
        Map<String, Method> setters = new HashMap<>();
        Map<String, Field> fields = new HashMap<>();
        for (Class<?> k = c; k != null && k != Object.class; k = k.getSuperclass()) {
            for (Method m : k.getDeclaredMethods()) {
                String name = propertyName(m.getName(), "set");
                if (name == null || m.getParameterTypes().length != 1 || m.getReturnType() != void.class || Modifier.isStatic(m.getModifiers())
                        || m.isAnnotationPresent(Exclude.class) || m.isBridge() || setters.containsKey(name)) continue;
                m.setAccessible(true);
                setters.put(name, m);
            }
            for (Field f : k.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isAnnotationPresent(Exclude.class) || fields.containsKey(f.getName())) continue;
                if (Modifier.isPublic(mod) || known.contains(f.getName().toLowerCase())) {
                    f.setAccessible(true);
                    fields.put(f.getName(), f);
                }
            }
        }
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
            String key = (String) e.getKey();
            try {
                Method setter = setters.get(key);
                if (setter != null) {
                    setter.invoke(bean, convert(e.getValue(), setter.getGenericParameterTypes()[0]));
                    continue;
                }
                Field field = fields.get(key);
                if (field != null) field.set(bean, convert(e.getValue(), field.getGenericType()));
            } catch (ReflectiveOperationException ex) {
                throw new DatabaseException("Failed to set property " + key + " on " + c.getName(), ex);
            }
        }
        return bean;
    }
}
