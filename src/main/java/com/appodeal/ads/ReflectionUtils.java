package com.appodeal.ads;

import android.support.annotation.Nullable;
import android.util.Pair;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Reads and writes fields and calls methods by name, private ones included, for SDK internals
 * that have no public way in. Parameters are given as pairs of (declared type, value).
 */
public class ReflectionUtils {

    /**
     * Reads the field from the object's class or any superclass.
     */
    @Nullable
    public static Object getField(Object target, String name) throws NoSuchFieldException, IllegalAccessException {
        return getField(target, name, true, Integer.MAX_VALUE);
    }

    /**
     * Reads the field from the object's class; with searchSuperclasses also from up to depth
     * superclasses above it.
     */
    @Nullable
    public static Object getField(Object target, String name, boolean searchSuperclasses, int depth) throws NoSuchFieldException, IllegalAccessException {
        return findField(target.getClass(), name, searchSuperclasses ? depth : 0).get(target);
    }

    /**
     * Writes the field, found in the object's class or any superclass.
     */
    public static void setField(Object target, String name, @Nullable Object value) throws NoSuchFieldException, IllegalAccessException {
        findField(target.getClass(), name, Integer.MAX_VALUE).set(target, value);
    }

    /**
     * Calls the method, found in the object's class or any superclass, and returns its result.
     */
    @Nullable
    public static Object invokeMethod(Object target, String name, Pair<Class, Object>... parameters) throws Exception {
        return invokeMethod(target.getClass(), target, name, parameters);
    }

    /**
     * Calls the method of the class (or a superclass) on the target; a static method ignores the
     * target.
     */
    @Nullable
    static Object invokeMethod(Class<?> type, @Nullable Object target, String name, Pair<Class, Object>... parameters) throws Exception {
        int count = parameters != null ? parameters.length : 0;
        Class<?>[] types = new Class<?>[count];
        Object[] values = new Object[count];
        for (int i = 0; i < count; i++) {
            types[i] = parameters[i].first;
            values[i] = parameters[i].second;
        }
        for (Class<?> current = type; current != null; current = current.getSuperclass()) {
            try {
                Method method = current.getDeclaredMethod(name, types);
                method.setAccessible(true);
                return method.invoke(target, values);
            } catch (NoSuchMethodException e) {
                // Looked for in the superclass next.
            }
        }
        throw new NoSuchMethodException(name);
    }

    private static Field findField(Class<?> type, String name, int depth) throws NoSuchFieldException {
        Class<?> current = type;
        for (int level = 0; current != null && level <= depth; level++) {
            try {
                Field field = current.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                current = current.getSuperclass();
            }
        }
        throw new NoSuchFieldException(name);
    }
}
