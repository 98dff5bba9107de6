/*
 * An abstract class with one static method whose body is empty, so calling it has no effect.
 */
package com.elsafen.voip.call;

public abstract class CallNoOpHelper {
    public static void noop() {
    }
}
