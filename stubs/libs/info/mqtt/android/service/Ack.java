// Stand-in for the MQTT Android service's Ack (info.mqtt.android.service, hannesa2 fork, served
// by JitPack only): how received messages are acknowledged. Only the value the app uses is here.
package info.mqtt.android.service;

public enum Ack {
    /** Each message is acknowledged once the callback's messageArrived returns. */
    AUTO_ACK
}
