package com.qq.e.comm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class a_2Test {
    static class Rendering {
        void onRenderFail() {
        }

        void onRenderSuccess() {
        }
    }

    static class Inheriting extends Rendering {
    }

    @Test
    public void listenerChecksSeeDeclaredAndInheritedCallbacks() {
        assertTrue(a_2.a(new Rendering()));
        assertTrue(a_2.b(new Rendering()));
        assertTrue(a_2.a(new Inheriting()));
        assertFalse(a_2.b(new Object()));
        assertFalse(a_2.a((Object) null));
        assertFalse(a_2.b(null));
    }

    @Test
    public void anyMethodIsAnsweredByParameterTypesAndCached() {
        assertTrue(a_2.a(String.class, "indexOf", String.class, int.class));
        assertFalse(a_2.a(String.class, "indexOf", Object.class));
        assertEquals(Boolean.TRUE, a_2.a.get("java.lang.String#indexOf_java.lang.String_int"));
        assertEquals(Boolean.FALSE, a_2.a.get("java.lang.String#indexOf_java.lang.Object"));

        a_2.a.put("java.lang.String#length", false);
        assertFalse(a_2.a(String.class, "length"));
        a_2.a.remove("java.lang.String#length");
        assertTrue(a_2.a(String.class, "length"));
    }
}
