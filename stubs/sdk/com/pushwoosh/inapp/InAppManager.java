/*
 * Stand-in for the Pushwoosh SDK (com.pushwoosh:pushwoosh, current API; no registry serves it),
 * written from the app's calls: the in-app event poster. Posted events, with their attributes, are
 * kept in memory in the order they came.
 */
package com.pushwoosh.inapp;

import com.pushwoosh.tags.TagsBundle;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class InAppManager {

    private static InAppManager instance;

    private final List<Map.Entry<String, Map<String, Object>>> events = new ArrayList<>();

    private InAppManager() {
    }

    public static synchronized InAppManager getInstance() {
        if (instance == null) {
            instance = new InAppManager();
        }
        return instance;
    }

    public void postEvent(String event) {
        postEvent(event, null);
    }

    public synchronized void postEvent(String event, TagsBundle attributes) {
        Map<String, Object> values = attributes != null ? attributes.getMap() : Collections.emptyMap();
        events.add(new AbstractMap.SimpleImmutableEntry<>(event, values));
    }
}
