package com.sylanex.oxinspection.util;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

/**
 * Applies a language to a Context. The chosen language itself is saved by the caller under the
 * "language" key of the "OXinspection" preferences, which onAttach reads back.
 */
public class LocaleHelper {

    public static Context onAttach(Context context) {
        String lang = context.getSharedPreferences("OXinspection", Context.MODE_PRIVATE).getString("language", "en");
        return setLocale(context, lang);
    }

    public static Context setLocale(Context context, String lang) {
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);

        Resources resources = context.getResources();
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return context.createConfigurationContext(configuration);
        }
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }
}
