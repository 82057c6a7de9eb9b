package io.bluemoon.utils;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class StringUtil {

    /** True for null and "". */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /** UTF-8 form encoding; a null text gives "". */
    public static String URLEncode(String str) {
        if (str == null) return "";
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return str;
        }
    }

    /** The host of a URL, e.g. "http://www.a.com/b?c" gives "www.a.com"; else the text itself. */
    public static String getRootUrl(String url) {
        if (isEmpty(url)) return url;
        try {
            String host = new URI(url.contains("://") ? url : "http://" + url).getHost();
            return host != null ? host : url;
        } catch (Exception e) {
            return url;
        }
    }

    /** Two digits at least: 5 gives "05", 12 gives "12". */
    public static String markToZeroForTime(int value) {
        return value < 10 && value >= 0 ? "0" + value : String.valueOf(value);
    }

    /** Cuts the text at its first "(", e.g. "Bo (Group)" gives "Bo". */
    public static String removeParenthesisAfter(String str) {
        if (str == null) return null;
        int i = str.indexOf('(');
        return i < 0 ? str : str.substring(0, i).trim();
    }

    /** The MD5 of the text in lower-case hex (names files and uploads). */
    public static String generateHash(String str) {
        if (str == null) str = "";
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            return String.valueOf(str.hashCode());
        }
    }
}
