package com.linkedin.android.spyglass.mentions;

/**
 * Stand-in for LinkedIn Spyglass's Mentionable (not served): a small working replacement. What can
 * be inserted into a MentionsEditText; its primary text is the text the mention shows.
 */
public interface Mentionable {

    String getPrimaryText();
}
