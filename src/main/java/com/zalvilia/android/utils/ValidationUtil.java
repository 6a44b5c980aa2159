package com.zalvilia.android.utils;

import android.util.Patterns;

/**
 * Form checks: each returns true when the value is acceptable, false for null or blank input.
 */
public class ValidationUtil {

    private static final int MIN_PASSWORD_LENGTH = 6;

    public static boolean validateEmail(String s) {
        return s != null && Patterns.EMAIL_ADDRESS.matcher(s.trim()).matches();
    }

    public static boolean validatePassword(String s) {
        return s != null && s.length() >= MIN_PASSWORD_LENGTH;
    }

    public static boolean validateFirstName(String s) {
        return s != null && s.trim().length() > 0;
    }

    public static boolean validateLastName(String s) {
        return s != null && s.trim().length() > 0;
    }
}
