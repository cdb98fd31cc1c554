/*
 * Tests waypoint editing by clicking menu items and toolbar buttons found through their message
 * keys, then reading the document model and its cells. One program start serves the whole class,
 * and each test begins with every document closed. The static helpers read cells, fields and
 * labels through onEdt, while type and focus move the keyboard focus as a user would.
 */
package galsatra.GUI;

import static galsatra.GUI.MainWindowFixture.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;
import javax.swing.JToggleButton;
import javax.swing.text.JTextComponent;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** The waypoint, distance, status bar and roadbook info jobs, each driven from the main window. */
public class WaypointEditingTest {

  /**
   * Set once for the class; tool and statusLabel search its content pane.
   */
  static MainFrame window;

  @BeforeClass
  public static void startProgram() throws Exception {
    window = start();
  }

  @Before
  public void noDocuments() throws Exception {
    closeAllDocuments();
  }

  @Test
  public void newRoadbookFromMenuAndToolbar() throws Exception {
    RBInternalFrame first = newDocument();
    click(tool("ToolBar_18"));
    RBInternalFrame second = onEdt(window::getSelectedEditor);
    assertNotSame(first, second);
    assertEquals(2, onEdt(() -> window.getDesktopPane().getAllFrames().length).intValue());
    assertTrue(first.getTitle().matches("Untitled-\\d+\\.rbf"));
    // New documents are numbered in sequence, so the second title's number is one more than the
    // first's.
    assertEquals(number(first) + 1, number(second));
  }

  @Test
  public void addAndInsertWaypointsTakeTheDocumentSettings() throws Exception {
    RBInternalFrame f = newDocument();
    click(menuItem("MenuBar_26"));
    click(tool("ToolBar_4"));
    RBCell first = cell(f, 0), second = cell(f, 1);
    Font font = new Font("Dialog", Font.ITALIC, 9);
    onEdt(() -> {
      // The width and font change after the first two cells exist, and the checks below expect all
      // six cells, old and new, to carry them.
      f.getDocument().setCellWidth(300);
      f.getDocument().setTextFont(font);
      return null;
    });
    select(second);
    click(menuItem("MenuBar_27"));
    click(menuItem("MenuBar_25"));
    click(tool("ToolBar_13"));
    click(tool("ToolBar_14"));
    assertEquals(6, count(f));
    assertSame(first, cell(f, 0));
    // The second cell ending at index 3 means three of the four added cells went in before it.
    assertSame(second, cell(f, 3));
    assertArrayEquals(new int[] {1, 2, 3, 4, 5, 6}, ids(f));
    for (int i = 0; i < 6; i++) {
      assertEquals(300, cell(f, i).getPanel().getWPwidth());
      assertEquals(font, cell(f, i).getPanel().getTextFont());
    }
  }

  @Test
  public void moveSelectedWaypointUpAndDown() throws Exception {
    RBInternalFrame f = withCells(3);
    RBCell top = cell(f, 0);
    select(top);
    click(menuItem("MenuBar_41"));
    assertSame(top, cell(f, 1));
    assertEquals(2, top.getPanel().getID());
    assertArrayEquals(new int[] {1, 2, 3}, ids(f));
    // The second move up hits the top and leaves the cell at index 0.
    click(menuItem("MenuBar_40"));
    click(menuItem("MenuBar_40"));
    assertSame(top, cell(f, 0));
    assertEquals(1, top.getPanel().getID());
  }

  @Test
  public void ctrlUpAndDownFromACellsTextMoveItsWaypoint() throws Exception {
    RBInternalFrame f = withCells(4);
    RBCell third = cell(f, 2);
    Component text = third.getPanel().getDescriptionPane();
    assertTrue(focus(text));
    // Ctrl+Up takes the third cell to index 1, and the following Ctrl+Down brings it back to 2.
    for (int key : new int[] {KeyEvent.VK_UP, KeyEvent.VK_DOWN}) {
      onEdt(() -> {
        text.dispatchEvent(new KeyEvent(text, KeyEvent.KEY_PRESSED, System.currentTimeMillis(),
            KeyEvent.CTRL_DOWN_MASK, key, KeyEvent.CHAR_UNDEFINED));
        return null;
      });
      assertSame(third, cell(f, key == KeyEvent.VK_UP ? 1 : 2));
    }
  }

  @Test
  public void markUnmarkAndDeleteMarkedWaypoints() throws Exception {
    RBInternalFrame f = withCells(3);
    assertTrue(menuItem("MenuBar_23").isEnabled());
    // With three cells this item is enabled; it highlights every cell, and the next item clears
    // them all.
    click(menuItem("MenuBar_23"));
    for (int i = 0; i < 3; i++)
      assertTrue(cell(f, i).isHighlighted());
    click(menuItem("MenuBar_24"));
    for (int i = 0; i < 3; i++)
      assertFalse(cell(f, i).isHighlighted());
    RBCell middle = cell(f, 1);
    click(find(middle, JToggleButton.class, b -> true));
    // clickLater is used because a confirmation dialog titled InternalFrame_10 follows, and answer
    // closes it with Yes.
    clickLater(menuItem("MenuBar_38"));
    answer(Messages.getString("InternalFrame_10"), "Yes");
    assertEquals(2, count(f));
    assertFalse(f.getDocument().getCells().contains(middle));
    assertArrayEquals(new int[] {1, 2}, ids(f));
  }

