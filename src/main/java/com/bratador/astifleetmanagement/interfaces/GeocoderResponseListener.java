/*
 * Callback returning a resolved address string with its address list, or an error message.
 */
package com.bratador.astifleetmanagement.interfaces;

import java.util.List;

public interface GeocoderResponseListener {

    void onAddressResolved(String resolvedAddress, List addressList);

    void onError(String errorMessage);
}
