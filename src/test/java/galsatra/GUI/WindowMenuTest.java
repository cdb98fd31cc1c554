/*
 * Tests the Window menu on three new roadbook frames, in the order returned by getAllFrames. It
 * checks tiling into equal columns that do not overlap, cascade offsets, and minimizing and
 * maximizing every frame.
 */
package galsatra.GUI;

import static galsatra.GUI.MainWindowFixture.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;

import javax.swing.JInternalFrame;

import org.junit.Test;

/** Window menu: Tile, Cascade, Minimize All and Maximize All on three roadbook frames. */
public class WindowMenuTest {

  @Test
  public void windowItemsArrangeThreeFrames() throws Exception {
    MainFrame window = start();
    // Closing documents first makes sure that only the three frames made here are on the desktop,
    // and the finally block clears them for later tests.
    closeAllDocuments();
    try {
      for (int i = 0; i < 3; i++)
        newDocument();
      JInternalFrame[] frames = onEdt(() -> window.getDesktopPane().getAllFrames());
      assertEquals(3, frames.length);

      click(menuItem("MenuBar_47"));
      int width = window.getDesktopPane().getWidth();
      for (int i = 0; i < 3; i++) {
        Rectangle r = frames[i].getBounds();
        // Each frame is one third of the desktop width, using integer division, and the full
        // desktop height.
        assertEquals(width / 3, r.width);
        assertEquals(window.getDesktopPane().getHeight(), r.height);
        for (int j = i + 1; j < 3; j++)
          assertFalse(r.intersects(frames[j].getBounds()));
      }

      click(menuItem("MenuBar_48"));
      for (int i = 0; i < 3; i++)
        assertEquals(40 - 20 * i, frames[i].getX());

      click(menuItem("MenuBar_49"));
      for (JInternalFrame f : frames)
        assertTrue(f.isIcon());

      click(menuItem("MenuBar_50"));
      for (JInternalFrame f : frames)
        assertTrue(f.isMaximum());
    } finally {
      closeAllDocuments();
    }
  }
}
