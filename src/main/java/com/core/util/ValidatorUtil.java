package com.core.util;

public class ValidatorUtil {

    /**
     * A mainland China mobile number: 11 digits starting with 13-19.
     */
    public static boolean isMobileNum(String mobile) {
        return mobile != null && mobile.matches("1[3-9][0-9]{9}");
    }
}
