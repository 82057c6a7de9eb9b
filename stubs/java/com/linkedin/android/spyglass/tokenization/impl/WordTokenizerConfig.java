package com.linkedin.android.spyglass.tokenization.impl;

/**
 * Stand-in for LinkedIn Spyglass's WordTokenizerConfig (not served): a small working replacement.
 * threshold: how long a plain word (with no explicit character) must be to count as a query;
 * maxNumKeywords: how many words back from the cursor an explicit query may start. The explicit
 * character is '@'; spaces and newlines break words.
 */
public class WordTokenizerConfig {

    public final int threshold;
    public final int maxNumKeywords;
    public final String explicitChars;
    public final String wordBreakChars;

    private WordTokenizerConfig(int threshold, int maxNumKeywords, String explicitChars, String wordBreakChars) {
        this.threshold = threshold;
        this.maxNumKeywords = maxNumKeywords;
        this.explicitChars = explicitChars;
        this.wordBreakChars = wordBreakChars;
    }

    public static class Builder {
        private int threshold = 4;
        private int maxNumKeywords = 1;

        public Builder setThreshold(int threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder setMaxNumKeywords(int maxNumKeywords) {
            this.maxNumKeywords = maxNumKeywords;
            return this;
        }

        public WordTokenizerConfig build() {
            return new WordTokenizerConfig(threshold, Math.max(1, maxNumKeywords), "@", " \n");
        }
    }
}
