/*
 * Callback for contact list operations: fetch with a success flag and list, a separate empty-list
 * notice, and add, delete and update outcomes, some carrying status and message.
 */
package com.bratador.astifleetmanagement.interfaces;

import java.util.List;

public interface EmergencyContactsDataListener {
    void onContactAdded();

    void onContactSaveFailed();

    void onContactsLoadFailed();

    void onContactsFetched(boolean success, List contacts);

    void onContactsEmpty();

    void onContactDeleteResult(boolean status, String message);

    void onContactDeleted();

    void onContactUpdateResult(boolean status, String message);
}
