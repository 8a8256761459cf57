package com.quatelix.ihealth.utils;

import java.util.regex.Pattern;

public class PhoneUtils {

    /** A mainland mobile number: 11 digits starting 13-19. */
    public static boolean isMobileNO(String text) {
        return text != null && Pattern.matches("^1[3-9]\\d{9}$", text);
    }

    /** A QQ number: 5 to 11 digits, not starting with 0. */
    public static boolean isQQ(String text) {
        return text != null && Pattern.matches("^[1-9]\\d{4,10}$", text);
    }

    public static boolean isEmail(String text) {
        return text != null && Pattern.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$", text);
    }
}
