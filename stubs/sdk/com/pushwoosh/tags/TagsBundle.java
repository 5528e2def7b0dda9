/*
 * Stand-in for the Pushwoosh SDK (com.pushwoosh:pushwoosh, current API; no registry serves it),
 * written from the app's calls: an immutable set of named tag values, made with its Builder.
 */
package com.pushwoosh.tags;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class TagsBundle {

    private final Map<String, Object> tags;

    private TagsBundle(Map<String, Object> tags) {
        this.tags = Collections.unmodifiableMap(new LinkedHashMap<>(tags));
    }

    /**
     * The tags by name, in the order they were put.
     */
    public Map<String, Object> getMap() {
        return tags;
    }

    public static class Builder {

        private final Map<String, Object> tags = new LinkedHashMap<>();

        public Builder putString(String key, String value) {
            tags.put(key, value);
            return this;
        }

        public Builder putBoolean(String key, boolean value) {
            tags.put(key, value);
            return this;
        }

        public TagsBundle build() {
            return new TagsBundle(tags);
        }
    }
}
