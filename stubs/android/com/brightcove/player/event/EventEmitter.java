package com.brightcove.player.event;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the player SDK's EventEmitter: listeners registered by event type, each emitted
 * event handed to every listener of its type, on the caller's thread.
 */
public class EventEmitter {
    private final Map<String, List<EventListener>> listeners = new HashMap<>();

    public void on(String type, EventListener listener) {
        List<EventListener> list = listeners.get(type);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(type, list);
        }
        list.add(listener);
    }

    public void emit(String type, Map<String, Object> properties) {
        Event event = new Event(type);
        event.properties.putAll(properties);
        List<EventListener> list = listeners.get(type);
        if (list != null) {
            for (EventListener listener : new ArrayList<>(list)) {
                listener.processEvent(event);
            }
        }
    }
}
