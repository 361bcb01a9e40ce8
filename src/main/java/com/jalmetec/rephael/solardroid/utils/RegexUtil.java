package com.jalmetec.rephael.solardroid.utils;

import java.util.regex.Pattern;

public class RegexUtil {
    /** a mobile phone number: 11 digits, starting with 13 to 18 */
    public static final String PHONE = "^[1][3-8]\\d{9}$";

    /**
     * True when the whole input matches the regex; null or empty input never does.
     */
    public static boolean isInputRight(String input, String regex) {
        return input != null && !input.isEmpty() && Pattern.matches(regex, input);
    }

    public static boolean inputValadation(String input, String regex) {
        return isInputRight(input, regex);
    }
}
