// Stand-in for Nearby Messages (com.google.android.gms.nearby.messages); play-services-nearby is not served.
// A message found nearby: its content and namespace.
package com.google.android.gms.nearby.messages;

public final class Message {

    private final byte[] content;
    private final String namespace;

    Message(byte[] content, String namespace) {
        this.content = content;
        this.namespace = namespace;
    }

    public byte[] getContent() {
        return content;
    }

    public String getNamespace() {
        return namespace;
    }
}
