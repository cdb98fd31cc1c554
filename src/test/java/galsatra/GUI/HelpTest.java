package galsatra.GUI;

import static galsatra.GUI.MainWindowFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTextArea;

import org.junit.Test;

/** Help > About with its licence, and the tip of the day shown at start. */
public class HelpTest {

  @Test
  public void aboutBoxShowsNameVersionCopyrightAndLicence() throws Exception {
    start();
    // Also checks that "MenuBar_34" has no menu item.
    assertNull("Help Contents stays removed", menuItem("MenuBar_34"));
    clickLater(menuItem("MenuBar_5"));
    Dialog about = waitForDialog(Messages.getString("AboutBox_1") + " GalsaTra");
    for (String key : new String[] {"AppName", "AppVersion", "AppCopy"}) {
      String text = AppResources.getInstance().getString(key);
      assertNotNull(key, find(about, JLabel.class, l -> text.equals(l.getText())));
    }
    String licence;
    try (InputStream in = AboutBox.class.getResourceAsStream("/galsatra/LICENSE.txt")) {
      licence = new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
    JTextArea area = find(about, JTextArea.class, a -> true);
    // Both sides are trimmed, so only leading or trailing whitespace may differ.
    assertEquals(licence.trim(), area.getText().trim());
    answer(about.getTitle(), Messages.getString("Button_4"));
  }

  private static String tipTitle(Dialog tip) throws Exception {
    return onEdt(() -> {
      // Tries Title_1, Title_2 and so on until one is shown as a label; the loop has no upper
      // bound.
      for (int i = 1; ; i++) {
        String title = TipMessages.getMessage("Title_" + i);
        if (find(tip, JLabel.class, l -> title.equals(l.getText())) != null)
          return title;
      }
    });
  }

  /**
   * Buttons are matched by their localized tooltip.
   */
  private static AbstractButton byTip(Dialog d, String key) {
    return find(d, AbstractButton.class, b -> Messages.getString(key).equals(b.getToolTipText()));
  }

  @Test
  public void tipOfTheDayAtStartPagesAndCanBeTurnedOff() throws Exception {
    MainFrame window = start();
    String dialogTitle = Messages.getString("TipOfTheDayDialog_3");
    onEdt(() -> {
      window.setStartupDialogEnabled(true);
      return null;
    });
    try {
      // Shown later on the event thread, so the test thread is free to wait for the tip dialog.
      EventQueue.invokeLater(() -> window.setVisible(true));
      Dialog tip = waitForDialog(dialogTitle);
      AbstractButton previous = byTip(tip, "TipOfTheDayDialog_4");
      AbstractButton next = byTip(tip, "TipOfTheDayDialog_5");
      // Counts tips as half the message keys, taking two keys per tip; pressing Previous that many
      // times reaches the first tip, as the assert checks.
      int tips = Collections.list(TipMessages.getKeys()).size() / 2;
      for (int i = 0; i < tips; i++)
        click(previous);
      assertEquals(TipMessages.getMessage("Title_1"), tipTitle(tip));
      click(next);
      assertEquals(TipMessages.getMessage("Title_2"), tipTitle(tip));
      click(previous);
      assertEquals(TipMessages.getMessage("Title_1"), tipTitle(tip));

      JCheckBox atStart = find(tip, JCheckBox.class,
          c -> Messages.getString("TipOfTheDayDialog_2").equals(c.getText()));
      assertTrue(atStart.isSelected());
      click(atStart);
      // Clearing the check box must be written at once, since the config is read back here before
      // the dialog closes.
      assertFalse(onEdt(() -> window.fileManager.loadUserConfig()).isShowTipOfTheDay());
      answer(dialogTitle, Messages.getString("Button_6"));

      onEdt(() -> {
        window.setVisible(true);
        return null;
      });
      // Showing the window again after clearing the check box must bring up no tip dialog.
      for (Window w : Window.getWindows())
        assertFalse("no tip at the next start",
            w.isShowing() && w instanceof Dialog && dialogTitle.equals(((Dialog) w).getTitle()));
    } finally {
      // Turns the startup dialog off and disposes any tip dialog, even after a failure, so later
      // tests start without it.
      onEdt(() -> {
        window.setStartupDialogEnabled(false);
        for (Window w : Window.getWindows())
          if (w instanceof TipOfTheDayDialog)
            w.dispose();
        return null;
      });
    }
  }
}
