package io.bluemoon.utils;

/**
 * The width a list's images are laid out at; 0 until it is known.
 */
public class ViewSize {
    public int width;
}
