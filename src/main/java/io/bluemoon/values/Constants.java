package io.bluemoon.values;

public class Constants {
    /**
     * Background shown for a voice clip whose artists are still pending (ePending == 1): a path on
     * the app's server, as the clips' own image links are.
     */
    public static final String VOICE_ETC_BACKGROUND = "/img/voice/etc_background.png";
}
