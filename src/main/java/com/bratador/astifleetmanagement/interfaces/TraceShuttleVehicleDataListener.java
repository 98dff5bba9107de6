/*
 * Declares an empty interface with no methods for classes to implement.
 */
package com.bratador.astifleetmanagement.interfaces;

public interface TraceShuttleVehicleDataListener {
}
