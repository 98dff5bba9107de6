// Stand-in for Nearby Messages (com.google.android.gms.nearby.messages); play-services-nearby is not served.
// Which messages a subscription wants: by namespace and type.
package com.google.android.gms.nearby.messages;

import java.util.ArrayList;
import java.util.List;

public final class MessageFilter {

    private final List<String[]> namespacedTypes;

    private MessageFilter(List<String[]> namespacedTypes) {
        this.namespacedTypes = namespacedTypes;
    }

    /** Whether a subscription with this filter finds the message: one of its namespaced types. */
    boolean matches(Message message) {
        for (String[] namespacedType : namespacedTypes) {
            if (namespacedType[0].equals(message.getNamespace()) && namespacedType[1].equals(message.getType())) {
                return true;
            }
        }
        return false;
    }

    public static final class Builder {
        private final List<String[]> namespacedTypes = new ArrayList<>();

        public Builder() {
        }

        public Builder includeNamespacedType(String namespace, String type) {
            namespacedTypes.add(new String[]{namespace, type});
            return this;
        }

        public MessageFilter build() {
            return new MessageFilter(new ArrayList<>(namespacedTypes));
        }
    }
}
