/*
 * Tests the rules behind waypoint editing, driving the GUI through a shared main window started
 * once for the class, with every open document closed before each test. Each test builds a
 * document, changes cells, menus or toggle buttons on the event thread, and then checks the
 * running totals, the sub-distances, the waypoint IDs or whether delete is enabled.
 */
package galsatra.GUI;

import static galsatra.GUI.MainWindowFixture.*;
import static galsatra.GUI.WaypointEditingTest.*;
import static org.junit.Assert.*;

import javax.swing.JToggleButton;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import galsatra.GUI.WPPanels.StandardSmallWPPanel;
import galsatra.GUI.WPPanels.StandardWPPanel;

/** The rules the waypoint jobs rest on. */
public class WaypointRulesTest {

  @BeforeClass
  public static void startProgram() throws Exception {
    // The window is started once for the whole class, and each test reuses it.
    window = start();
  }

  @Before
  public void noDocuments() throws Exception {
    // Every test starts from an empty desktop, so documents and marked cells from one test do not
    // affect the next.
    closeAllDocuments();
  }

  @Test
  public void runningTotalRestartsAtEachResetPoint() throws Exception {
    RBInternalFrame f = withCells(5);
    // Cell changes and the totals update run on the event thread, and updateTotals must come after
    // all the distances and resets are set.
    onEdt(() -> {
      for (int i = 0; i < 5; i++)
        ((RBCell) f.getDocument().getCells().get(i)).getPanel().setSubDistance(i + 1);
      ((RBCell) f.getDocument().getCells().get(0)).setResChecked(true);
      ((RBCell) f.getDocument().getCells().get(3)).setResChecked(true);
      f.updateTotals();
      return null;
    });
    // Distances 1 to 5 with resets at cells 0 and 3 give 1, 1+2=3, 3+3=6, then a restart at 4,
    // then 4+5=9.
    assertTotals(f, 1, 3, 6, 4, 9);
    // The total distance adds up every sub-distance, 1+2+3+4+5=15, and the resets do not change
    // it.
    assertEquals(15, f.getTotalDistance(), 0);
  }

  @Test
  public void typedTotalChangesTheSubDistanceByTheDifferenceInBothCellTypes() throws Exception {
    for (Class<?> type : new Class<?>[] {StandardWPPanel.class, StandardSmallWPPanel.class}) {
      RBInternalFrame f = newDocument();
      onEdt(() -> {
        f.getDocument().setWpClass(type);
        return null;
      });
      // Two clicks add two cells, and the next line checks that the second cell uses the chosen
      // panel class.
      click(menuItem("MenuBar_26"));
      click(menuItem("MenuBar_26"));
      assertSame(type, cell(f, 1).getPanel().getClass());
      assertTrue(type(cell(f, 0), 1, "2"));
      assertTrue(type(cell(f, 1), 1, "3"));
      assertTotals(f, 2, 5);
      // Typing 7 as the total of the second cell moves the total from 5 to 7, so the sub-distance
      // grows by 2, from 3 to 5.
      assertTrue(type(cell(f, 1), 0, "7"));
      assertEquals(5, cell(f, 1).getPanel().getSubDistance(), 1e-9);
      assertTotals(f, 2, 7);
      // A total of 1 would need a sub-distance of 5+(1-7)=-1, so the values stay as they were.
      assertTrue(type(cell(f, 1), 0, "1"));
      assertEquals("a negative sub-distance is refused", 5, cell(f, 1).getPanel().getSubDistance(), 1e-9);
      assertTotals(f, 2, 7);
    }
  }

  @Test
  public void waypointsAreNumberedFromTheFirstWaypointNumber() throws Exception {
    RBInternalFrame f = withCells(3);
    onEdt(() -> {
      f.getDocument().setStartID(10);
      return null;
    });
    assertArrayEquals(new int[] {10, 11, 12}, ids(f));
    // Clicking the first cell's toggle button marks that waypoint for deletion.
    click(find(cell(f, 0), JToggleButton.class, b -> true));
    // The click is queued because the confirmation dialog blocks, and answer then picks "Yes" in
    // it.
    clickLater(menuItem("MenuBar_38"));
    answer(Messages.getString("InternalFrame_10"), "Yes");
    // After the first waypoint is deleted, the remaining cells are numbered again from 10.
    assertArrayEquals(new int[] {10, 11}, ids(f));
  }

  @Test
  public void deleteNeedsMarkedWaypoints() throws Exception {
    RBInternalFrame f = withCells(2);
    assertFalse(menuItem("MenuBar_38").isEnabled());
    assertFalse(tool("ToolBar_5").isEnabled());
    RBCell last = cell(f, 1);
    // The button is looked up on the event thread, and the same button is clicked twice, to mark
    // and then to unmark.
    JToggleButton strip = onEdt(() -> find(last, JToggleButton.class, b -> true));
    click(strip);
    assertTrue(menuItem("MenuBar_38").isEnabled());
    assertTrue(tool("ToolBar_5").isEnabled());
    click(strip);
    assertFalse(menuItem("MenuBar_38").isEnabled());
    assertFalse(tool("ToolBar_5").isEnabled());
    // Unmarking deletes nothing, so both cells remain.
    assertEquals(2, count(f));
  }
}
