// Stand-in for the MQTT Android service's QoS (info.mqtt.android.service, hannesa2 fork, served
// by JitPack only): MQTT quality of service levels. Only the value the app uses is here.
package info.mqtt.android.service;

public enum QoS {
    AtMostOnce(0);

    private final int value;

    QoS(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
