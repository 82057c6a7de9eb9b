package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube Android Player API's YouTubeInitializationResult (player service, not
 * rebuilt): why a player could not be initialised. The stand-in player always initialises.
 */
public enum YouTubeInitializationResult {
    SUCCESS
}
