/*
 * Opens File > Preferences in the shared window and checks what Apply, Cancel and the defaults
 * button change at once, and what loadUserConfig would read at the next start. Each test starts
 * from a clone of the current Settings and puts it back afterwards with applyPreferences, closing
 * any open menu first. Controls are found by their content or message text rather than by
 * position, and dialogs are answered by title and button text.
 */
package galsatra.GUI;

import static galsatra.GUI.MainWindowFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.MenuSelectionManager;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import galsatra.GUI.WPPanels.ShapeDrawCell;
import galsatra.core.AnchorHandle;
import galsatra.core.RBFileManager;
import galsatra.core.Settings;

/** File > Preferences: apply, cancel, defaults, every look offered, and the anchor size rule. */
public class PreferencesTest {

  private MainFrame window;
  private Settings saved;

  @Before
  public void saveSettings() throws Exception {
    window = start();
    closeAllDocuments();
    // Taken before anything is changed, so restoreSettings can reapply it.
    saved = onEdt(() -> (Settings) window.getPreferences().clone());
  }

  /** Puts back the settings (and so the Metal look) the other tests expect. */
  @After
  public void restoreSettings() throws Exception {
    onEdt(() -> {
      // Closes popup menus the look test may leave open before the saved look is applied again.
      MenuSelectionManager.defaultManager().clearSelectedPath();
      window.applyPreferences(saved);
      return null;
    });
    closeAllDocuments();
  }

  private Dialog openPreferences() throws Exception {
    // Clicked later because the dialog is modal.
    clickLater(menuItem("MenuBar_7"));
    return waitForDialog(Messages.getString("PreferencesDialog_10"));
  }

  private static JComboBox<?> combo(Dialog d, String item) {
    // The first combo box that offers the item, which tells the anchor-size and look lists apart
    // without relying on layout.
    return find(d, JComboBox.class, c -> indexOf(c, item) >= 0);
  }

  /**
   * Returns -1 when the item is missing.
   */
  private static int indexOf(JComboBox<?> c, String item) {
    for (int i = 0; i < c.getItemCount(); i++)
      if (item.equals(c.getItemAt(i)))
        return i;
    return -1;
  }

  private static void select(JComboBox<?> c, String item) throws Exception {
    onEdt(() -> {
      c.setSelectedIndex(indexOf(c, item));
      return null;
    });
  }

  private static JCheckBox check(Dialog d, String key) {
    return find(d, JCheckBox.class, c -> Messages.getString(key).equals(c.getText()));
  }

  private Settings nextStart() throws Exception {
    // What the program would read at its next start, so a value checked here has been written to
    // the user configuration.
    return onEdt(() -> window.fileManager.loadUserConfig());
  }

  @Test
  public void applyActsAtOnceAndIsReadAtTheNextStart() throws Exception {
    Dialog d = openPreferences();
    select(combo(d, Messages.getString("PreferencesDialog_1")), Messages.getString("PreferencesDialog_4"));
    // The handle size changes while the dialog is still open, before Apply.
    assertEquals("live preview", 9, AnchorHandle.getHandleSize());
    click(check(d, "PreferencesDialog_15"));
    click(check(d, "PreferencesDialog_42"));
    select(combo(d, "Nimbus"), "Nimbus");
    // answer presses the button by its text and waits for the dialog to close.
    answer(d.getTitle(), Messages.getString("PreferencesDialog_12"));

    assertEquals("javax.swing.plaf.nimbus.NimbusLookAndFeel", UIManager.getLookAndFeel().getClass().getName());
    assertTrue(ShapeDrawCell.showAnchors);
    Settings next = nextStart();
    assertEquals(9, next.getAnchorSize());
    assertTrue(next.isAlwaysShowAnchors());
    // start writes confirmApplicationExit as false, so true here comes from the check box clicked
    // above.
    assertTrue(next.isConfirmApplicationExit());
    assertEquals("javax.swing.plaf.nimbus.NimbusLookAndFeel", next.getLookAndFeel());

    // With the question on, Exit asks first; No keeps the program running.
    assertTrue(window.getPreferences().isConfirmApplicationExit());
    // Clicked later because Exit now asks a modal question, answered No below.
    clickLater(menuItem("MenuBar_3"));
    answer(Messages.getString("RBEFrame_4"), UIManager.getString("OptionPane.noButtonText"));
    assertTrue(window.isShowing());
  }

  @Test
  public void cancelRestoresTheAnchorPreviewAndKeepsTheSettings() throws Exception {
    int size = AnchorHandle.getHandleSize();
    boolean show = ShapeDrawCell.showAnchors;
    Dialog d = openPreferences();
    // Previews size 7; Cancel must restore the earlier size and anchor display and leave the
    // stored size alone.
    select(combo(d, Messages.getString("PreferencesDialog_1")), Messages.getString("PreferencesDialog_3"));
    assertEquals(7, AnchorHandle.getHandleSize());
    click(check(d, "PreferencesDialog_15"));
    answer(d.getTitle(), Messages.getString("PreferencesDialog_11"));
    assertEquals(size, AnchorHandle.getHandleSize());
    assertEquals(show, ShapeDrawCell.showAnchors);
    assertEquals(size, nextStart().getAnchorSize());
  }

