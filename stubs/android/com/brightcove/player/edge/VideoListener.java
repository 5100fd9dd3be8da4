package com.brightcove.player.edge;

import com.brightcove.player.model.Video;

/**
 * Stand-in for the player SDK's VideoListener: told of the video that the catalog found.
 */
public interface VideoListener {
    void onVideo(Video video);
}
