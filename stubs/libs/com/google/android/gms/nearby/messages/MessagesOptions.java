// Stand-in for Nearby Messages (com.google.android.gms.nearby.messages); play-services-nearby is not served.
package com.google.android.gms.nearby.messages;

/**
 * The permissions are stored but never read, unlike in the library, where they limit what Nearby
 * asks for.
 */
public final class MessagesOptions {

    private final int permissions;

    private MessagesOptions(int permissions) {
        this.permissions = permissions;
    }

    public static final class Builder {
        private int permissions;

        public Builder() {
        }

        public Builder setPermissions(int permissions) {
            this.permissions = permissions;
            return this;
        }

        public MessagesOptions build() {
            return new MessagesOptions(permissions);
        }
    }
}
