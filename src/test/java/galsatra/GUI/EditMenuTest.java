/*
 * Tests cut, copy and paste on a cell's description pane and on an info-panel text field, through
 * the main window's Edit menu and through the right-click popup. Each test starts the window,
 * builds a fresh one-cell document with cellText, and puts a known content on the system
 * clipboard. It then gives the text the focus and a selection with focus, opens a menu and checks
 * which items are enabled. Last, it clicks one item and checks the text and the clipboard. Swing
 * work runs on the event thread through onEdt. The system clipboard is shared by every test, so
 * each test sets it before it checks Paste.
 */
package galsatra.GUI;

import static galsatra.GUI.MainWindowFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.KeyboardFocusManager;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.MouseEvent;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.text.JTextComponent;

import org.junit.After;
import org.junit.Test;

/** Cut, copy and paste on the focused text: Edit menu and the right-click menu. */
public class EditMenuTest {

  /** A clipboard content that is not text. */
  private static final Transferable NOT_TEXT = new Transferable() {
    public DataFlavor[] getTransferDataFlavors() {
      // Offers no flavors at all, so nothing on the clipboard can be read as a string and the
      // tests expect the Paste items to be disabled.
      return new DataFlavor[0];
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
      return false;
    }

    public Object getTransferData(DataFlavor flavor) throws java.awt.datatransfer.UnsupportedFlavorException {
      // Throws for every flavor, which matches the empty flavor list above.
      throw new java.awt.datatransfer.UnsupportedFlavorException(flavor);
    }
  };

  /**
   * Clears any menu path left open and closes every document, so the next test starts with no
   * popup showing and an empty desktop.
   */
  @After
  public void closeMenus() throws Exception {
    closeMenu();
    closeAllDocuments();
  }

  private static void setClipboard(Transferable t) {
    Toolkit.getDefaultToolkit().getSystemClipboard().setContents(t, null);
  }

  private static String clipboard() throws Exception {
    return (String) Toolkit.getDefaultToolkit().getSystemClipboard().getData(DataFlavor.stringFlavor);
  }

  /**
   * Closes all documents, opens a new one and clicks "MenuBar_26" before reading cell 0, because
   * get(0) needs the document to have at least one cell at that point.
   */
  private static JTextComponent cellText() throws Exception {
    closeAllDocuments();
    RBInternalFrame f = newDocument();
    click(menuItem("MenuBar_26"));
    return onEdt(() -> ((RBCell) f.getDocument().getCells().get(0)).getPanel().getDescriptionPane());
  }

  /**
   * Sets the text and asks for focus on the event thread, then sets the selection only once the
   * component really owns the focus.
   */
  private static void focus(JTextComponent text, String content, int start, int end) throws Exception {
    onEdt(() -> {
      text.setText(content);
      text.requestFocus();
      return null;
    });
    // Focus arrives asynchronously, so this polls up to 100 times at 50 ms (about 5 s) for the
    // permanent focus owner before the assert fails.
    for (int i = 0; i < 100 && KeyboardFocusManager.getCurrentKeyboardFocusManager()
        .getPermanentFocusOwner() != text; i++)
      Thread.sleep(50);
    assertTrue("text has the focus",
        KeyboardFocusManager.getCurrentKeyboardFocusManager().getPermanentFocusOwner() == text);
    onEdt(() -> {
      text.select(start, end);
      return null;
    });
  }

  /** Opens the menu as a click on it does and returns the items with the keys' texts. */
  private static JMenuItem[] open(JMenu menu, String... keys) throws Exception {
    click(menu);
    return items(menu.getPopupMenu(), keys);
  }

  /**
   * For each key, looks up the localized text and scans the popup's sub-elements for an item with
   * that text. The result keeps the order of the keys. A key with no match leaves null in its
   * slot, and with duplicate texts the last match wins. Every sub-element is cast to JMenuItem.
   */
  private static JMenuItem[] items(JPopupMenu popup, String... keys) {
    JMenuItem[] found = new JMenuItem[keys.length];
    for (int i = 0; i < keys.length; i++)
      for (MenuElement e : popup.getSubElements())
        if (Messages.getString(keys[i]).equals(((JMenuItem) e).getText()))
          found[i] = (JMenuItem) e;
    return found;
  }