  @Test
  public void defaultsBringBackConfIni() throws Exception {
    File conf = new File(RBFileManager.workingDir + "conf.ini");
    // conf.ini is backed up, rewritten for the test and restored in finally, or deleted if it did
    // not exist before.
    byte[] old = conf.exists() ? Files.readAllBytes(conf.toPath()) : null;
    try {
      Properties p = new Properties();
      // Starts from the saved settings and changes only anchorSize and stickyAnchors, so the
      // defaults' effect shows on those two.
      p.putAll(saved);
      p.setProperty("anchorSize", "5");
      p.setProperty("stickyAnchors", "true");
      try (FileOutputStream out = new FileOutputStream(conf)) {
        p.store(out, null);
      }
      Dialog d = openPreferences();
      // Clicked later because a question comes first; after Yes the preferences dialog closes too.
      clickLater(button(d, Messages.getString("PreferencesDialog_14")));
      answer(Messages.getString("PreferencesDialog_39"), UIManager.getString("OptionPane.yesButtonText"));
      waitClosed(d);
      assertEquals(5, AnchorHandle.getHandleSize());
      // The test expects stickyAnchors=true to appear as ShapeDrawCell.snapToAnchor.
      assertTrue(ShapeDrawCell.snapToAnchor);
      assertEquals(5, nextStart().getAnchorSize());
    } finally {
      if (old == null)
        conf.delete();
      else
        Files.write(conf.toPath(), old);
    }
  }

  /** WPPanel under the Synth looks; the right-click menus kept outside the window follow the look. */
  @Test
  public void everyLookOfferedMakesCellsAndItsRightClickMenus() throws Exception {
    Dialog d = openPreferences();
    // The number of looks is read once and the dialog cancelled, so the loop can pick each look by
    // index.
    int count = combo(d, "Metal").getItemCount();
    answer(d.getTitle(), Messages.getString("PreferencesDialog_11"));
    JToolBar bar = find(window.getContentPane(), JToolBar.class, t -> true);
    for (int i = 0; i < count; i++) {
      d = openPreferences();
      JComboBox<?> looks = combo(d, "Metal");
      String name = (String) looks.getItemAt(i);
      select(looks, name);
      answer(d.getTitle(), Messages.getString("PreferencesDialog_12"));
      RBInternalFrame f = newDocument();
      // Adds one waypoint, giving a cell whose description pane has a right-click menu.
      click(menuItem("MenuBar_26"));
      assertEquals(name, 1, (int) onEdt(() -> f.getCellCount()));
      JComponent text = onEdt(() -> ((RBCell) f.getDocument().getCells().get(0)).getPanel().getDescriptionPane());
      // The pane gets a popup-trigger press and the toolbar a plain button-3 click, covering both
      // ways these menus open.
      assertMenuFollowsLook(name, text, MouseEvent.MOUSE_PRESSED, true);
      assertMenuFollowsLook(name, bar, MouseEvent.MOUSE_CLICKED, false);
      assertTrue(name, onEdt(() -> bar.getLayout()) instanceof WrapLayout);
      closeAllDocuments();
    }
  }

  private static void assertMenuFollowsLook(String look, JComponent c, int id, boolean trigger) throws Exception {
    JPopupMenu menu = onEdt(() -> {
      // A button-3 event at (5, 5); the menu it shows is read as the first element of the
      // selection path.
      c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, 5, 5, 1, trigger, MouseEvent.BUTTON3));
      return (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
    });
    assertTrue(look, menu.isShowing());
    // A new JPopupMenu gets the current look's UI delegate, so equal classes show the shown menu
    // follows the new look.
    assertEquals(look, new JPopupMenu().getUI().getClass(), menu.getUI().getClass());
    onEdt(() -> {
      MenuSelectionManager.defaultManager().clearSelectedPath();
      return null;
    });
  }

  @Test
  public void anchorSizeIsClampedTo3To9AndInvalidSettingsAreIgnored() throws Exception {
    // Pairs of requested and expected size: 12 is lowered to 9, 1 is raised to 3, and 7 is kept.
    int[][] cases = {{12, 9}, {1, 3}, {7, 7}};
    for (int[] c : cases) {
      Settings s = (Settings) saved.clone();
      s.setAnchorSize(c[0]);
      onEdt(() -> {
        window.applyPreferences(s);
        return null;
      });
      assertEquals(c[1], AnchorHandle.getHandleSize());
      assertEquals(c[1], nextStart().getAnchorSize());
    }
    Settings invalid = (Settings) saved.clone();
    // Size 0 is ignored rather than clamped: the handle stays at 7 from the last case, and the
    // window does not adopt this object.
    invalid.setAnchorSize(0);
    onEdt(() -> {
      window.applyPreferences(invalid);
      return null;
    });
    assertEquals(7, AnchorHandle.getHandleSize());
    assertFalse(window.getPreferences() == invalid);
  }
}
