/*
 * Checks the search filter: initial consonants, a run of syllables, or Latin text in another case
 * matches. A consonant missing from the target does not match, a null target does not match, and
 * an empty query matches anything.
 */
package io.bluemoon.utils;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The voice list's search filter. */
public class KoreanUtilTest {

    @Test
    public void matchesInitialConsonantsSyllablesAndCase() {
        assertTrue(KoreanUtil.matchString("블루문 노래", "ㅂㄹㅁ"));
        assertTrue(KoreanUtil.matchString("블루문 노래", "루문"));
        assertTrue(KoreanUtil.matchString("Hello Moon", "moon"));
        assertTrue(KoreanUtil.matchString("anything", ""));
        assertFalse(KoreanUtil.matchString("블루문", "ㄴㄹ"));
        assertFalse(KoreanUtil.matchString(null, "a"));
    }
}
