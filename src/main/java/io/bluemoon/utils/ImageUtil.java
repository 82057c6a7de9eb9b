package io.bluemoon.utils;

public class ImageUtil {

    /** The sizes star images are served in; path is the size's folder on the image server. */
    public enum IMAGE_SIZE {
        _200x200("200x200"), _300x300("300x300"), _800x500("800x500");

        public final String path;

        IMAGE_SIZE(String path) {
            this.path = path;
        }
    }
}
