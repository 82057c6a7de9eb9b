package io.bluemoon.values;

public class Constants {
    /** Background shown for a voice clip whose artists are still pending (ePending == 1). */
    public static final String VOICE_ETC_BACKGROUND = "http://images.example/i/voice/etc_background.png";
}
