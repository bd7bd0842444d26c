/*
 * Uses reflection to report whether a listener object's class declares or inherits a no-argument
 * onRenderFail or onRenderSuccess method. Each lookup is memoized in a static map keyed by class
 * name, method name and parameter type names.
 */
package com.qq.e.comm.util;

import java.util.HashMap;
import java.util.Map;

public class ListenerCheck {
    public static final Map<String, Boolean> cache = new HashMap<>();

    /**
     * With no parameter types, the key is just the class name, a '#' and the method name. The
     * superclass lookups made on the way are cached under their own keys, so they are reused
     * later.
     */
    public static boolean hasMethod(Class clazz, String methodName, Class... parameterTypes) {
        String key = "";
        if (clazz != null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(clazz.getName());
            stringBuilder.append("#");
            stringBuilder.append(methodName);
            for (Class type : parameterTypes) {
                stringBuilder.append("_");
                stringBuilder.append(type.getName());
            }
            key = stringBuilder.toString();
        }
        Boolean cached = cache.get(key);
        if (cached != null) {
            return cached;
        }
        try {
            // getDeclaredMethod sees only methods declared on this exact class, so the superclasses
            // are asked in turn for an inherited one.
            clazz.getDeclaredMethod(methodName, parameterTypes);
            cache.put(key, true);
            return true;
        } catch (NoSuchMethodException e) {
            // Walking up to Object without a match yields false, and that negative result is
            // cached as well.
            boolean inherited = clazz.getSuperclass() != null
                    && hasMethod(clazz.getSuperclass(), methodName, parameterTypes);
            cache.put(key, inherited);
            return inherited;
        }
    }

    /**
     * A null listener reports false without consulting the cache.
     */
    public static boolean hasOnRenderFail(Object obj) {
        if (obj == null) {
            return false;
        }
        return hasMethod(obj.getClass(), "onRenderFail");
    }

    public static boolean hasOnRenderSuccess(Object obj) {
        if (obj == null) {
            return false;
        }
        return hasMethod(obj.getClass(), "onRenderSuccess");
    }
}
