/*
 * GUI tests that drive the real main window the way a user does: through menu items, tool buttons
 * and mouse events sent on the event dispatch thread, then read each cell's drawn elements back.
 * Each test starts from the fixture's window with every document closed, then builds a new
 * roadbook through the menu, so the window, the draw panel and the current editor frame are the
 * state the helpers share. Cells are selected and drawn in by pressing and clicking at anchor
 * positions worked out from anchor IDs. Results are compared as short strings made from each
 * element's type and anchors. Static settings changed by a test are put back in finally blocks, so
 * later tests start from the defaults.
 */
package galsatra.GUI;

import static galsatra.GUI.MainWindowFixture.*;
import static org.junit.Assert.*;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Before;
import org.junit.Test;

import galsatra.GUI.WPPanels.ShapeDrawCell;
import galsatra.core.ArrowTemplates;
import galsatra.pub.CellElement;

/** Drawing in a cell from the Draw tab and predefined arrows from the Arrows tab. */
public class DrawingTest {

  private MainFrame window;
  /**
   * The Draw tab panel, looked up once per test; its tool buttons are found by their tooltip text.
   */
  private DrawPanel draw;
  /**
   * Set by roadbook() and set again after a document is reopened, because cells(), modified() and
   * markSaved() all read this frame.
   */
  private RBInternalFrame frame;

  @Before
  public void setUp() throws Exception {
    window = start();
    closeAllDocuments();
    draw = onEdt(() -> find(window.getContentPane(), DrawPanel.class, p -> true));
  }

  // ---- jobs

  @Test
  public void drawTabStartsADrawingAndDrawsAnArrowInTheSelectedCell() throws Exception {
    RBCell cell = roadbook(1).get(0);
    onEdt(() -> {
      // A picture in the cell disables the drawing tools until a drawing is started in its place.
      cell.getPanel().setImageIcon(new ImageIcon(new java.awt.image.BufferedImage(8, 8, 1)));
      frame.setModified(false);
      return null;
    });
    select(cell);
    assertFalse(tool("DrawPanel_13").isEnabled());
    // Each clickLater here is followed by answer or choose, which replies to the dialog that the
    // click opens.
    clickLater(tool("DrawPanel_14"));
    answer(Messages.getString("RBEFrame_2"), UIManager.getString("OptionPane.yesButtonText"));
    ShapeDrawCell dc = cell.getWPDrawCell();
    assertNotNull(dc);
    assertTrue(modified());
    assertTrue(tool("DrawPanel_13").isEnabled());
    // all rows of tools get their full height without a resize of the window
    for (Component c : new Component[] {toggle(), dial(), tool("DrawPanel_50")})
      assertTrue(onEdt(() -> c.getParent().getHeight() >= c.getY() + c.getHeight()));

    // Anchors 0 and 14 lie at (10,10) and (34,58) in the grid that drawAt uses.
    click(tool("DrawPanel_13"));
    drawAt(dc, 14, 10);
    assertSame(dc, cell.getWPDrawCell());
    assertElements(dc, "0:14>10");
  }

