// Stand-in for the TapAd SDK's shaded protobuf-lite base: a message keeps the fields set on it by
// name; its builder hands out the message being built.
package com.tapsdk.tapad.protobuf;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class GeneratedMessageLite {

    public final Map<String, Object> fields = new LinkedHashMap<>();

    public static final class Builder {
        public final GeneratedMessageLite instance;

        public Builder(GeneratedMessageLite instance) {
            this.instance = instance;
        }

        /** A real builder copies a built message before changing it; each builder here builds once. */
        public void copyOnWrite() {
        }

        public GeneratedMessageLite build() {
            return instance;
        }
    }
}
