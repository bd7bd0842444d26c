/*
 * Checks that ListenerCheck finds package-private render callbacks, whether declared or inherited,
 * answers false for null, matches hasMethod on exact parameter types, and caches each answer under
 * a class#method_types key.
 */
package com.qq.e.comm.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ListenerCheckTest {
    /**
     * These callbacks are package-private, so the checks must also find non-public methods.
     */
    static class Rendering {
        void onRenderFail() {
        }

        void onRenderSuccess() {
        }
    }

    /**
     * It declares nothing itself, so a true answer for it shows that the lookup climbs to
     * superclasses.
     */
    static class Inheriting extends Rendering {
    }

    @Test
    public void listenerChecksSeeDeclaredAndInheritedCallbacks() {
        assertTrue(ListenerCheck.hasOnRenderFail(new Rendering()));
        assertTrue(ListenerCheck.hasOnRenderSuccess(new Rendering()));
        assertTrue(ListenerCheck.hasOnRenderFail(new Inheriting()));
        assertFalse(ListenerCheck.hasOnRenderSuccess(new Object()));
        assertFalse(ListenerCheck.hasOnRenderFail(null));
        assertFalse(ListenerCheck.hasOnRenderSuccess(null));
    }

    @Test
    public void anyMethodIsAnsweredByParameterTypesAndCached() {
        assertTrue(ListenerCheck.hasMethod(String.class, "indexOf", String.class, int.class));
        assertFalse(ListenerCheck.hasMethod(String.class, "indexOf", Object.class));
        assertEquals(Boolean.TRUE,
                ListenerCheck.cache.get("java.lang.String#indexOf_java.lang.String_int"));
        assertEquals(Boolean.FALSE,
                ListenerCheck.cache.get("java.lang.String#indexOf_java.lang.Object"));

        // A planted false beats the real String.length, which proves the cache is read before
        // reflection. Removing it lets the lookup run again and leaves the shared static map clean
        // for other tests.
        ListenerCheck.cache.put("java.lang.String#length", false);
        assertFalse(ListenerCheck.hasMethod(String.class, "length"));
        ListenerCheck.cache.remove("java.lang.String#length");
        assertTrue(ListenerCheck.hasMethod(String.class, "length"));
    }
}