  @Test
  public void distancesFollowWhatIsTypedInTheCells() throws Exception {
    RBInternalFrame f = withCells(5);
    String[] subs = {"1.5", "2", "0.25", "3", "1"};
    for (int i = 0; i < 5; i++)
      assertTrue(type(cell(f, i), 1, subs[i]));
    // Each total is the running sum of the sub-distances: 1.5, then 1.5 + 2 = 3.5, then 3.5 + 0.25
    // = 3.75, and on to 7.75, which the status bar also shows.
    assertTotals(f, 1.5, 3.5, 3.75, 6.75, 7.75);
    assertTrue(statusLabel("StatusBar_3").endsWith(" 7.75"));
    assertFalse("a non-number is refused", type(cell(f, 4), 1, "abc"));
    assertEquals(1.0, cell(f, 4).getPanel().getSubDistance(), 0);

    // Checking Res. on the third cell restarts the sum there, so its total is its own 0.25 and the
    // last two totals become 3.25 and 4.25; the menu item then undoes this for the selected cell.
    click(find(cell(f, 2), JCheckBox.class, b -> "Res.".equals(b.getText())));
    assertTotals(f, 1.5, 3.5, 0.25, 3.25, 4.25);
    select(cell(f, 2));
    click(menuItem("MenuBar_14"));
    assertTotals(f, 1.5, 3.5, 3.75, 6.75, 7.75);
    onEdt(() -> {
      f.setModified(false);
      return null;
    });
    // Toggling the first cell must leave it editable and mark the document modified, which is why
    // the flag was cleared first.
    select(cell(f, 0));
    click(menuItem("MenuBar_14"));
    assertTrue(cell(f, 0).isEditable());
    assertTrue("Toggle Distance Reset marks the document modified", f.getTitle().endsWith(" *"));

    RBCell last = cell(f, 4);
    click(find(last, JCheckBox.class, b -> "Alt.".equals(b.getText())));
    assertTrue(last.isHatched());
    // The height is taken before the eight-line text goes in so the growth can be measured; the
    // flag is cleared again so the asterisk comes from the text change.
    int height = onEdt(() -> last.getPreferredSize().height);
    onEdt(() -> {
      f.setModified(false);
      last.getPanel().getDescriptionPane().setText("a\nb\nc\nd\ne\nf\ng\nh");
      return null;
    });
    assertTrue(onEdt(() -> last.getPreferredSize().height) > height);
    assertTrue(f.getTitle().endsWith(" *"));
  }

  @Test
  public void statusBarAndSaveFollowTheDocument() throws Exception {
    RBInternalFrame f = newDocument();
    // An empty document leaves both the menu item and the toolbar button disabled; adding cells
    // enables them.
    assertFalse(menuItem("MenuBar_11").isEnabled());
    assertFalse(tool("ToolBar_2").isEnabled());
    for (int i = 0; i < 3; i++)
      click(menuItem("MenuBar_26"));
    assertTrue(menuItem("MenuBar_11").isEnabled());
    assertTrue(tool("ToolBar_2").isEnabled());
    select(cell(f, 1));
    // With the second of three cells selected and no distances typed, the labels end in 2, 3 and
    // 0.00.
    assertTrue(statusLabel("StatusBar_1").endsWith(" 2"));
    assertTrue(statusLabel("StatusBar_2").endsWith(" 3"));
    assertTrue(statusLabel("StatusBar_3").endsWith(" 0.00"));
  }

  @Test
  public void roadbookInfoTabEditsTheDocument() throws Exception {
    RBInternalFrame f = newDocument();
    click(menuItem("MenuBar_37"));
    JTabbedPane tabs = onEdt(() -> find(f.getContentPane(), JTabbedPane.class, t -> true));
    // The menu item switches the frame's tabs to index 1.
    assertEquals(1, tabs.getSelectedIndex());
    String[] texts = {"Desert Run", "Anna", "Stage one"};
    String[] labels = {"InfoPanel_6", "InfoPanel_4", "InfoPanel_3"};
    for (int i = 0; i < 3; i++) {
      String label = Messages.getString(labels[i]), text = texts[i];
      onEdt(() -> {
        JLabel l = find(f.getContentPane(), JLabel.class, x -> label.equals(x.getText()));
        ((JTextComponent) l.getLabelFor()).setText(text);
        return null;
      });
    }
    assertEquals("Desert Run", f.getDocument().getRbName());
    assertEquals("Anna", f.getDocument().getRbAuthor());
    assertEquals("Stage one", f.getDocument().getRbDesc());
    assertTrue(f.getTitle().endsWith(" *"));
    click(menuItem("MenuBar_36"));
    assertEquals(0, tabs.getSelectedIndex());
    assertTrue(f.isCellViewActive());
    onEdt(() -> {
      // The preview shows the roadbook name; it is hidden again afterwards.
      f.getCellPanel().setPreviewVisible(true);
      return null;
    });
    assertNotNull(onEdt(() -> find(f.getCellPanel(), JTextPane.class, p -> p.getText().contains("Desert Run"))));
    onEdt(() -> {
      f.getCellPanel().setPreviewVisible(false);
      return null;
    });
  }

