// Stand-in for Nearby Messages (com.google.android.gms.nearby.messages); play-services-nearby is not served.
// A message published by a device and found nearby: its content, namespace and type.
package com.google.android.gms.nearby.messages;

public final class Message {

    private final byte[] content;
    private final String namespace;
    private final String type;

    public Message(byte[] content, String namespace, String type) {
        this.content = content;
        this.namespace = namespace;
        this.type = type;
    }

    public byte[] getContent() {
        return content;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getType() {
        return type;
    }
}
