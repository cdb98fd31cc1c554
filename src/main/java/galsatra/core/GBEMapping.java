/*
 * Translates a roadbook ID into a two-element string array. The first slot holds a GBE code and
 * the second an optional localized text looked up through Messages. Each call builds a new array
 * that starts as two empty strings, and a switch overwrites both slots for the listed IDs. IDs not
 * listed fall through the empty default and come back as {"", ""}.
 */
package galsatra.core;

/**
 * Container for GBE-mapping
 *
 */
public abstract class GBEMapping {

  // entry[0]: GBE code, entry[1]: optional text
  public final static String[] getMapping(int rbID) {
    // Both slots start empty, so an unlisted ID yields an empty code and text rather than nulls.
    // The array is new on every call, so a caller may change it without affecting later lookups.
    String[] entry = new String[] {"", ""};

    // IDs 10 to 12, 20, 21, 35 to 74 and anything outside 1 to 95 have no case. For example, rbID
    // 2 returns {"29", ""} and rbID 11 returns {"", ""}.
    switch (rbID) {
      case 1  : entry[0] = "30"; entry[1] = ""; break;
      case 2  : entry[0] = "29"; entry[1] = ""; break;
      case 3  : entry[0] = "29"; entry[1] = ""; break;
      case 4  : entry[0] = "31"; entry[1] = ""; break;
      case 5  : entry[0] = "29"; entry[1] = ""; break;
      case 6  : entry[0] = "30"; entry[1] = ""; break;
      case 7  : entry[0] = "31"; entry[1] = ""; break;
      case 8  : entry[0] = "17"; entry[1] = ""; break;
      case 9  : entry[0] = "13"; entry[1] = ""; break;
      case 13 : entry[0] = "0" ; entry[1] = ""; break;
      // In this lower range only IDs 14 to 16 attach a text. It comes from the CoreMessages bundle
      // for the current locale, so it changes after Messages.setLocale.
      case 14 : entry[0] = "6" ; entry[1] = Messages.getString("GBEMapping_58"); break;
      case 15 : entry[0] = "0" ; entry[1] = Messages.getString("GBEMapping_60"); break;
      case 16 : entry[0] = "5" ; entry[1] = Messages.getString("GBEMapping_56"); break;
      case 17 : entry[0] = "27"; entry[1] = ""; break;
      case 18 : entry[0] = "23"; entry[1] = ""; break;
      case 19 : entry[0] = "33"; entry[1] = ""; break;
      case 22 : entry[0] = "19"; entry[1] = ""; break;
      case 23 : entry[0] = "11"; entry[1] = ""; break;
      case 24 : entry[0] = "19"; entry[1] = ""; break;
      case 25 : entry[0] = "13"; entry[1] = ""; break;
      case 26 : entry[0] = "33"; entry[1] = ""; break;
      case 27 : entry[0] = "32"; entry[1] = ""; break;
      case 28 : entry[0] = "32"; entry[1] = ""; break;
      case 29 : entry[0] = "33"; entry[1] = ""; break;
      case 30 : entry[0] = "32"; entry[1] = ""; break;
      case 31 : entry[0] = "27"; entry[1] = ""; break;
      case 32 : entry[0] = "23"; entry[1] = ""; break;
      case 33 : entry[0] = "17"; entry[1] = ""; break;
      case 34 : entry[0] = "11"; entry[1] = ""; break;

      // From here every ID carries a text, and each returns "-1" as its code except 76, which
      // returns "34". These IDs stay distinguishable from unlisted IDs, whose code is the empty
      // string.
      case 75: entry[0] = "-1" ; entry[1] = Messages.getString("GBEMapping_78"); break;
      case 76: entry[0] = "34" ; entry[1] = Messages.getString("GBEMapping_62"); break;
      case 77: entry[0] = "-1" ; entry[1] = Messages.getString("GBEMapping_64"); break;
      case 78: entry[0] = "-1" ; entry[1] = Messages.getString("GBEMapping_66"); break;
      case 79: entry[0] = "-1" ; entry[1] = Messages.getString("GBEMapping_68"); break;
      case 80: entry[0] = "-1" ; entry[1] = Messages.getString("GBEMapping_72"); break;
      case 81: entry[0] = "-1" ; entry[1] = Messages.getString("GBEMapping_74"); break;
      case 82: entry[0] = "-1" ; entry[1] = Messages.getString("GBEMapping_76"); break;
      case 83: entry[0] = "-1" ; entry[1] = Messages.getString("GBEMapping_70"); break;
      case 84: entry[0] = "-1" ; entry[1] = Messages.getString("GBEMapping_80"); break;
      case 85: entry[0] = "-1" ; entry[1] = Messages.getString("GBEMapping_82"); break;
      case 86: entry[0] = "-1" ; entry[1] = Messages.getString("GBEMapping_84"); break;
      case 87: entry[0] = "-1" ; entry[1] = Messages.getString("GBEMapping_96"); break;
      case 88: entry[0] = "-1" ; entry[1] = Messages.getString("GBEMapping_98"); break;
      case 89: entry[0] = "-1" ; entry[1] = Messages.getString("GBEMapping_88"); break;
      case 90: entry[0] = "-1" ; entry[1] = Messages.getString("GBEMapping_100"); break;
      case 91: entry[0] = "-1" ; entry[1] = Messages.getString("GBEMapping_102"); break;
      case 92: entry[0] = "-1" ; entry[1] = Messages.getString("GBEMapping_86"); break;
      case 93: entry[0] = "-1" ; entry[1] = Messages.getString("GBEMapping_90"); break;
      case 94: entry[0] = "-1" ; entry[1] = Messages.getString("GBEMapping_92"); break;
      case 95: entry[0] = "-1" ; entry[1] = Messages.getString("GBEMapping_94"); break;
      default: ;
    }

    return entry;
  }
}
