/*
 * Checks Settings.isSettingsValid against the defaults and against changed copies. A changed copy
 * has one bad anchorSize or toolbarSetting, or a locale that has no messages.
 */
package galsatra.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.junit.Test;

/** Which settings the program accepts: positive anchor size and toolbar setting, a listed locale. */
public class SettingsTest {

  @Test
  public void validSettings() {
    Settings s = Settings.createDefault();
    assertTrue(s.isSettingsValid());
    s.remove("toolbarSetting");
    // Removing toolbarSetting still leaves the settings valid.
    assertTrue("a missing toolbar setting reads as 6", s.isSettingsValid());

    // A null value in this table means the key is removed rather than set.
    String[][] invalid = {{"anchorSize", "0"}, {"anchorSize", null}, {"anchorSize", "big"},
        {"toolbarSetting", "0"}, {"toolbarSetting", "x"}};
    for (String[] kv : invalid) {
      // A fresh default object for each case means that only one setting is wrong at a time.
      Settings t = Settings.createDefault();
      if (kv[1] == null)
        t.remove(kv[0]);
      else
        t.setProperty(kv[0], kv[1]);
      assertFalse(kv[0] + "=" + kv[1], t.isSettingsValid());
    }
    Settings t = Settings.createDefault();
    t.setLocale(new Locale("xx", "YY"));
    assertFalse("a locale without messages", t.isSettingsValid());
  }
}