  // Helpers, also used by WaypointRulesTest

  /** The toolbar button with the tooltip of the given key. */
  static AbstractButton tool(String key) throws Exception {
    String tip = Messages.getString(key);
    return onEdt(() -> find(window.getContentPane(), AbstractButton.class, b -> tip.equals(b.getToolTipText())));
  }

  /** A new roadbook with the given number of waypoints added from the Roadbook menu. */
  static RBInternalFrame withCells(int n) throws Exception {
    RBInternalFrame f = newDocument();
    for (int i = 0; i < n; i++)
      click(menuItem("MenuBar_26"));
    assertEquals(n, count(f));
    return f;
  }

  static RBCell cell(RBInternalFrame f, int i) throws Exception {
    // Cells are read through the model, so the index is the waypoint's place in the roadbook.
    return onEdt(() -> (RBCell) f.getDocument().getCells().get(i));
  }

  static int count(RBInternalFrame f) throws Exception {
    return onEdt(() -> f.getDocument().getCellCount());
  }

  static int[] ids(RBInternalFrame f) throws Exception {
    int[] ids = new int[count(f)];
    for (int i = 0; i < ids.length; i++)
      ids[i] = cell(f, i).getPanel().getID();
    return ids;
  }

  static void assertTotals(RBInternalFrame f, double... totals) throws Exception {
    for (int i = 0; i < totals.length; i++)
      assertEquals("total of cell " + (i + 1), totals[i], cell(f, i).getPanel().getTotalDistance(), 1e-9);
  }

  /** Selects the cell, as a click into it does. */
  static void select(RBCell c) throws Exception {
    onEdt(() -> {
      // Sets the panel's selected state directly instead of sending mouse events.
      c.getPanel().setSelected(true);
      return null;
    });
  }

  /** The cell's distance field: 0 the total, 1 the sub-distance. */
  static JFormattedTextField distanceField(RBCell c, int which) {
    List<JFormattedTextField> fields = new ArrayList<>();
    // add always returns true, so the predicate never matches; find tests every formatted field in
    // the panel, and the list collects them all.
    find(c.getPanel(), JFormattedTextField.class, x -> !fields.add(x));
    return fields.get(which);
  }

  /**
   * Types the text into the cell's distance field and moves the focus on to the cell's text, as a
   * user does; returns false if the field keeps the focus.
   */
  static boolean type(RBCell c, int which, String text) throws Exception {
    JFormattedTextField field = onEdt(() -> distanceField(c, which));
    assertTrue(focus(field));
    onEdt(() -> {
      // selectAll followed by replaceSelection replaces the whole content, as typing over a
      // selection would.
      field.selectAll();
      field.replaceSelection(text);
      return null;
    });
    // A refused entry keeps the focus in the field, so left is false.
    boolean left = focus(c.getPanel().getDescriptionPane());
    if (!left)
      onEdt(() -> {
        // After a refusal, the field's text is rewritten from its current value, so the rejected
        // text does not stay in the field.
        field.setText(field.getFormatter().valueToString(field.getValue()));
        return null;
      });
    return left;
  }

  static boolean focus(Component c) throws Exception {
    onEdt(c::requestFocusInWindow);
    // Focus arrives asynchronously, so this polls up to 40 times at 50 ms, about two seconds,
    // before giving up.
    for (int i = 0; i < 40 && !onEdt(c::isFocusOwner); i++)
      Thread.sleep(50);
    return onEdt(c::isFocusOwner);
  }

  /** The text of the status bar label that starts with the key's message. */
  static String statusLabel(String key) throws Exception {
    String start = Messages.getString(key);
    // Labels with no text are skipped before the prefix test.
    return onEdt(() -> find(window.getContentPane(), JLabel.class, l -> l.getText() != null
        && l.getText().startsWith(start)).getText());
  }

  private static int number(RBInternalFrame f) {
    // Drops every non-digit, so "Untitled-3.rbf" gives 3.
    return Integer.parseInt(f.getTitle().replaceAll("\\D", ""));
  }
}
