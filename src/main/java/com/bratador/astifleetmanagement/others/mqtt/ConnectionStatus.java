/*
 * Four MQTT connection states, which MqttManagerUtils stores and returns as the current status.
 */
package com.bratador.astifleetmanagement.others.mqtt;

public enum ConnectionStatus {
    CONNECTING,CONNECTED,DISCONNECTED,RECONNECTING
}
