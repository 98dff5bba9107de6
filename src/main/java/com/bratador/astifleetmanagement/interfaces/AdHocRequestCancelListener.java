/*
 * Callback that receives a raw List after a request is cancelled.
 */
package com.bratador.astifleetmanagement.interfaces;

import java.util.List;

public interface AdHocRequestCancelListener {
    void requestCanceled(List list);
}
