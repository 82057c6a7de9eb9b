package io.bluemoon.utils;

import java.util.Locale;

/**
 * Search matching that understands Hangul initial consonants (chosung): "ㅂㅁ" matches "블루문".
 */
public class KoreanUtil {
    private static final char HANGUL_BASE = 0xAC00;
    private static final char HANGUL_LAST = 0xD7A3;
    private static final char[] CHOSUNG = {
            'ㄱ', 'ㄲ', 'ㄴ', 'ㄷ', 'ㄸ', 'ㄹ', 'ㅁ', 'ㅂ', 'ㅃ', 'ㅅ', 'ㅆ', 'ㅇ', 'ㅈ', 'ㅉ', 'ㅊ', 'ㅋ', 'ㅌ', 'ㅍ', 'ㅎ'};

    private static boolean isChosung(char c) {
        return c >= 'ㄱ' && c <= 'ㅎ';
    }

    /** The character, or its initial consonant when key asks for one. */
    private static char initialOf(char c) {
        if (c >= HANGUL_BASE && c <= HANGUL_LAST) {
            return CHOSUNG[(c - HANGUL_BASE) / (21 * 28)];
        }
        return c;
    }

    /**
     * True when key occurs in text, ignoring case; a consonant in key matches any syllable that
     * starts with it. An empty key matches everything.
     */
    public static boolean matchString(String text, String key) {
        if (StringUtil.isEmpty(key)) return true;
        if (text == null) return false;
        String t = text.toLowerCase(Locale.ROOT);
        String k = key.toLowerCase(Locale.ROOT);
        for (int start = 0; start + k.length() <= t.length(); start++) {
            int i = 0;
            for (; i < k.length(); i++) {
                char kc = k.charAt(i);
                char tc = t.charAt(start + i);
                if (kc == tc) continue;
                if (isChosung(kc) && initialOf(tc) == kc) continue;
                break;
            }
            if (i == k.length()) return true;
        }
        return false;
    }
}
