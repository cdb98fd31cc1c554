/*
 * Looks up localized strings in the resources.CoreMessages bundle. It keeps a replaceable current
 * bundle chosen by setLocale and a fixed US bundle as fallback.
 */
package galsatra.core;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Utility class for retrieving internationalized strings from a resourcebundle.<br>
 * @see java.util.ResourceBundle
 */
public final class Messages {

  public static final Locale DEFAULT_LOCALE = Settings.US_LOCALE;

  // Fallback
  private static final ResourceBundle defaultBundle = ResourceBundle.getBundle("resources.CoreMessages", DEFAULT_LOCALE);

  private static ResourceBundle bundle = ResourceBundle.getBundle("resources.CoreMessages", DEFAULT_LOCALE);

  
  private Messages() {
  }
  
  public static String getString(final String key) {
    try {
      return bundle.getString(key);
    } catch (MissingResourceException e) {
      return defaultBundle.getString(key);
    }
  }
  
  public static String getFormattedString(final String key, final String arg) {
    return MessageFormat.format(getString(key), arg);
  } 
  
  public static void setLocale(Locale loc) {
    // A null locale fails the instanceof test and falls back to the US locale.
    if(!(loc instanceof Locale)) loc = DEFAULT_LOCALE;
    
    try {
      bundle = ResourceBundle.getBundle("resources.CoreMessages", loc);
    } catch (MissingResourceException mre) {
      bundle = defaultBundle;
    }
  }
}
