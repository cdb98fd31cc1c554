/*
 * Checks the main window's toolbar: which optional button groups a right-click choice or a setting
 * value shows, which setting is stored, and that buttons stay inside a narrow toolbar. All tests
 * use the window from start, so the After method puts the setting back.
 */
package galsatra.GUI;

import static galsatra.GUI.MainWindowFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.LayoutManager;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

import org.junit.After;
import org.junit.Test;

import galsatra.core.Settings;

/** Right click on the toolbar shows or hides its two optional button groups; the choice is kept. */
public class ToolbarGroupsTest {

  @After
  public void showBothGroups() throws Exception {
    // 6 is the setting that shows both groups, as theFourToolbarSettings checks.
    setting(6);
  }

  private static JToolBar toolBar() throws Exception {
    MainFrame window = start();
    return onEdt(() -> find(window.getContentPane(), JToolBar.class, t -> true));
  }

  private static void choose(JToolBar bar, String key) throws Exception {
    JPopupMenu popup = onEdt(() -> {
      // A button-3 click at (5, 5) opens the popup; the test takes the popup as the first element
      // of the current menu selection path.
      bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 5, 5, 1,
          false, MouseEvent.BUTTON3));
      return (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
    });
    for (MenuElement e : popup.getSubElements())
      if (Messages.getString(key).equals(((JMenuItem) e).getText()))
        click((JMenuItem) e);
    onEdt(() -> {
      // Clearing the selection path closes the popup before the next check.
      MenuSelectionManager.defaultManager().clearSelectedPath();
      return null;
    });
  }

  /** Which groups show, after the toolbar has painted: "first second", each 0 or 1. */
  private static String groups(JToolBar bar) throws Exception {
    return onEdt(() -> {
      bar.paint(new BufferedImage(bar.getWidth(), bar.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
      // With both groups shown this gives "11 111"; with only the first group shown, it gives "11
      // 000".
      return shown(bar, "ToolBar_11") + shown(bar, "ToolBar_12") + " " + shown(bar, "ToolBar_13")
          + shown(bar, "ToolBar_14") + shown(bar, "ToolBar_6");
    });
  }

  private static String shown(JToolBar bar, String key) {
    AbstractButton b = find(bar, AbstractButton.class, x -> Messages.getString(key).equals(x.getToolTipText()));
    return b.isVisible() ? "1" : "0";
  }

  private static int keptSetting() throws Exception {
    MainFrame window = start();
    // Reloading the user configuration shows what was stored, not just what the window holds.
    return onEdt(() -> window.fileManager.loadUserConfig()).getToolbarSetting();
  }

  private static void setting(int value) throws Exception {
    MainFrame window = start();
    onEdt(() -> {
      Settings s = window.getPreferences();
      s.setToolbarSetting(value);
      window.applyPreferences(s);
      return null;
    });
  }

  @Test
  public void rightClickShowsAndHidesTheGroups() throws Exception {
    JToolBar bar = toolBar();
    choose(bar, "ToolBar_17");
    assertEquals("00 000", groups(bar));
    assertEquals(1, keptSetting());
    choose(bar, "ToolBar_9");
    assertEquals("11 000", groups(bar));
    assertEquals(2, keptSetting());
    choose(bar, "ToolBar_10");
    assertEquals("11 111", groups(bar));
    // The stored values act as flags: 2 for the first group alone, 4 for the second alone, 2 + 4 =
    // 6 for both, and 1 when neither shows.
    assertEquals(6, keptSetting());
    choose(bar, "ToolBar_9");
    assertEquals("00 111", groups(bar));
    assertEquals(4, keptSetting());
    choose(bar, "ToolBar_16");
    assertEquals("11 111", groups(bar));
    assertEquals(6, keptSetting());
  }

  @Test
  public void aButtonThatDoesNotFitInANarrowToolbarGoesToTheNextRow() throws Exception {
    JToolBar bar = toolBar();
    LayoutManager layout = onEdt(() -> bar.getLayout());
    try {
      // Each width from 250 to 700, in steps of 10, is laid out directly; the first visible
      // component that reaches past the right inset is reported.
      for (int width = 250; width <= 700; width += 10) {
        int w = width;
        String passing = onEdt(() -> {
          bar.setSize(w, bar.getHeight());
          layout.layoutContainer(bar);
          for (Component c : bar.getComponents())
            if (c.isVisible() && c.getX() + c.getWidth() > w - bar.getInsets().right)
              return c.getBounds() + " in a toolbar " + w + " wide";
          return null;
        });
        assertTrue(passing, passing == null);
      }
    } finally {
      onEdt(() -> {
        // Invalidating the toolbar and validating the main window lays the toolbar out again at
        // its real size.
        bar.invalidate();
        start().validate();
        return null;
      });
    }
  }

  @Test
  public void theFourToolbarSettings() throws Exception {
    JToolBar bar = toolBar();
    String[][] cases = {{"1", "00 000"}, {"2", "11 000"}, {"4", "00 111"}, {"6", "11 111"}};
    for (String[] c : cases) {
      setting(Integer.parseInt(c[0]));
      // The setting value serves as the assertion message, naming the failing case.
      assertEquals(c[0], c[1], groups(bar));
    }
  }
}
