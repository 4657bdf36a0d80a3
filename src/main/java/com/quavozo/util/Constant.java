package com.quavozo.util;

import android.content.pm.PackageManager;

/**
 * Values shared by the screens.
 */
public class Constant {

    /**
     * Premium users see no ads. Nothing in the app sets it.
     */
    public static boolean isPremium = false;

    /**
     * Country name code, as CountryCodePicker gives it, in which the web page is not shown. Empty,
     * so no country is blocked.
     */
    public static String help_us_blocked_country = "";

    public static boolean isPackageExisted(String targetPackage, PackageManager pm) {
        try {
            pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
