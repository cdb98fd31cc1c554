/*
 * Opens the roadbook properties dialog from the main window, changes its controls and leaves it by
 * one of two buttons, then checks the document model, each cell's waypoint panel and the frame
 * title. Controls are looked up by type and position, by label text or by entry count, and are
 * changed through onEdt.
 */
package galsatra.GUI;

import static galsatra.GUI.MainWindowFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JSpinner;

import org.junit.Test;

import galsatra.GUI.WPPanels.StandardSmallWPPanel;
import galsatra.core.RoadbookModel;
import galsatra.pub.WPPanel;

/** Roadbook > Properties edits the document's layout and shows it in every open cell. */
public class PropertiesDialogTest {

  private static Dialog openDialog() throws Exception {
    // clickLater lets this thread go on to wait for the dialog, whose title is the
    // PrintSetupDialog_1 message.
    clickLater(menuItem("MenuBar_6"));
    return waitForDialog(Messages.getString("PrintSetupDialog_1"));
  }

  private static <T extends java.awt.Component> T field(Dialog d, Class<T> type, int index)
      throws Exception {
    // The counter lives in a one-element array because the lambda can capture only effectively
    // final locals; with index 1, the first component tested sees 0 and is passed over, and the
    // second sees 1 and is returned.
    int[] n = { 0 };
    return onEdt(() -> find(d, type, c -> n[0]++ == index));
  }

  @Test
  public void applyChangesModelAndCellsAndCancelChangesNothing() throws Exception {
    start();
    closeAllDocuments();
    RBInternalFrame frame = newDocument();
    for (int i = 0; i < 3; i++)
      click(menuItem("MenuBar_26"));
    RoadbookModel model = frame.getDocument();
    onEdt(() -> {
      // Clearing the modified flag after the three waypoints are added means the later title
      // checks show only what the dialog did.
      frame.setModified(false);
      return null;
    });

    Dialog d = openDialog();
    JSpinner startID = field(d, JSpinner.class, 0);
    onEdt(() -> {
      startID.setValue(Integer.valueOf(40));
      return null;
    });
    // Leaving with PrintSetupDialog_4 must drop the start ID of 40: the model keeps 1 and the
    // title gains no asterisk.
    answer(d.getTitle(), Messages.getString("PrintSetupDialog_4"));
    assertEquals(1, model.getStartID());
    assertFalse(frame.getTitle().endsWith(" *"));

    // A new dialog means new controls, so each one is looked up again.
    d = openDialog();
    JComboBox<?> cellType = field(d, JComboBox.class, 0);
    JSpinner startID2 = field(d, JSpinner.class, 0);
    JSpinner width = field(d, JSpinner.class, 1);
    JCheckBox showGPS = find(d, JCheckBox.class,
        c -> c.getText().equals(Messages.getString("PrintSetupDialog_17")));
    JComboBox<?> coords = find(d, JComboBox.class, c -> c.getItemCount() == 4);
    onEdt(() -> {
      cellType.setSelectedIndex(1);
      startID2.setValue(Integer.valueOf(10));
      // A width of 5 is below what the small panel allows, so the model ends up with that panel's
      // minimum width instead.
      width.setValue(Integer.valueOf(5));
      showGPS.setSelected(true);
      coords.setSelectedIndex(2);
      return null;
    });
    answer(d.getTitle(), Messages.getString("PrintSetupDialog_3"));

    assertEquals(StandardSmallWPPanel.class, model.getWpClass());
    assertEquals(10, model.getStartID());
    assertTrue(model.isShowGPS());
    assertEquals(2, model.getDatumFormat());
    int minimum = new StandardSmallWPPanel().getMinimumWPwidth();
    assertEquals(minimum, model.getCellWidth());
    // Every cell is rebuilt as the chosen panel type and renumbered from the new start ID, so the
    // three cells carry the IDs 10, 11 and 12.
    for (int i = 0; i < 3; i++) {
      WPPanel panel = ((RBCell) model.getCells().get(i)).getPanel();
      assertTrue(panel instanceof StandardSmallWPPanel);
      assertEquals(10 + i, panel.getID());
      assertTrue(panel.isGPSCoordinatesVisible());
      assertEquals(2, panel.getCoordFormat());
    }
    assertTrue(frame.getTitle().endsWith(" *"));
    closeAllDocuments();
  }

  @Test
  public void coordinatesTypeIntoEveryCellInTheChosenSystem() throws Exception {
    start();
    closeAllDocuments();
    RBInternalFrame frame = WaypointEditingTest.withCells(2);
    Dialog d = openDialog();
    JCheckBox showGPS = find(d, JCheckBox.class,
        c -> c.getText().equals(Messages.getString("PrintSetupDialog_17")));
    JComboBox<?> coords = find(d, JComboBox.class, c -> c.getItemCount() == 4);
    onEdt(() -> {
      showGPS.setSelected(true);
      coords.setSelectedIndex(0);
      return null;
    });
    answer(d.getTitle(), Messages.getString("PrintSetupDialog_3"));

    for (int i = 0; i < 2; i++) {
      WPPanel panel = ((RBCell) frame.getDocument().getCells().get(i)).getPanel();
      List<JFormattedTextField> fields = new ArrayList<>();
      // add always returns true, so the predicate never matches; find tests every formatted field
      // in the panel, and the list gathers them in the order they are tested.
      onEdt(() -> find(panel, JFormattedTextField.class, f -> !fields.add(f)));
      JFormattedTextField x = fields.get(2);
      onEdt(() -> {
        x.requestFocus(); // also brings the window back after the dialog
        return null;
      });
      assertTrue(WaypointEditingTest.focus(x));
      onEdt(() -> {
        // The six digits go in as typed keys from the start of the field; moving the focus to the
        // description pane afterwards lets the field take the value, which the panel then reports
        // as 12°34'56".
        x.setCaretPosition(0);
        for (char c : "123456".toCharArray())
          x.dispatchEvent(new KeyEvent(x, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
              KeyEvent.VK_UNDEFINED, c));
        return null;
      });
      assertTrue(WaypointEditingTest.focus(panel.getDescriptionPane()));
      assertEquals("waypoint " + (i + 1), "12°34'56\"", panel.getXCoord());
    }
    closeAllDocuments();
  }
}
