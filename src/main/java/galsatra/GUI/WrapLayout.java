/*
 * Lays out a JToolBar's visible children in rows when the toolbar is horizontal and in columns
 * when vertical, wrapping when the container's width or height runs out. Rows are spaced by the
 * tallest non-separator child and columns by the widest, so wrapped lines form a regular grid, and
 * separators are stretched across that size. preferredLayoutSize runs the real layout first and
 * then measures the furthest component edge, so the preferred size depends on the container's
 * current size.
 */
package galsatra.GUI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.JSeparator;
import javax.swing.JToolBar;
import javax.swing.SwingConstants;

/** Toolbar layout that wraps its components into further rows or columns when space runs out. */
public final class WrapLayout implements LayoutManager {

  private int hgap;

  private int vgap;

  /**
   * Gaps are fixed at 3 pixels in both directions.
   */
  public WrapLayout(final JToolBar toolbar) {

    this(3, 3);
  }

  private WrapLayout(final int hgap, final int vgap) {

    this.hgap = hgap;
    this.vgap = vgap;
  }

  /**
   * Children are read from the container at each layout, so adding and removing need no
   * bookkeeping.
   */
  public void addLayoutComponent(final String s, final Component comp) {}

  public void removeLayoutComponent(final Component comp) {}

  public Dimension preferredLayoutSize(final Container target) {

    synchronized (target.getTreeLock()) {

      final Dimension dim = new Dimension(0, 0);

      final int nmembers = target.getComponentCount();

      // Places the children against the current size first, so their bounds can be measured below.
      layoutContainer(target);

      int topY = 0;

      int width = 0;

      final Insets margin = target.getInsets();

      for (int i = 0; i < nmembers; i++) {

        final Component m;

        if ((m = target.getComponent(i)).isVisible()) {

          // Both insets are added to each component's far edge; e.g. a button ending at y 30 with
          // top and bottom insets of 2 gives a height of 34.
          topY = Math.max(topY, m.getY() + m.getHeight() + margin.top + margin.bottom);

          width = Math.max(width, m.getX() + m.getWidth() + margin.left + margin.right);
        }
      }

      dim.width = width;

      dim.height = topY;

      return dim;
    }
  }

  public Dimension minimumLayoutSize(final Container target) {

    return preferredLayoutSize(target);
  }

  public void layoutContainer(final Container container) {

    synchronized (container.getTreeLock()) {

      final Insets margin = container.getInsets();

      // Room left after both insets and one gap on each side; e.g. width 200, insets 2 and 2, hgap
      // 3 gives 190.
      final int maxWidth = container.getWidth() - (margin.left + margin.right + hgap * 2);

      final int maxHeight = container.getHeight() - (margin.top + margin.bottom + vgap * 2);

      final int nmembers = container.getComponentCount();

      // The cast limits this layout to JToolBar containers; any other container throws
      // ClassCastException.
      final int orientation = ((JToolBar) container).getOrientation();

      int lines = 0;

      // The first row or column starts right at the insets, while wrapped ones start one gap
      // further in.
      int lineWidth = margin.left;

      int lineHeight = margin.top;

      int maxLineHeight = 0;

      int maxLineWidth = 0;

      // First pass finds the largest preferred height and width among visible non-separators, used
      // as the fixed row pitch and column pitch.
      for (int i = 0; i < nmembers; i++) {
        final Component m;
        if ((m = container.getComponent(i)).isVisible() && !(m instanceof JSeparator)) {
          maxLineHeight = Math.max(maxLineHeight, m.getPreferredSize().height);
          maxLineWidth = Math.max(maxLineWidth, m.getPreferredSize().width);
        }
      }
      for (int i = 0; i < nmembers; i++) {
        Component m;
        if ((m = container.getComponent(i)).isVisible()) {

          if (orientation == SwingConstants.HORIZONTAL) {

            // Start a new row when this component would pass the available width, unless it is
            // the first of its row
            if ((lineWidth > hgap + margin.left) && (lineWidth + m.getPreferredSize().width > maxWidth)) {

              lines++;
              lineWidth = hgap + margin.left;
              lineHeight = lines * (vgap + maxLineHeight) + margin.top;
            }

            m.setLocation(lineWidth, lineHeight);
            if (m instanceof JSeparator) {
              // Separators in a row keep their minimum width but span the full row height.
              m.setBounds(lineWidth, lineHeight,
                  m.getMinimumSize().width, maxLineHeight);
            } else {
              m.setBounds(lineWidth, lineHeight,
                  m.getPreferredSize().width, m.getPreferredSize().height);
            }
            // Advances past this component plus one gap, whether or not it was a separator.
            lineWidth += m.getPreferredSize().getWidth() + hgap;
          } else {

            m.setLocation(lineWidth, lineHeight);
            if (m instanceof JSeparator) {
              // Separators in a column span the full column width at their minimum height.
              m.setBounds(lineWidth, lineHeight,
                  maxLineWidth, m.getMinimumSize().height);
            } else {
              m.setBounds(lineWidth, lineHeight,
                  m.getPreferredSize().width, m.getPreferredSize().height);
            }
            lineHeight += m.getPreferredSize().getHeight() + vgap;

            // Start a new column once the available height is exceeded
            if (lineHeight > maxHeight) {

              // The check runs after placing, so the component that crossed maxHeight stays at the
              // end of its column and only the next one starts the new column at x = lines * (hgap
              // + maxLineWidth) + left inset.
              lines++;
              lineHeight = vgap + margin.top;
              lineWidth = lines * (hgap + maxLineWidth) + margin.left;
            }
          }
        }
      }
    }
  }
}
