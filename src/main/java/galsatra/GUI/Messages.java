package galsatra.GUI;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import galsatra.core.Settings;

/**
 * This class provides translated messages support inside the GalsaTra GUI.<br>
 * It's a static utility class; its internal state is the currently selected locale.
 */
public final class Messages {
  /** Default locale. */
  public static final Locale defaultLocale = Settings.US_LOCALE;

  /** Default bundle for GalsaTra messages. */
  private static final ResourceBundle defaultBundle =
      ResourceBundle.getBundle("resources.GUIMessages", defaultLocale); //$NON-NLS-1$

  /** Bundle for the currently selected locale. */
  private static ResourceBundle bundle = ResourceBundle.getBundle("resources.GUIMessages", //$NON-NLS-1$
      defaultLocale);


  /**
   * Private class constructor. <i>This class is not supposed to be instantiated.</i>
   */
  private Messages() {
    // Do Nothing...
  }


  /**
   * Returns the message with the given key in the currently selected language. If a <i>key</i>
   * message is missing in the selected language message file, then it falls back to the default
   * bundle.
   *
   * @param key the property key to be searched inside the message file.
   * @return a <code>String</code> containing the requested message.
   */
  public static String getString(final String key) {
    // Keys missing from the selected language fall back to the default bundle. A key missing from
    // both throws MissingResourceException to the caller.
    try {
      return bundle.getString(key);
    } catch (MissingResourceException e) {
      return defaultBundle.getString(key);
    }
  }


  /**
   * Returns a formatted message with the given key in the currently selected language, substituting
   * "{0}" with the given <i>substitution</i>.
   *
   * @param key the property key to be searched inside the message file.
   * @param substitution the string to substitute inside the message given by <i>key</i> property.
   * @return a <code>String</code> containing the requested message.
   */
  public static String getFormattedString(final String key, final String substitution) {
    // The message's "{0}" placeholder is replaced with substitution. MessageFormat also treats
    // single quotes in the message text as escapes.
    return MessageFormat.format(getString(key), substitution);
  }


  /**
   * Update current language.
   *
   * @param locale the <code>Locale</code> object identifying the selected language. If it's
   *           <code>null</code>, the default locale is used; if its bundle is missing, the default
   *           bundle is used.
   */
  public static void setLocale(final Locale locale) {
    Locale _locale = locale;
    // For a null argument instanceof is false, so null selects the default locale.
    if (!(_locale instanceof Locale)) {
      _locale = defaultLocale;
    }

    try {
      // If no bundle exists for the locale, the default bundle is used instead of leaving the
      // previous language in place.
      Messages.bundle = ResourceBundle.getBundle("resources.GUIMessages", _locale); //$NON-NLS-1$
    } catch (MissingResourceException e) {
      Messages.bundle = Messages.defaultBundle;
    }
  }

}