  /**
   * Compares pairwise, with each item's text as the failure message; enabled must have at least as
   * many entries as items.
   */
  private static void assertEnabled(JMenuItem[] items, boolean... enabled) {
    for (int i = 0; i < items.length; i++)
      assertEquals(items[i].getText(), enabled[i], items[i].isEnabled());
  }

  private static void closeMenu() throws Exception {
    onEdt(() -> {
      MenuSelectionManager.defaultManager().clearSelectedPath();
      return null;
    });
  }

  @Test
  public void editMenuCutsAndPastesACellsText() throws Exception {
    MainFrame window = start();
    JTextComponent text = cellText();
    // A non-text clipboard makes Paste disabled while Cut and Copy are checked.
    setClipboard(NOT_TEXT);
    // Selecting 6 to 11 of "hello world" selects "world".
    focus(text, "hello world", 6, 11);
    JMenu edit = (JMenu) window.getJMenuBar().getMenu(1);
    JMenuItem[] cutCopyPaste = open(edit, "EditMenu_2", "EditMenu_3", "EditMenu_4");
    assertEnabled(cutCopyPaste, true, true, false);
    click(cutCopyPaste[0]);
    closeMenu();
    assertEquals("hello ", text.getText());
    assertEquals("world", clipboard());

    // Moving the caret to 0 drops the selection, so Cut and Copy turn off and Paste inserts
    // "world" at the start.
    onEdt(() -> {
      text.setCaretPosition(0);
      return null;
    });
    cutCopyPaste = open(edit, "EditMenu_2", "EditMenu_3", "EditMenu_4");
    assertEnabled(cutCopyPaste, false, false, true);
    click(cutCopyPaste[2]);
    closeMenu();
    assertEquals("worldhello ", text.getText());
  }

  /**
   * Dispatches a synthetic right-button press at (5, 5) with the popup-trigger flag set. It takes
   * the first element of the selected menu path as the popup that opened, then returns its cut,
   * copy and paste items by their keys.
   */
  private static JMenuItem[] rightClick(JTextComponent c) throws Exception {
    JPopupMenu popup = onEdt(() -> {
      c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
          MouseEvent.BUTTON3_DOWN_MASK, 5, 5, 1, true, MouseEvent.BUTTON3));
      return (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
    });
    assertTrue(popup.isShowing());
    return items(popup, "MenuBar_42", "MenuBar_43", "MenuBar_44");
  }

  @Test
  public void rightClickMenuOnCellTextAndInfoFields() throws Exception {
    MainFrame window = start();
    JTextComponent text = cellText();
    setClipboard(NOT_TEXT);
    // Selecting 0 to 4 of "roadbook" gives "road"; Copy leaves the text as it is.
    focus(text, "roadbook", 0, 4);
    JMenuItem[] cutCopyPaste = rightClick(text);
    assertEnabled(cutCopyPaste, true, true, false);
    click(cutCopyPaste[1]);
    closeMenu();
    assertEquals("road", clipboard());

    onEdt(() -> {
      // The caret at 8 is the end of the eight-letter text, so Paste appends "road".
      text.setCaretPosition(8);
      return null;
    });
    cutCopyPaste = rightClick(text);
    assertEnabled(cutCopyPaste, false, false, true);
    click(cutCopyPaste[2]);
    closeMenu();
    assertEquals("roadbookroad", text.getText());

    // After "MenuBar_37", the first JTextField inside the first InfoPanel of the selected editor
    // is the field under test.
    click(menuItem("MenuBar_37"));
    JTextField name = onEdt(() -> find(find(window.getSelectedEditor(), InfoPanel.class, p -> true),
        JTextField.class, t -> true));
    // A text clipboard makes Paste enabled on the empty field, while Cut and Copy stay off with
    // nothing selected.
    setClipboard(new StringSelection("Dakar"));
    focus(name, "", 0, 0);
    cutCopyPaste = rightClick(name);
    assertEnabled(cutCopyPaste, false, false, true);
    click(cutCopyPaste[2]);
    closeMenu();
    assertEquals("Dakar", name.getText());
  }
}
