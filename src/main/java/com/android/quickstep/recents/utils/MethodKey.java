/*
 * Identifies a method by its name plus its parameter types, given either as Class objects or as
 * class-name strings. Its equals and hashCode let it serve as a value key.
 */
package com.android.quickstep.recents.utils;

import java.util.Arrays;
import java.util.Objects;

/**
 * A key for methods based on Name and Parameters.
 */
public class MethodKey {
    private String name;

    private String[] parameterTypeNames;
    private Class[] parameterTypes;

    public MethodKey(String name) {
        this.name = name;
    }

    public MethodKey(String name, Class[] parameterTypes) {
        this.name = name;
        this.parameterTypes = parameterTypes;
    }

    public MethodKey(String name, String[] parameterTypeNames) {
        this.name = name;
        this.parameterTypeNames = parameterTypeNames;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        MethodKey methodKey = (MethodKey) o;
        // The two forms are compared separately, so a key built from Class objects does not equal
        // one built from name strings for the same method.
        return Objects.equals(name, methodKey.name)
            && Arrays.equals(parameterTypeNames, methodKey.parameterTypeNames)
            && Arrays.equals(parameterTypes, methodKey.parameterTypes);
    }

    public String getName() {
        return name;
    }

    public String[] getParameterTypeNames() {
        return parameterTypeNames;
    }

    /**
     * Returns the stored classes if present. Otherwise it resolves the names with Class.forName on
     * every call, without caching, and returns null when neither form was given. Names must be
     * binary class names; primitive names such as int throw ClassNotFoundException.
     */
    public Class<?>[] getParameterTypes() throws ClassNotFoundException {
        if (parameterTypes != null) {
            return parameterTypes;
        }

        if (parameterTypeNames == null) {
            return null;
        }

        Class[] classes = new Class[parameterTypeNames.length];
        for (int i = 0; i < parameterTypeNames.length; i++) {
            classes[i] = Class.forName(parameterTypeNames[i]);
        }
        return classes;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal keys always have equal
        // hashes.
        int result = Objects.hash(name);
        result = 31 * result + Arrays.hashCode(parameterTypeNames);
        result = 31 * result + Arrays.hashCode(parameterTypes);
        return result;
    }
}
