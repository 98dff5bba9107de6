/*
 * Callback receiving a completed roster as a raw list.
 */
package com.bratador.astifleetmanagement.interfaces;

import java.util.List;

public interface VehicleInfoDataListener {

    void onCompletedRosterFetched(List list);
}
