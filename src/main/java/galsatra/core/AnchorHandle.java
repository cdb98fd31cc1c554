/*
 * Models a small rectangular handle centred on a movable point and paints it in its fill colour.
 * Whenever the fill colour differs from the base colour, the handle grows by one unit on each
 * side. getBounds rebuilds the rectangle on each call from the current location, the size fields
 * and the colour state, and paint fills that rectangle. A move or a colour change therefore shows
 * on the next paint with no further call. The width and height are static, so setting them changes
 * every handle at once.
 */
package galsatra.core;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.security.InvalidParameterException;

public final class AnchorHandle {
    public static final Color HIGHLIGHT_COLOR = Color.red;
    /**
     * Shared by every instance. getBounds centres the handle by subtracting half of this width
     * from the x coordinate.
     */
    private static int handleSize = 3;
    private static int handleHeight = 3;
    /**
     * getBounds compares these two colours. Equal colours give the plain square and any other fill
     * gives the enlarged one, so resetFillColor returns a handle to its normal size.
     */
    private Color fillColor,
        baseColor;
    private Shape handleShape;
    private int anchorType;
    private Point2D location = new Point2D.Double(0D, 0D);

    public AnchorHandle() {
        fillColor = Color.gray;
        baseColor = Color.gray;
        setAnchorType(0);
    }

    public final void paint(Graphics g) {
		// Drawing happens on a copy of the Graphics, so the caller's paint and transform are left
		// as they were.
		Graphics2D g2d = (Graphics2D) g.create();
        Paint paint = g2d.getPaint();
        g2d.setPaint(fillColor);
        g2d.fill(getBounds());
        g2d.setPaint(paint);
        g2d.dispose();
    }

    public final Rectangle2D getBounds() {
        // Example: at location (10, 10) with width and height 3, the frame is (8.5, 8.5, 3, 3).
        // After setFillColor with a colour unlike the base, it becomes (7.5, 7.5, 5, 5).
        if(anchorType == 0) {
            if(fillColor.equals(baseColor))
                ((Rectangle2D) handleShape).setFrame(
                    location.getX() - handleSize / 2D,
                    location.getY() - handleHeight / 2D,
                    handleSize,
                    handleHeight
                );
            else
                ((Rectangle2D) handleShape).setFrame(
                    (location.getX() - handleSize / 2D) - 1.0D,
                    (location.getY() - handleHeight / 2D) - 1.0D,
                    handleSize + 2,
                    handleHeight + 2
                );
            return handleShape.getBounds2D();
        } else {
            return null;
        }
    }

    public final int getAnchorType() {
        return anchorType;
    }

    public final void setFillColor(Color color) {
        fillColor = color;
    }

    public final Color getFillColor() {
        return fillColor;
    }

    public final void resetFillColor() {
        fillColor = baseColor;
    }

    public final void setBaseColor(Color color) {
        baseColor = color;
    }

    public final Color getBaseColor() {
        return baseColor;
    }

    /**
     * Only 0 and 1 are accepted; other values throw InvalidParameterException. Both accepted
     * values replace the shape with a new rectangle, but getBounds resets its frame before every
     * use.
     */
    private void setAnchorType(int type) throws InvalidParameterException {
        switch(type) {
        case 1:
        case 0:
             anchorType = type;
             // create shape
             handleShape = new Rectangle2D.Double(
                 location.getX(),
                 location.getY(),
                 handleSize,
                 handleHeight
             );
             break;
        default:
            throw new InvalidParameterException("Not a valid anchor type.");
        }
    }

    public final void setLocation(double x, double y) {
        location.setLocation(x, y);
    }

    /**
     * Returns the stored point itself, so a caller that changes it moves the handle.
     */
    public final Point2D getLocation() {
        return location;
    }

    public static final int getHandleSize() {
        return handleSize;
    }

    public static final void setHandleSize(int size) {
        handleSize = size;
    }

    public static final void setHandleHeight(int aHandleHeight) {
        handleHeight = aHandleHeight;
    }
}
