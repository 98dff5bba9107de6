/*
 * Callback for fetching query history as a raw list, or a failure.
 */
package com.bratador.astifleetmanagement.interfaces;

import java.util.List;

public interface QueryHistoryDataListener {
    void onQueryHistoryFetchFailed();

    void onQueryHistoryFetchSuccess(List list);
}
