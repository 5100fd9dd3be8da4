package com.brightcove.player.event;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the player SDK's Event: a type and its properties.
 */
public class Event {
    public final String type;
    public final Map<String, Object> properties = new HashMap<>();

    public Event(String type) {
        this.type = type;
    }
}
