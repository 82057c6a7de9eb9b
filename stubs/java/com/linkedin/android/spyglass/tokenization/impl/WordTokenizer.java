package com.linkedin.android.spyglass.tokenization.impl;

/**
 * Stand-in for LinkedIn Spyglass's WordTokenizer (not served): a small working replacement. Finds
 * the query token that ends at the cursor: a word starting with an explicit character within the
 * last maxNumKeywords words of the line, else the cursor's own word, which counts only when it is
 * at least threshold characters long.
 */
public class WordTokenizer {

    private final WordTokenizerConfig config;

    public WordTokenizer(WordTokenizerConfig config) {
        this.config = config;
    }

    public boolean isExplicitChar(char c) {
        return config.explicitChars.indexOf(c) >= 0;
    }

    public boolean isWordBreakingChar(char c) {
        return config.wordBreakChars.indexOf(c) >= 0;
    }

    /** Start of the token that ends at cursor (cursor itself when there is none). */
    public int findTokenStart(CharSequence text, int cursor) {
        int ownWordStart = -1;
        int i = cursor - 1;
        for (int words = 1; words <= config.maxNumKeywords; words++) {
            while (i >= 0 && !isWordBreakingChar(text.charAt(i))) i--;
            int wordStart = i + 1;
            if (ownWordStart < 0) ownWordStart = wordStart;
            if (wordStart < cursor && isExplicitChar(text.charAt(wordStart))) return wordStart;
            if (i < 0 || text.charAt(i) == '\n') break;
            i--;
        }
        return ownWordStart;
    }

    /** End of the word the cursor is in. */
    public int findTokenEnd(CharSequence text, int cursor) {
        int i = cursor;
        while (i < text.length() && !isWordBreakingChar(text.charAt(i))) i++;
        return i;
    }

    public boolean isValidMention(CharSequence text, int start, int end) {
        if (start < 0 || start >= end) return false;
        if (isExplicitChar(text.charAt(start))) {
            for (int i = start; i < end; i++) {
                if (text.charAt(i) == '\n') return false;
            }
            return true;
        }
        return end - start >= config.threshold;
    }
}
