package com.linkedin.android.spyglass.tokenization;

/**
 * Stand-in for LinkedIn Spyglass's QueryToken (not served): a small working replacement. The word
 * being typed where a mention may go, e.g. "@ann"; its keywords are that text without the
 * explicit character, e.g. "ann".
 */
public class QueryToken {

    private final String tokenString;
    private final char explicitChar;

    public QueryToken(String tokenString, char explicitChar) {
        this.tokenString = tokenString;
        this.explicitChar = explicitChar;
    }

    public String getTokenString() {
        return tokenString;
    }

    public String getKeywords() {
        return explicitChar != 0 ? tokenString.substring(1) : tokenString;
    }
}
