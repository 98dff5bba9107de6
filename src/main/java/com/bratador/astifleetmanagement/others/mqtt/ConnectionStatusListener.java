/*
 * Connect and disconnect callbacks; MqttManager implements them and registers itself with
 * MqttManagerUtils.
 */
package com.bratador.astifleetmanagement.others.mqtt;

public interface ConnectionStatusListener {
    void onConnected();
    void onDisconnected();
}
