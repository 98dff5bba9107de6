/*
 * Callback that passes an untyped object to its receiver.
 */
package com.bratador.astifleetmanagement.interfaces;

public interface ObjectViewClickListener {
    void sendObject(Object objImage);
}
