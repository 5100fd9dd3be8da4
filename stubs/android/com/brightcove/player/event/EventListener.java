package com.brightcove.player.event;

/**
 * Stand-in for the player SDK's EventListener: called with each event of the type it was
 * registered for.
 */
public interface EventListener {
    void processEvent(Event event);
}
