/*
 * Gives static checks about the device and the running app. It detects the ROM by reading a system
 * property through a getprop subprocess for MIUI, by reflection for Flyme, and from Build.BRAND
 * for vivo; isHuaWei always returns false. The check* methods match the package name against fixed
 * substrings and return false on any exception. Other members report the default locale as a
 * language-country tag and keep a process-wide gecko flag, written by setGecko and read by
 * isGecko, which starts as false.
 */
package com.norvanex.modulebase.utils;

import android.content.Context;
import android.os.Build;
import android.os.LocaleList;
import android.text.TextUtils;

import com.norvanex.modulebase.globalvariable.BaseApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.Locale;

public class OsUtil {
    static boolean isGecko = false;


    public static boolean isMIUI() {
        // getSystemProperty returns null on an I/O error, and TextUtils.isEmpty treats null and
        // empty output alike as "not MIUI".
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    public static boolean isHuaWei() {
        return false;
    }


    public static boolean isFlyme() {

        try {
            // Check whether Build.hasSmartBar() exists
            final Method method = Build.class.getMethod("hasSmartBar");
            // getMethod throws when hasSmartBar is absent, so reaching this return means the
            // method exists.
            return method != null;
        } catch (final Exception e) {
            return false;
        }
    }

    private static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            // Starts a shell process for each call and keeps only the first line of its output;
            // readLine gives null when there is no output.
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return line;
    }


    /**
     * The match is a case-sensitive substring test on the package name, and any exception, such as
     * a null context, yields false; the four check methods below follow the same pattern.
     */
    public static boolean checkIsKito(Context mct) {
        try {
            String luoi_id = mct.getPackageName();
            if (luoi_id.contains("kito")) return true;
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean checkIsVellanex(Context mct) {
        try {
            String luoi_id = mct.getPackageName();
            if (luoi_id.contains("ResideMenuDemo")) return true;
        } catch (Exception e) {
        }
        return false;
    }


    public static boolean checkIsRainsee(Context mct) {
        try {
            String luoi_id = mct.getPackageName();
            if (luoi_id.contains("rainsee")) return true;
        } catch (Exception e) {
        }
        return false;
    }


    public static boolean checkIsGoogle(Context mct) {
        try {
            String luoi_id = mct.getPackageName();
            if (luoi_id.contains("com.norvanex.internet")) return true;
        } catch (Exception e) {
        }
        return false;
    }

    public static boolean checkIsPlay(Context mct) {
        try {
            String luoi_id = mct.getPackageName();
            if (luoi_id.contains("com.vellanex.lineght")) return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Depends on BaseApplication having its application context set before the first call.
     */
    public static String getPackName() {
        String mct = BaseApplication.getAppContext().getPackageName();
        return mct;
    }




    public static String getLanguage() {
        try {
            Locale locale = null;
            // From API 24 the first entry of the user's locale list is used; older releases use
            // the single default locale.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = LocaleList.getDefault().get(0);
            } else {
                locale = Locale.getDefault();
            }
            // Gives, for example, "en-US"; a locale without a country gives "en-" with a trailing
            // dash.
            String language = locale.getLanguage() + "-" + locale.getCountry();
            return language;
        }catch (Exception ignored){
            return "";
        }
    }

    public static boolean isGecko() {
        return isGecko;
    }

    public static void setGecko(boolean gecko) {
        isGecko = gecko;
    }

    public static boolean isVivo() {
        //检测是否为vivo
        try{
            String brand=android.os.Build.BRAND;
            // Lower-casing first makes "VIVO" or "Vivo" match as well.
            return (brand != null && brand.toLowerCase().equals("vivo"));
        }catch (Exception e){
            return false;
        }
    }

}
