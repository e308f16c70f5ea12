// Stand-in for com.google.firebase.appindexing.Indexable (firebase-appindexing is not served here): the
// properties of one entry of the on-device index.
package com.google.firebase.appindexing;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class Indexable {
    final Map<String, Object> mProperties;

    private Indexable(Map<String, Object> properties) {
        mProperties = properties;
    }

    public static class Builder {
        private final Map<String, Object> mProperties = new HashMap<>();

        public Builder setName(String name) {
            return put("name", name);
        }

        public Builder setUrl(String url) {
            return put("url", url);
        }

        public Builder setDescription(String description) {
            return put("description", description);
        }

        public Builder put(String key, String... values) {
            mProperties.put(key, values.length == 1 ? values[0] : Arrays.asList(values));
            return this;
        }

        public Indexable build() {
            return new Indexable(new HashMap<>(mProperties));
        }
    }
}
