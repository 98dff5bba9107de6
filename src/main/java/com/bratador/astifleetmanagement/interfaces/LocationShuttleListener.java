/*
 * Callback for shuttle tracing: a trace request's schedule data or failure, and vehicle position
 * data received through a separate MQTT method, each with its own model type.
 */
package com.bratador.astifleetmanagement.interfaces;

import com.bratador.astifleetmanagement.models.TraceShuttleScheduleData;
import com.bratador.astifleetmanagement.models.TraceShuttleScheduleVehicles;

public interface LocationShuttleListener {
    void onTraceShuttleVehicleRequestSuccess(TraceShuttleScheduleData traceShuttleScheduleData);

    void onTraceShuttleVehicleRequestFailed();

    void onMqttLocationReceived(TraceShuttleScheduleVehicles traceShuttleScheduleVehicles);
}
