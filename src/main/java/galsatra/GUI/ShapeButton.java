/*
 * Side-panel button that paints a symbol from SymbolShapes on top of its normal look, centred in
 * the button. The shape code comes from setShape, and the rotation comes from the static angle
 * shared by every ShapeButton.
 */
package galsatra.GUI;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;

import galsatra.core.SymbolShapes;

final class ShapeButton extends SidePanelButton {

  protected static double angle = 0;

  private GeneralPath path = null;

  /**
   * Stays -1 until setShape is called; whatever code is set, nothing extra is drawn when
   * SymbolShapes returns no path for it.
   */
  private int shape = -1;

  public ShapeButton() {

    super();
  }

  public void setShape(final int shape) {

    this.shape = shape;
  }

  public int getShape() {

    return shape;
  }

  @Override
  public void paintComponent(final Graphics g) {

    super.paintComponent(g);

    paintShape(g);
  }

  private void paintShape(final Graphics g) {

    final Graphics2D g2 = (Graphics2D) g;

    // Integer division happens first, so a 25-pixel width centres at 12.0 rather than 12.5.
    double x = (double) (getWidth() / 2);

    double y = (double) (getHeight() / 2);

    // Shift the symbol slightly while the button is pressed
    if (model.isPressed()) {

      x++;

      y++;
    }

    path =
        SymbolShapes.createSymbolPath(shape, new Point2D.Double(x, y),
            g2, angle);

    // No path for this shape code, so only the plain button is painted.
    if (path == null) {
      return;
    }

    if (isEnabled()) {

      g2.setPaint(Color.black);
    } else {

      g2.setPaint(Color.gray);
    }

    g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
        RenderingHints.VALUE_ANTIALIAS_ON);

    SymbolShapes.drawSymbol(path, shape, g2);
  }
}
