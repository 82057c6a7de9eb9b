/*
 * Maps each supported language to a numeric code, a flag drawable, a display-name string resource
 * and a Locale. strToEnum accepts either the constant's name or its number as text. Both lookups
 * fall back to LocaleUtil.DEFAULT_LANGUAGE_CODE when nothing matches, except an empty string,
 * which takes the system language.
 */
package io.bluemoon.utils;

import com.daltator.fandomMainLibrary.R;

import java.util.Locale;

/**
 * Each constant overrides the three abstract getters, so adding a language means supplying all
 * three.
 */
public enum  LanguageCode {

    ko(1){
        @Override public int getFlagImgId() {return R.drawable.flag_kr;}
        public int getStrId(){return R.string.korean;}
        public Locale getLocale() { return Locale.KOREA;}
    },
    en(2){
        @Override public int getFlagImgId() {return R.drawable.flag_us;}
        @Override public int getStrId() {return R.string.english;}
        public Locale getLocale() { return Locale.US;}
    },
    ja(3){
        @Override public int getFlagImgId() {return R.drawable.flag_jp;}
        @Override public int getStrId() {return R.string.japanese;}
        public Locale getLocale() { return Locale.JAPAN;}
    },
    zh(4){
        @Override public int getFlagImgId() {return R.drawable.flag_cn;}
        @Override public int getStrId() {return R.string.chinese;}
        public Locale getLocale() { return Locale.CHINA;}
    },
    th(5) {
        @Override public int getFlagImgId() { return R.drawable.flag_th; }
        @Override public int getStrId() { return R.string.thai; }
        // Locale has no Thai constant, so one is built from language and country codes.
        public Locale getLocale() { return new Locale("th","TH"); }
    };

    /**
     * 숫자 언어 코드
     */
    public int value;
    LanguageCode(int value)
    {
        this.value = value;
    }

    public abstract int getFlagImgId();
    public abstract int getStrId();
    public abstract Locale getLocale();


    /**
     * Tries a case-sensitive name match first ("ja" gives ja), then a numeric match ("3" gives
     * ja). Anything else, such as "fr" or "KO", gives the default constant.
     */
    public static LanguageCode strToEnum(String strCountryCode) {

        LanguageCode ret = null;
        if(StringUtil.isEmpty(strCountryCode)){
            ret = getDefaultCountryCode();
        }else{
            LanguageCode[] lcs = LanguageCode.values();
            for(LanguageCode lc : lcs){
                if(strCountryCode.equals("" + lc.name())){
                    ret = lc;
                    break;
                }
            }

            if(ret == null){
                try{
                    int iLanguageCode = Integer.parseInt(strCountryCode);
                    for(LanguageCode lc : lcs){
                        if(iLanguageCode == lc.value){
                            ret = lc;
                            break;
                        }
                    }
                }catch(NumberFormatException e){
                }

                // Reached for both a non-numeric string and an unknown number such as "9".
                ret = ret != null ? ret : LocaleUtil.DEFAULT_LANGUAGE_CODE;
            }
        }

        return ret;
    }

    public static LanguageCode getDefaultCountryCode() {
        // Empty input takes the system language here, which can differ from DEFAULT_LANGUAGE_CODE
        // used for unmatched input.
        return LocaleUtil.getLanguageCodeFromSystem();
    }

    public String getDisplyLanguage(){
        return getLocale().getDisplayLanguage();
    }

    public static LanguageCode strIdToEnum(int strId){

        LanguageCode[] ccs = LanguageCode.values();
        LanguageCode ret = null;
        // The loop has no break, so if two constants shared a string ID the last one would win.
        for(LanguageCode cc : ccs){
            if(cc.getStrId() == strId){
                ret = cc ;
            }
        }

        if(ret == null){
            ret = LocaleUtil.DEFAULT_LANGUAGE_CODE;
        }

        return ret;
    }
}
