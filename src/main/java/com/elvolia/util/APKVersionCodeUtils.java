/*
 * Reads the installed package's versionName through PackageManager, and returns "" when the lookup
 * fails or no versionName is set.
 */
package com.elvolia.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class APKVersionCodeUtils {

    /**
     * 本应用的版本名 (versionName); 取不到时返回 ""
     */
    public static String getVerName(Context context) {
        String verName = "";
        try {
            // Flags 0 asks for the basic PackageInfo only, which already carries versionName.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo.versionName != null) {
                verName = packageInfo.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }
}
