package io.bluemoon.utils;

import android.content.Context;

import java.util.Locale;

public class LocaleUtil {
    public static final LanguageCode DEFAULT_LANGUAGE_CODE = LanguageCode.en;

    /** The language the app shows: the one the user picked ("languageCode" preference), else the system's. */
    public static LanguageCode getLanguageCode(Context context) {
        String saved = context == null ? null : CommonUtil.getSharedPreferences(context, "languageCode", "");
        return StringUtil.isEmpty(saved) ? getLanguageCodeFromSystem() : LanguageCode.strToEnum(saved);
    }

    /** The system language if the app has it, else English. */
    public static LanguageCode getLanguageCodeFromSystem() {
        String lang = Locale.getDefault().getLanguage();
        for (LanguageCode lc : LanguageCode.values()) {
            if (lc.name().equals(lang)) return lc;
        }
        return DEFAULT_LANGUAGE_CODE;
    }
}