  @Test
  public void predefinedButtonPutsItsTemplateIntoTheSelectedCellAskingBeforeReplacing()
      throws Exception {
    List<RBCell> cells = roadbook(2);
    select(cells.get(1));
    markSaved();
    // The template code doubles as the button index, so ARROW_LEFT picks its own button among the
    // 35.
    click(predefined(ArrowTemplates.ARROW_LEFT));
    ShapeDrawCell dc = cells.get(1).getWPDrawCell();
    assertElements(dc, "0:22>2");
    assertTrue(modified());
    // With no anchors given, the first cell must still have no elements: only the selected cell
    // gets the template.
    assertElements(cells.get(0).getWPDrawCell());

    clickLater(predefined(ArrowTemplates.ARROW_RIGHT));
    // Answering no leaves the arrow as it was; only yes replaces it, and the same draw cell object
    // is reused.
    answer(Messages.getString("RBEFrame_2"), UIManager.getString("OptionPane.noButtonText"));
    assertElements(dc, "0:22>2");
    clickLater(predefined(ArrowTemplates.ARROW_RIGHT));
    answer(Messages.getString("RBEFrame_2"), UIManager.getString("OptionPane.yesButtonText"));
    assertElements(dc, "0:2>22");
    assertSame(dc, cells.get(1).getWPDrawCell());

    // a picture in the cell gives way to the arrow after the same question
    SwingUtilities.invokeLater(() ->
        window.applyImage(-1, new ImageIcon(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB))));
    // This answer replies to the question raised by applyImage, which puts the picture into the
    // cell.
    answer(Messages.getString("RBEFrame_2"), UIManager.getString("OptionPane.yesButtonText"));
    clickLater(predefined(ArrowTemplates.ARROW_LEFT));
    answer(Messages.getString("RBEFrame_2"), UIManager.getString("OptionPane.yesButtonText"));
    assertElements(cells.get(1).getWPDrawCell(), "0:22>2");
    assertNull(onEdt(() -> cells.get(1).getPanel().getImageIcon()));
  }

  @Test
  public void drawingIsKeptBySaveAsAndOpen() throws Exception {
    List<RBCell> cells = roadbook(2);
    select(cells.get(0));
    click(tool("DrawPanel_11"));
    drawAt(cells.get(0).getWPDrawCell(), 3);
    select(cells.get(1));
    click(predefined(ArrowTemplates.GASSTATION));
    File file = new File("drawing-test.rbf").getAbsoluteFile();
    // Deleting the file first means the length check below only passes once the save has written
    // it anew.
    file.delete();

    clickLater(menuItem("MenuBar_10"));
    choose(file);
    // The title loses its " *" mark once the save has cleared the modified state.
    waitFor(() -> !frame.getTitle().endsWith(" *") && file.length() > 0);
    closeAllDocuments();
    clickLater(menuItem("MenuBar_9"));
    choose(file);
    waitFor(() -> window.getSelectedEditor() != null
        && window.getSelectedEditor().getDocument().getCells().size() == 2);
    // The old frame was closed by closeAllDocuments, so the reopened document's frame must be read
    // again.
    frame = window.getSelectedEditor();
    List<RBCell> opened = cells();
    assertElements(opened.get(0).getWPDrawCell(), "4:3");
    assertElements(opened.get(1).getWPDrawCell(), "9:12/5@0.0");
    assertFalse(modified());
  }

  // ---- rules

  @Test
  public void eachToolButtonBeginsItsElementTypeAndContinuesWithIt() throws Exception {
    RBCell cell = roadbook(1).get(0);
    select(cell);
    ShapeDrawCell dc = cell.getWPDrawCell();
    String[][] tools = {{"DrawPanel_13", "0"}, {"DrawPanel_15", "1"}, {"DrawPanel_12", "2"},
        {"DrawPanel_16", "3"}, {"DrawPanel_18", "6"}, {"DrawPanel_17", "7"}};
    List<String> expected = new ArrayList<>();
    for (String[] tool : tools) {
      click(tool(tool[0]));
      drawAt(dc, 0, 24);
      expected.add(tool[1] + ":0>24");
    }
    click(tool("DrawPanel_11"));
    drawAt(dc, 12);
    click(tool("DrawPanel_10"));
    drawAt(dc, 13);
    // "continue drawing" (on by default) starts the square again: a second click places another
    drawAt(dc, 7);
    expected.add("4:12");
    expected.add("5:13");
    expected.add("5:7");
    assertElements(dc, expected.toArray(new String[0]));
  }

  @Test
  public void anchorsAreHitWithinTheirBoundsAndStickyAnchorsSnapTheEnd() throws Exception {
    RBCell cell = roadbook(1).get(0);
    select(cell);
    ShapeDrawCell dc = cell.getWPDrawCell();
    click(tool("DrawPanel_12"));
    mouse(dc, MouseEvent.MOUSE_ENTERED, 0, 0);
    clickAt(dc, 29, 29); // between anchors: nothing starts
    clickAt(dc, 35, 35); // one pixel off anchor 12
    mouse(dc, MouseEvent.MOUSE_MOVED, 50, 28);
    CellElement line = onEdt(() -> (CellElement) dc.getCellElements().get(0));
    assertEquals(12, line.getStartAnchorID());
    assertEquals(50, line.getxEnd(), 0);
    // A static setting, so it is reset in finally to keep other tests from snapping.
    ShapeDrawCell.snapToAnchor = true;
    try {
      mouse(dc, MouseEvent.MOUSE_MOVED, 47, 23);
      // Anchor 16 lies at (10+12*3, 10+12*1) = (46,22), so the end at (47,23) snaps onto it.
      assertEquals(46, line.getxEnd(), 0);
      assertEquals(22, line.getyEnd(), 0);
      mouse(dc, MouseEvent.MOUSE_MOVED, 52, 28);
      // The end stays on anchor 16 while the pointer is at (52,28), six pixels from it.
      assertEquals(46, line.getxEnd(), 0);
    } finally {
      ShapeDrawCell.snapToAnchor = false;
    }
    clickAt(dc, 45, 21);
    mouse(dc, MouseEvent.MOUSE_EXITED, -1, -1);
    assertElements(dc, "2:12>16");
  }

  @Test
  public void symbolsAreTurnedByTheDialIn45DegreeSteps() throws Exception {
    RBCell cell = roadbook(1).get(0);
    select(cell);
    ShapeDrawCell dc = cell.getWPDrawCell();
    // ShapeButton.angle and draw.rotation are static or shared across tests, so the dial is turned
    // back in finally.
    AngleDial dial = dial();
    try {
      click(dial);
      // Two clicks give PI/2, so each click turns by 45 degrees.
      click(dial);
      assertEquals(Math.PI / 2, ShapeButton.angle, 1e-9);
      click(tool("DrawPanel_30"));
      drawAt(dc, 12);
      assertElements(dc, "9:12/1@" + Math.PI / 2);
    } finally {
      // Two turns here plus six in this loop make eight 45-degree steps, one full turn, which
      // brings the angle back to 0.
      for (int i = 0; i < 6; i++)
        click(dial);
    }
    assertEquals(0, draw.rotation, 0);
    assertEquals(0, ShapeButton.angle, 0);
  }

  @Test
  public void deleteModeRemovesOnlyThePointedElementAndMarksTheDocument() throws Exception {
    List<RBCell> cells = roadbook(2);
    select(cells.get(0));
    ShapeDrawCell dc = cells.get(0).getWPDrawCell();
    click(tool("DrawPanel_17"));
    drawAt(dc, 14, 12);
    click(tool("DrawPanel_11"));
    drawAt(dc, 0);
    markSaved();

    click(toggle());
    assertTrue(dc.isLocked());
    assertFalse(tool("DrawPanel_13").isEnabled());
    clickAt(dc, 34, 12); // on the thick arrow's line, 22 pixels beyond its tip
    assertElements(dc, "7:14>12", "4:0");
    assertFalse(modified());
    // Anchor 0 lies at (10,10), so this click hits the point element "4:0" and removes it, and
    // only that removal marks the document.
    clickAt(dc, 10, 10);
    assertElements(dc, "7:14>12");
    assertTrue(modified());

    // the tools follow the selected cell: another cell is unlocked, a cell with an image has none
    onEdt(() -> {
      // With this picture in it, the second cell has no draw cell, so the tools it selects stay
      // disabled.
      cells.get(1).getPanel().setImageIcon(new ImageIcon(new java.awt.image.BufferedImage(8, 8, 1)));
      return null;
    });
    select(cells.get(1));
    assertFalse(dc.isLocked());
    assertFalse(toggle().isSelected());
    assertFalse(tool("DrawPanel_13").isEnabled());
    select(cells.get(0));
    assertTrue(tool("DrawPanel_13").isEnabled());
    click(toggle());
    assertTrue(dc.isLocked());
    click(toggle());
    assertFalse(dc.isLocked());
    assertTrue(tool("DrawPanel_13").isEnabled());
  }

  // ---- helpers

  /** A new roadbook with n waypoints added through Roadbook > Add Waypoint. */
  private List<RBCell> roadbook(int n) throws Exception {
    frame = newDocument();
    for (int i = 0; i < n; i++)
      click(menuItem("MenuBar_26"));
    return cells();
  }

  @SuppressWarnings("unchecked")
  private List<RBCell> cells() throws Exception {
    return onEdt(() -> new ArrayList<RBCell>(frame.getDocument().getCells()));
  }

  /** Clears the modified mark, as a save does. */
  private void markSaved() throws Exception {
    onEdt(() -> {
      frame.setModified(false);
      return null;
    });
  }

  private boolean modified() throws Exception {
    return onEdt(() -> frame.getTitle().endsWith(" *"));
  }

  /** Selects the cell by pressing the mouse on its drawing area. */
  private void select(RBCell cell) throws Exception {
    Component target = onEdt(() -> cell.getWPDrawCell() != null ? cell.getWPDrawCell()
        : cell.getPanel().getDescriptionPane());
    mouse(target, MouseEvent.MOUSE_PRESSED, 1, 1);
    mouse(target, MouseEvent.MOUSE_RELEASED, 1, 1);
    // The event handlers may change the selection after dispatch, so this polls until both the
    // cell and the window agree.
    waitFor(() -> cell.isSelected() && window.getSelectedCell() == cell);
  }

  /** Moves the mouse into the cell, clicks the given anchors one after the other, moves out. */
  private void drawAt(ShapeDrawCell dc, int... anchors) throws Exception {
    onEdt(() -> {
      // Paints the cell once before the first event, so its anchors are laid out as they are on
      // screen.
      dc.paintImmediately(0, 0, dc.getWidth(), dc.getHeight());
      return null;
    });
    mouse(dc, MouseEvent.MOUSE_ENTERED, 0, 0);
    for (int id : anchors)
      clickAt(dc, 10 + 12 * (id / 5), 10 + 12 * (id % 5));
    mouse(dc, MouseEvent.MOUSE_EXITED, -1, -1);
  }

  private void clickAt(ShapeDrawCell dc, int x, int y) throws Exception {
    mouse(dc, MouseEvent.MOUSE_MOVED, x, y);
    mouse(dc, MouseEvent.MOUSE_PRESSED, x, y);
    mouse(dc, MouseEvent.MOUSE_RELEASED, x, y);
    mouse(dc, MouseEvent.MOUSE_CLICKED, x, y);
  }

  /** Sends a mouse event to the component and lets the screen be painted, as it is for a user. */
  private static void mouse(Component c, int id, int x, int y) throws Exception {
    onEdt(() -> {
      // Moves carry no button, and presses, releases and clicks carry button 1, matching what a
      // real mouse sends.
      c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false,
          id == MouseEvent.MOUSE_MOVED ? MouseEvent.NOBUTTON : MouseEvent.BUTTON1));
      if (c instanceof javax.swing.JComponent)
        ((javax.swing.JComponent) c).paintImmediately(0, 0, c.getWidth(), c.getHeight());
      return null;
    });
  }

  private AbstractButton tool(String tooltipKey) throws Exception {
    String tip = Messages.getString(tooltipKey);
    AbstractButton b = onEdt(() -> find(draw, AbstractButton.class,
        x -> tip.equals(x.getToolTipText())));
    assertNotNull(tooltipKey, b);
    return b;
  }

  private SidePanelToggleButton toggle() throws Exception {
    return onEdt(() -> find(draw, SidePanelToggleButton.class, b -> true));
  }

  private AngleDial dial() throws Exception {
    return onEdt(() -> find(draw, AngleDial.class, b -> true));
  }

  /** The Arrows tab's button for the template code; the buttons stand in code order. */
  private ImageButton predefined(int code) throws Exception {
    // The buttons are collected in their order in the container, which is taken to be
    // template-code order.
    List<ImageButton> buttons = onEdt(() -> {
      PreDefPanel p = find(window.getContentPane(), PreDefPanel.class, x -> true);
      List<ImageButton> list = new ArrayList<>();
      for (Component c : p.getComponents())
        if (c instanceof ImageButton)
          list.add((ImageButton) c);
      return list;
    });
    // Checks the button count first, so a wrong index fails here rather than with an index error.
    assertEquals(35, buttons.size());
    return buttons.get(code);
  }

  /** Picks the file in the showing file chooser and approves it. */
  private void choose(File file) throws Exception {
    JFileChooser chooser = null;
    // Polls the showing dialogs up to 100 times, 100 ms apart (about 10 seconds), because the
    // chooser opens later from the clickLater.
    for (int i = 0; i < 100 && chooser == null; i++) {
      for (java.awt.Window w : java.awt.Window.getWindows())
        if (w.isShowing() && w instanceof java.awt.Dialog)
          chooser = find((java.awt.Dialog) w, JFileChooser.class, c -> true);
      Thread.sleep(100);
    }
    assertNotNull("no file chooser", chooser);
    JFileChooser c = chooser;
    // Approving on the event thread runs OpenSaveDialog.approveSelection, which adds the extension
    // when a save name has none.
    SwingUtilities.invokeLater(() -> {
      c.setSelectedFile(file);
      c.approveSelection();
    });
    waitFor(() -> !c.isShowing());
  }

  private static void waitFor(Callable<Boolean> condition) throws Exception {
    // Evaluates the condition on the event thread up to 100 times, 100 ms apart, and fails after
    // about 10 seconds.
    for (int i = 0; i < 100; i++) {
      if (onEdt(condition))
        return;
      Thread.sleep(100);
    }
    fail("condition not met in time");
  }

  /**
   * Compares the cell's elements with "type:start>end" for two-anchor kinds, "type:anchor" for
   * points and "type:anchor/shape@angle" for symbols.
   */
  private static void assertElements(ShapeDrawCell dc, String... expected) throws Exception {
    List<String> actual = onEdt(() -> {
      List<String> list = new ArrayList<>();
      // Iterates over a copy of the element list, so changes to the cell during the loop cannot
      // disturb it.
      for (Object o : new Vector<Object>(dc.getCellElements())) {
        CellElement e = (CellElement) o;
        if (e.getType() == 9)
          list.add("9:" + e.getAnchorID() + "/" + e.getShapeID() + "@" + e.getShapeAngle());
        else if (e.getType() == 4 || e.getType() == 5)
          list.add(e.getType() + ":" + e.getAnchorID());
        else
          list.add(e.getType() + ":" + e.getStartAnchorID() + ">" + e.getEndAnchorID());
      }
      return list;
    });
    assertEquals(java.util.Arrays.asList(expected), actual);
  }
}
