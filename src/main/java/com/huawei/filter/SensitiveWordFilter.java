package com.huawei.filter;

import java.util.Locale;

/**
 * Checks user text (search words, feedback titles and replies, addresses) against a small list
 * of blocked words. The match ignores case and finds a word anywhere in the text.
 */
public class SensitiveWordFilter {
    private static final String[] SENSITIVE_WORDS = {
        "fuck", "shit", "bitch", "asshole", "porn",
        "色情", "赌博", "毒品", "代开发票", "傻逼"
    };

    /**
     * Returns the blocked word that starts first in the text, or "" when the text is clean or null.
     */
    public static String findSensitiveWord(String text) {
        if (text == null) {
            return "";
        }
        String lowerText = text.toLowerCase(Locale.ROOT);
        String found = "";
        int foundIndex = -1;
        for (String word : SENSITIVE_WORDS) {
            int index = lowerText.indexOf(word);
            if (index >= 0 && (foundIndex < 0 || index < foundIndex)) {
                found = word;
                foundIndex = index;
            }
        }
        return found;
    }

    /**
     * The same check as findSensitiveWord: a non-empty result means the text is refused.
     */
    public static String filter(String text) {
        return findSensitiveWord(text);
    }
}
