package galsatra.GUI;

import java.util.Enumeration;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import galsatra.core.Settings;

public final class TipMessages 
{
    /**
     * Set once at class load. If the default bundle is missing, class initialisation fails.
     */
    public static final Locale defaultLocale;
    private static final ResourceBundle defaultBundle; 
    private static ResourceBundle bundle;

    private TipMessages() {
        // This class cannot be instantiated
    }

    public static String getMessage(String key) 
    {
        // Falls back per key to the default bundle. If the key is missing there too,
        // MissingResourceException is thrown.
        try {
            // Return the message corresponding to the key from the current bundle
            return bundle.getString(key);
        }
        catch (MissingResourceException e) {
            // Return the message corresponding to the key from the default bundle
            return defaultBundle.getString(key);
        }
    }

    /**
     * ResourceBundle.getKeys also includes keys from parent bundles.
     */
    public static Enumeration getKeys() 
    {
        // Return an enumeration of all the keys in the current bundle
        return bundle.getKeys();
    }

    public static void setLocale(Locale locale) 
    {
        // Set the locale to the given locale or the default locale if null
        if (!(locale instanceof Locale)) {
            locale = defaultLocale;
        }

        try {
            bundle = ResourceBundle.getBundle("resources.TipMessages", locale);
        }
        catch (MissingResourceException e) {
            bundle = defaultBundle;
        }
    }

    static 
    {
        defaultLocale = Settings.US_LOCALE;
        defaultBundle = ResourceBundle.getBundle("resources.TipMessages", defaultLocale);
        bundle = ResourceBundle.getBundle("resources.TipMessages", defaultLocale);
    }
}
