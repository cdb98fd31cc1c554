/*
 * Keeps application preferences as string entries in a Properties table and exposes typed getters
 * and setters for each one. Setters convert values to strings under fixed keys. Getters parse them
 * back, substituting a default or -1 when a key is absent or unparseable. createDefault builds a
 * populated instance, choosing the system locale only when both message bundles support it.
 * isSettingsValid checks an instance against anchor size, toolbar setting and supported locales.
 */
package galsatra.core;

import java.util.Locale;
import java.util.Properties;

import javax.swing.UIManager;

public final class Settings extends Properties {

  public static final Locale US_LOCALE = Locale.US;
  /**
   * Class name of Swing's cross-platform look and feel, used when no lookAndFeel entry is stored.
   */
  public static final String DEFAULT_LOOK_AND_FEEL = UIManager.getCrossPlatformLookAndFeelClassName();

  
  protected Settings() {
  }
  
  public final void setConfirmApplicationExit(boolean confirmApplicationExit) {
      setProperty("confirmApplicationExit", Boolean.toString(confirmApplicationExit));
  }

  public final boolean isConfirmApplicationExit() {
    // Boolean.valueOf treats anything other than "true" (ignoring case) as false, so a garbled
    // value disables the option even though the default is true.
    return Boolean.valueOf(getProperty("confirmApplicationExit", Boolean.toString(true))).booleanValue();
  }
  public final String getLookAndFeel() {
    return getProperty("lookAndFeel", DEFAULT_LOOK_AND_FEEL);
  }

  public final void setLookAndFeel(String val) {
    setProperty("lookAndFeel", val);
  }

  public final int getAnchorSize() {
    // No default is given here. A missing key therefore passes null to parseInt, which throws
    // NumberFormatException and yields -1, a value isSettingsValid rejects.
    String val = getProperty("anchorSize");
    int i = -1;
    try {
      i = Integer.parseInt(val);
    } catch (NumberFormatException nfe) {
      i = -1;
    }
    return i;
  }

  public final void setAnchorSize(int size) {
    setProperty("anchorSize", String.valueOf(size));
  }

  public final boolean isStickyAnchors() {
    return Boolean.valueOf(getProperty("stickyAnchors", Boolean.toString(false))).booleanValue();
  }

  public final void setStickyAnchors(boolean stickyAnchors) {
    setProperty("stickyAnchors", Boolean.toString(stickyAnchors));
  }

  public final boolean isAlwaysShowAnchors() {
    return Boolean.valueOf(getProperty("alwaysShowAnchors", Boolean.toString(false))).booleanValue();
  }

  public final void setAlwaysShowAnchors(boolean drawAnchors) {
    setProperty("alwaysShowAnchors", Boolean.toString(drawAnchors));
  }
  
  public final boolean isContinueDrawSameElement() {
    return Boolean.valueOf(getProperty("continueDrawSameElement", Boolean.toString(true))).booleanValue();
  }
  
  public final void setContinueDrawSameElement(boolean continueDrawSameElement) {
    setProperty("continueDrawSameElement", Boolean.toString(continueDrawSameElement));
  }  
  
  public final boolean isShowTipOfTheDay() {
    return Boolean.valueOf(getProperty("showTipOfTheDay", Boolean.toString(true))).booleanValue();
  }

  public final void setShowTipOfTheDay(boolean showTipOfTheDay) {
    setProperty("showTipOfTheDay", Boolean.toString(showTipOfTheDay));
  }


  public final Locale getLocale() {
    // Each part falls back to the matching part of Locale.US, so with no stored entries the result
    // is en_US.
    final String lang = getProperty("ISO3166Language", Settings.US_LOCALE.getLanguage());
    final String country = getProperty("ISO3166Country", Settings.US_LOCALE.getCountry());
    final String variant = getProperty("LocaleVariant", Settings.US_LOCALE.getVariant());

    return new Locale(lang, country, variant);
  }

  public final void setLocale(Locale locale) {
    setProperty("ISO3166Language", locale.getLanguage());
    setProperty("ISO3166Country", locale.getCountry());
    setProperty("LocaleVariant", locale.getVariant());
  }

  public final void setToolbarSetting(int toolbarSetting) {
    setProperty("toolbarSetting", (new Integer(toolbarSetting)).toString());
  }

  public final int getToolbarSetting() {
    // The value defaults to 6 when absent. A non-numeric value gives -1, which fails the positive
    // check in isSettingsValid.
    String val = getProperty("toolbarSetting", Integer.toString(6));
    int i;

    try {
      i = Integer.parseInt(val);
    } catch (NumberFormatException nfe) {
      i = -1;
    }
    return i;
  }

  public final void setOpenedFiles(String[] openedFiles) {
    // A null or empty array changes nothing, and only the first five entries are stored. With a
    // two-element array, openedFile0 and openedFile1 are overwritten while openedFile2 to
    // openedFile4 keep whatever they held.
    if (openedFiles instanceof String[] && openedFiles.length > 0) {
      for (int i = 0; i < 5; i++) {
        if(openedFiles.length > i)
          setProperty("openedFile" + i, openedFiles[i]);
      }
    }
  }

  public final String[] getOpenedFiles() {
    // Always returns five slots, with "" for any slot never stored.
    String[] openedFiles = new String[5];
    for (int i = 0; i < 5; i++) {
      openedFiles[i] = getProperty("openedFile" + i, "");
    }

    return openedFiles;
  }
  
  public final boolean isSettingsValid() {
    final boolean anchorSize = getAnchorSize() > 0;
    // The locale must appear among the locales RBFileManager finds for both the GUIMessages and
    // CoreMessages bundles.
    final boolean locale = RBFileManager.findLocales("GUIMessages").contains(getLocale());
    final boolean coreLocale = RBFileManager.findLocales("CoreMessages").contains(getLocale());
    final boolean toolBarSetting = getToolbarSetting() > 0;
    
    return anchorSize && locale && coreLocale && toolBarSetting;
  }
  
  /**
   * Populates every key that isSettingsValid checks. Anchor size 3 and toolbar setting 6 both pass
   * its greater-than-zero tests.
   */
  protected static Settings createDefault() {
    Settings newSettings = new Settings();

    // Default values if no properties are available
    newSettings.setAnchorSize(3);
    newSettings.setStickyAnchors(false);
    newSettings.setAlwaysShowAnchors(false);
    newSettings.setContinueDrawSameElement(true);
    newSettings.setShowTipOfTheDay(true);
    // The system default locale is used only if both bundles have it; otherwise Locale.US is
    // stored.
    Locale dLocale = Locale.getDefault();
    if(RBFileManager.findLocales("CoreMessages").contains(dLocale) &&
       RBFileManager.findLocales("GUIMessages").contains(dLocale)) {
      newSettings.setLocale(dLocale);
    } else {
      newSettings.setLocale(Settings.US_LOCALE);
    }
    newSettings.setToolbarSetting(6);
    newSettings.setConfirmApplicationExit(true);
    newSettings.setLookAndFeel(Settings.DEFAULT_LOOK_AND_FEEL);
    return newSettings;
  }
}
