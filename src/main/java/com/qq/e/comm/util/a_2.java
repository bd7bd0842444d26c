package com.qq.e.comm.util;

import java.util.HashMap;
import java.util.Map;

public class a_2 {
    /**
     * Results cache per class, method name and parameter types; the plain HashMap is
     * unsynchronized.
     */
    public static final Map<String, Boolean> a = new HashMap();

    public static boolean a(Class clazz, String str, Class... clsArr) {
        Boolean valueOf = Boolean.valueOf(true);
        String str2 = "";
        if (clazz != null) {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(clazz.getName());
            stringBuilder.append("#");
            stringBuilder.append(str);
            for (Class cls : clsArr) {
                stringBuilder.append("_");
                stringBuilder.append(cls.getName());
            }
            str2 = stringBuilder.toString();
        }
        // A null class leaves the key empty, so every null-class call shares one cache entry, and
        // a first such call fails at getDeclaredMethod with a NullPointerException.
        Boolean bool = (Boolean) a.get(str2);
        if (bool != null) {
            return valueOf.equals(bool);
        }
        try {
            // getDeclaredMethod sees only methods declared on this exact class, so the superclasses
            // are asked in turn for an inherited one.
            clazz.getDeclaredMethod(str, clsArr);
            a.put(str2, valueOf);
            return true;
        } catch (NoSuchMethodException unused) {
            boolean inherited = clazz.getSuperclass() != null
                    && a(clazz.getSuperclass(), str, clsArr);
            a.put(str2, Boolean.valueOf(inherited));
            return inherited;
        }
    }

    public static boolean a(Object obj) {
        if (obj == null) {
            return false;
        }
        return a(obj.getClass(), "onRenderFail", new Class[0]);
    }

    public static boolean b(Object obj) {
        if (obj == null) {
            return false;
        }
        return a(obj.getClass(), "onRenderSuccess", new Class[0]);
    }
}
