/*
 * Finds the international calling code for the device. It picks a two-letter country from the SIM,
 * then from the mobile network, then from the default locale, upper-cases it and looks it up in a
 * fixed table. Countries outside the table give an empty string, never null.
 */
package com.zalvilia.android.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class PhoneUtils {

    /** ISO 3166 country code to international calling code, without "+". */
    private static final Map<String, String> CALLING_CODES = new HashMap<String, String>();

    static {
        // Only these countries are known; keys must be upper case to match the lookup.
        CALLING_CODES.put("DE", "49");
        CALLING_CODES.put("AT", "43");
        CALLING_CODES.put("CH", "41");
        CALLING_CODES.put("NL", "31");
        CALLING_CODES.put("BE", "32");
        CALLING_CODES.put("LU", "352");
        CALLING_CODES.put("FR", "33");
        CALLING_CODES.put("GB", "44");
        CALLING_CODES.put("IE", "353");
        CALLING_CODES.put("IT", "39");
        CALLING_CODES.put("ES", "34");
        CALLING_CODES.put("PT", "351");
        CALLING_CODES.put("DK", "45");
        CALLING_CODES.put("SE", "46");
        CALLING_CODES.put("NO", "47");
        CALLING_CODES.put("FI", "358");
        CALLING_CODES.put("PL", "48");
        CALLING_CODES.put("CZ", "420");
        CALLING_CODES.put("TR", "90");
        CALLING_CODES.put("IL", "972");
        CALLING_CODES.put("RU", "7");
        CALLING_CODES.put("US", "1");
        // US and CA share code 1, so the code alone does not tell them apart.
        CALLING_CODES.put("CA", "1");
        CALLING_CODES.put("AU", "61");
    }

    /**
     * The calling code of the device's country (SIM, then network, then locale), e.g. "49";
     * "" when the country is unknown.
     */
    public static String getCountryCodeForPhone(Context context) {
        // The telephony calls return empty strings when no SIM or network country is known, so
        // each source is checked for empty as well as null.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm.getSimCountryIso();
        if (country == null || country.length() == 0)
            country = tm.getNetworkCountryIso();
        if (country == null || country.length() == 0)
            country = Locale.getDefault().getCountry();
        // Locale.US keeps the upper-casing independent of the device language; under a Turkish
        // default "i" would become a dotted capital I. A locale without a country gives "" and so
        // an empty result.
        String code = CALLING_CODES.get(country.toUpperCase(Locale.US));
        return code == null ? "" : code;
    }
}
