/*
 * Holds a fixed list of offered locales and switches the app language. It sets the process default
 * Locale and pushes the chosen locale into a context's resource configuration.
 */
package com.norvanex.modulebase.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LanguageUtil {

    /**
     * Some entries carry only a language. SIMPLIFIED_CHINESE, GERMANY, FRANCE, JAPAN and the id-ID
     * entry also fix a country, which changes region-specific formatting.
     */
    public static Locale[] languagesen = {Locale.SIMPLIFIED_CHINESE,
            Locale.ENGLISH,
            new Locale("af"),
            new Locale("am"),
            new Locale("ar"),
            Locale.GERMANY,
            new Locale("eu"),
            Locale.FRANCE,
            new Locale("id", "ID"),
            Locale.ITALIAN,
            Locale.JAPAN,
            new Locale("pt"),
            new Locale("ru"),
            new Locale("sq"),
            new Locale("th"),
            new Locale("bn")
    };


    /**
     * Locale.setDefault affects the whole process. The resource change goes through
     * updateConfiguration on this context's Resources after the Configuration returned by
     * getConfiguration is edited by setLocale.
     */
    public static void setDefaultLanguage(Context context, Locale loc) {
        Locale.setDefault(loc);
        Configuration config = context.getResources().getConfiguration();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        config.setLocale(loc);
        context.getResources().updateConfiguration(config, dm);
    }

}
