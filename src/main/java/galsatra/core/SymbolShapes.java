/*
 * Builds the outline of a map point symbol as a GeneralPath and then draws it. createSymbolPath
 * maps a type number from 1 to 22 to hand-placed pixel coordinates around the point, or to a text
 * outline for types 6 and 20, and finally rotates the result about the point. drawSymbol then
 * fills or strokes that path, so the caller should pass it the same type used to create it. The
 * Graphics2D argument supplies only the font and render context; its transform is read as a copy
 * and not changed.
 */
package galsatra.core;

import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.font.TextLayout;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.RoundRectangle2D;

/**
 * Contains static factory methods for generating
 * GeneralPaths for the map point symbols.
 */
public abstract class SymbolShapes {

    /**
     * Factory method that generates a required symbol for this map point.
     * @param pointType the type of symbol to create (1 to 22, other values give no symbol)
     * @param mapPoint current point to create symbol for
     * @param g graphics object with current drawing settings (font etc)
     * @param dir the angle in radians to rotate the symbol with, around the map point.
     * @return <code>GeneralPath</code> that is the outline of the created symbol,
     *         or <code>null</code> for an unknown type
     */
    public static final GeneralPath createSymbolPath(int pointType, Point2D mapPoint,
            Graphics2D g, double dir) {
        // Casting truncates the point to whole pixels, e.g. 100.7 becomes 100, so the line-drawn
        // shapes snap to the pixel grid, while the text types and the final rotation use the exact
        // double coordinates.
        int x = (int) mapPoint.getX();
        int y = (int) mapPoint.getY();
        GeneralPath symbol = null;
        AffineTransform transform;

        // Each case first moves x and y from the map point to a reference corner so the shape ends
        // up roughly centred on the point; all later offsets are relative to that corner.
        switch (pointType) {
            case 1: {
                x -= 6;
                y -= 7;
                int ampy = 0;
                symbol = new GeneralPath();
                for (int i = 0; i < 3; i++) {
                    y += 3;
                    symbol.moveTo(x, y);
                    symbol.curveTo(x + 4, y + 5 - ampy,
                            x + 8, y - 5 - ampy, x + 12, y - ampy);
                }
                break;
            }
            // A box 6 wide and 7 tall, a triangle 8 tall on top, a mast of 6 pixels and a
            // crossbar. For (100,100) the apex is (100,95), the mast ends at (100,89) and the
            // crossbar runs from x 98 to 102 at y 92.
            case 2: {
                x -= 3;
                y += 10;
                symbol = new GeneralPath();

                symbol.moveTo(x, y);
                symbol.lineTo(x + 6, y);
                symbol.lineTo(x + 6, y - 7);
                symbol.lineTo(x, y - 7);
                symbol.closePath();
                symbol.moveTo(x, y - 7);
                symbol.lineTo(x + 3, y - 7 - 8);
                symbol.lineTo(x + 6, y - 7);
                symbol.moveTo(x + 3, y - 7 - 8);
                symbol.lineTo(x + 3, y - 7 - 8 - 6);
                symbol.moveTo(x + 3 - 2, y - 7 - 8 - 6 + 3);
                symbol.lineTo(x + 3 + 2, y - 7 - 8 - 6 + 3);
                break;
            }
            // Two zigzag columns, each starting with a short stem from (x+3,y) up to (x+3,y-3).
            case 3: {
                x -= 6;
                y += 6;
                symbol = new GeneralPath();
                for (int i = 0; i < 2; i++) {
                    symbol.moveTo(x + 3, y);
                    symbol.lineTo(x + 3, y - 3);

                    // the last zigzag step is one pixel wider
                    int inset = 1;
                    // The left side climbs in three steps: (x,y-3) to (x+2,y-6), (x,y-6) to
                    // (x+2,y-9), then (x,y-9) to (x+3,y-12).
                    for (int k = 1; k <= 3; k++) {
                        if (k == 3) {
                            inset = 0;
                        }
                        symbol.lineTo(x, y - 3 - 3 * (k - 1));
                        symbol.lineTo(x + 3 - inset, y - 3 - 3 * k);
                    }
                    // The first loop leaves inset at 0, so it must be reset before the right side
                    // descends through (x+6,y-9), (x+6,y-6) and (x+6,y-3), ending back at the stem
                    // top (x+3,y-3).
                    inset = 1;
                    for (int k = 3; k > 0; k--) {
                        if (k == 1) {
                            inset = 0;
                        }
                        symbol.lineTo(x + 6, y - 3 - 3 * (k - 1));
                        symbol.lineTo(x + 3 + inset, y
                                - 3 - 3 * (k - 1));
                    }
                    // The next column starts 7 pixels to the right, one pixel past the 6 pixel
                    // width of the first.
                    x += 7;
                }
                break;
            }
            // Two peaks drawn as open strokes: a small one from (x+5,y-5) over (x+8,y-8), and a
            // larger outline whose base runs along y from x+16 back to x.
            case 4: {
                x -= 8;
                y += 4;
                symbol = new GeneralPath();

                symbol.moveTo(x + 5, y - 5);
                symbol.lineTo(x + 8, y - 8);
                symbol.lineTo(x + 11, y - 5);

                symbol.moveTo(x + 10, y - 4);
                symbol.lineTo(x + 12, y - 6);
                symbol.lineTo(x + 16, y);

                symbol.lineTo(x, y);
                symbol.lineTo(x + 4, y - 6);
                symbol.lineTo(x + 6, y - 4);
                break;
            }
            // An outer shape 8 wide and 15 tall with a rounded top, an inner window 4 by 6, and a
            // hook hanging off to the left.
            case 5: {
                x -= 5;
                y += 7;
                symbol = new GeneralPath();

                symbol.moveTo(x, y);
                symbol.lineTo(x, y - 12);

                // The quadratic curves use the corner itself as control point, which rounds the
                // two top corners by about 2 to 3 pixels.
                symbol.quadTo(x, y - 15, x + 2, y - 15);

                symbol.lineTo(x + 6, y - 15);
                symbol.quadTo(x + 8, y - 15, x + 8, y - 12);
                symbol.lineTo(x + 8, y);
                symbol.closePath();

                symbol.moveTo(x + 2, y - 6);
                symbol.lineTo(x + 2, y - 12);
                symbol.lineTo(x + 6, y - 12);
                symbol.lineTo(x + 6, y - 6);
                symbol.closePath();

                symbol.moveTo(x + 4, y - 15);
                symbol.lineTo(x + 4, y - 15 - 2);
                symbol.lineTo(x - 1, y - 15 - 2);
                symbol.lineTo(x - 3, y - 6);
                symbol.quadTo(x - 1, y - 3, x, y - 6);
                break;
            }
            // The text CP in the current font, placed so the point is at half the advance to the
            // left and half the ascent below the baseline, which centres it horizontally and
            // roughly vertically.
            case 6: {
                TextLayout theText = new TextLayout("CP", g.getFont(),
                        g.getFontRenderContext());
                // setToTranslation replaces the whole copied matrix, so any scale or rotation
                // already on g does not reach the outline.
                transform = g.getTransform();
                transform.setToTranslation(mapPoint.getX()
                        - (theText.getAdvance() / 2), mapPoint.getY()
                        + (theText.getAscent() / 2));
                Shape shape = theText.getOutline(transform);
                symbol = new GeneralPath(shape);
                break;
            }
            case 7: {
                x -= 4;
                y += 5;
                symbol = new GeneralPath();

                symbol.moveTo(x, y);
                symbol.quadTo(x + 4, y - 4,
                        x + 8, y);

                symbol.moveTo(x, y - 10);
                symbol.quadTo(x + 4, y - 10 + 4,
                        x + 8, y - 10);

                symbol.moveTo(x - 4, y - 3);
                symbol.lineTo(x - 4 + 16, y - 3);

                symbol.moveTo(x - 4, y + 3 - 10);
                symbol.lineTo(x - 4 + 16, y + 3 - 10);
                break;
            }
            // A house: a 12 by 6 box, a trapezoid roof 3 pixels high that is 6 wide at the top,
            // and a door 2 wide and 4 tall in the middle of the base.
            case 8: {
                x -= 6;
                y += 4;
                symbol = new GeneralPath();
                symbol.moveTo(x, y);
                symbol.lineTo(x, y - 6);
                symbol.lineTo(x + 12, y - 6);
                symbol.lineTo(x + 12, y);
                symbol.closePath();

                symbol.moveTo(x, y - 6);
                symbol.lineTo(x + 3, y - 6 - 3);
                symbol.lineTo(x + 12 - 3, y - 6 - 3);
                symbol.lineTo(x + 12, y - 6);
                symbol.closePath();

                symbol.moveTo(x + 6 - 1, y);
                symbol.lineTo(x + 6 - 1, y - 4);
                symbol.lineTo(x + 6 + 1, y - 4);
                symbol.lineTo(x + 6 + 1, y);
                symbol.closePath();
                break;
            }
            // Three crosses, each 8 tall with a 6 pixel bar 5 pixels above its foot.
            case 9: {
                x -= 5;
                y += 4;
                symbol = new GeneralPath();
                for (int i = 0; i < 3; i++) {
                    symbol.moveTo(x, y);
                    symbol.lineTo(x, y - 8);

                    symbol.moveTo(x - 2 - 1, y - 5);
                    symbol.lineTo(x + 4 - 1, y - 5);

                    // The first cross is followed by one 10 pixels right; the third moves back 5
                    // and up 6, so it sits between the others and above them. For (100,100) the
                    // crosses stand at x 95, 105 and 100. The update after the last cross has no
                    // effect.
                    if (i < 1) {
                        x += 10;
                    } else {
                        x -= 5;
                        y -= 6;
                    }
                }
                break;
            }
            // Two rails 18 pixels long at y-2 and y-6, crossed by ties.
            case 10: {
                x -= 7;
                y += 4;
                symbol = new GeneralPath();
                symbol.moveTo(x - 3, y - 2);
                symbol.lineTo(x + 15, y - 2);
                symbol.moveTo(x - 3, y - 6);
                symbol.lineTo(x + 15, y - 6);

                for (int i = 0; i < 5; i++) { // five evenly spaced vertical strokes
                    // i * 15 is computed before the integer division, so the ties land exactly at
                    // x+0, 3, 6, 9 and 12.
                    symbol.moveTo(x + i * 15 / 5, y);
                    symbol.lineTo(x + i * 15 / 5, y - 8);
                }
                break;
            }
            // Two stick figures with legs, body, arms and a head closed by two curves.
            case 11: {
                int height = 16;
                int width = 4;
                x -= 4;
                y += 8;
                symbol = new GeneralPath();
                for (int i = 0; i < 2; i++) {
                    symbol.moveTo(x - width / 2, y);
                    symbol.lineTo(x, y - height / 4);
                    symbol.lineTo(x + width / 2, y);
                    symbol.moveTo(x, y - height / 4);
                    symbol.lineTo(x, y - height * 3 / 4);
                    symbol.moveTo(x - width / 2 - 1, y - height / 2);
                    symbol.lineTo(x, y - height * 3 / 4);
                    symbol.lineTo(x + width / 2 + 1, y
                            - height / 2);
                    symbol.moveTo(x, y - height * 3 / 4);
                    // For the first figure, with height 16 and width 4, the head spans y-12 to
                    // y-16 with controls at y-14 and x plus or minus 4. For the second, integer
                    // division gives width/2 = 1 and height*5/8 = 7, so its head controls sit at
                    // y-10.
                    symbol.quadTo(x - width, y - height * 5
                            / 8 - width, x, y - height);
                    symbol.quadTo(x + width, y - height * 5
                            / 8 - width, x, y - height * 3 / 4);
                    // the second figure is smaller
                    x += width * 3 / 2;
                    height = 12;
                    width = 3;
                }
                break;
            }
            // A triangle 12 wide and 12 tall with a vertical stroke inside from y-7 to y-2.
            case 12: {
                x -= 6;
                y += 6;
                symbol = new GeneralPath();

                symbol.moveTo(x, y);
                symbol.lineTo(x + 6, y - 12);
                symbol.lineTo(x + 12, y);
                symbol.closePath();

                symbol.moveTo(x + 6, y - 12 + 5);
                symbol.lineTo(x + 6, y - 2);
                break;
            }
            // A post 4 pixels tall under a 12 by 4 board, drawn as one open stroke that ends back
            // at the top of the post.
            case 13: {
                x -= 6;
                y += 4;
                symbol = new GeneralPath();
                symbol.moveTo(x + 6, y);
                symbol.lineTo(x + 6, y - 4);
                symbol.lineTo(x, y - 4);
                symbol.lineTo(x, y - 4 - 4);
                symbol.lineTo(x + 12, y - 4 - 4);
                symbol.lineTo(x + 12, y - 4);
                symbol.lineTo(x + 6, y - 4);
                break;
            }
            // Same post as type 13, but the board's left end is a point at (x,y-6) and its flat
            // part starts at x+3.
            case 14: {
                x -= 6;
                y += 4;
                symbol = new GeneralPath();
                symbol.moveTo(x + 6, y);
                symbol.lineTo(x + 6, y - 4);
                symbol.lineTo(x + 3, y - 4);
                symbol.lineTo(x, y - 4 - 2);
                symbol.lineTo(x + 3, y - 4 - 4);
                symbol.lineTo(x + 12, y - 4 - 4);
                symbol.lineTo(x + 12, y - 4);
                symbol.lineTo(x + 6, y - 4);
                break;
            }
            // Same post as type 13, but the board's right end is a point at (x+12,y-6).
            case 15: {
                x -= 6;
                y += 4;
                symbol = new GeneralPath();
                symbol.moveTo(x + 6, y);
                symbol.lineTo(x + 6, y - 4);
                symbol.lineTo(x, y - 4);
                symbol.lineTo(x, y - 4 - 4);

                symbol.lineTo(x + 12 - 3, y - 4 - 4);
                symbol.lineTo(x + 12, y - 4 - 2);
                symbol.lineTo(x + 12 - 3, y - 4);
                symbol.lineTo(x + 6, y - 4);
                break;
            }
            // A closed outline: a low wall 4 pixels high topped with teeth, then a column 2 wide
            // rising to y-12 at the right edge.
            case 16: {
                x -= 6;
                y += 6;
                symbol = new GeneralPath();
                symbol.moveTo(x, y);
                symbol.lineTo(x, y - 4);
                // Each tooth rises diagonally to y-6 and drops straight back to y-4, at x+3, x+6
                // and x+9.
                for (int k = 1; k <= 3; k++) {

                    symbol.lineTo(x + 3 * k, y - 6);
                    symbol.lineTo(x + 3 * k, y - 4);
                }
                symbol.lineTo(x + 10, y - 4);
                symbol.lineTo(x + 10, y - 4 - 8);
                symbol.lineTo(x + 12, y - 4 - 8);
                symbol.lineTo(x + 12, y);
                symbol.closePath();

                break;
            }
            // Three posts 10 tall and 8 apart, each with a 2 pixel crossbar at y-8. For (100,100)
            // the posts are at x 92, 100 and 108.
            case 17: {
                x -= 8;
                y += 5;
                symbol = new GeneralPath();
                for (int i = 0; i < 3; i++) { // three vertical strokes, 8 pixels apart
                    symbol.moveTo(x + 8 * i, y);
                    symbol.lineTo(x + 8 * i, y - 10);

                    symbol.moveTo(x + 8 * i - 1, y - 8);
                    symbol.lineTo(x + 8 * i + 1, y - 8);
                }
                symbol.moveTo(x, y - 8);
                // The controls lie 3 pixels below the ends, so both spans sag downward between the
                // posts.
                symbol.quadTo(x + 4, y - 5, x + 8, y - 8);
                symbol.quadTo(x + 12, y - 5, x + 16, y - 8);
                break;
            }
            // A post at x, a bar from x-2 to x+14 at y-5, a small box at the bar's right end and a
            // second post at x+10.
            case 18: {
                x -= 5;
                y += 3;
                symbol = new GeneralPath();
                symbol.moveTo(x, y);
                symbol.lineTo(x, y - 5);

                symbol.moveTo(x - 2, y - 5);
                symbol.lineTo(x + 10 + 4, y - 5);

                // The box is 2 by 2, from (x+12,y-6) to (x+14,y-4).
                symbol.moveTo(x + 10 + 4, y - 5);
                symbol.lineTo(x + 10 + 4, y - 5 - 1);
                symbol.lineTo(x + 10 + 2, y - 5 - 1);
                symbol.lineTo(x + 10 + 2, y - 5 + 1);
                symbol.lineTo(x + 10 + 4, y - 5 + 1);
                symbol.closePath();

                symbol.moveTo(x + 10, y - 5);
                symbol.lineTo(x + 10, y);
                break;
            }
            case 19: {
                // x stays at the point, so the curved stem starts directly below it at (x,y+6) and
                // rises to (x+2,y-6), where the four curves begin.
                x -= 0;
                y += 6;
                symbol = new GeneralPath();
                symbol.moveTo(x, y);
                symbol.quadTo(x - 2, y - 4, x + 2, y - 12);
                // four curves starting from the same point
                symbol.moveTo(x + 2, y - 12);
                symbol.quadTo(x + 7, y - 12 - 1, x + 7, y - 12 + 4);
                symbol.moveTo(x + 2, y - 12);
                symbol.quadTo(x - 3, y - 12 - 2, x - 4, y - 12 + 3);
                symbol.moveTo(x + 2, y - 12);
                symbol.quadTo(x + 5, y - 9, x + 4, y - 12 + 5);
                symbol.moveTo(x + 2, y - 12);
                symbol.quadTo(x - 2, y - 12 + 1, x - 2, y - 12 + 5);
                break;
            }
            // An octagon 15 pixels across with 5 pixel corner cuts, spanning x-7 to x+8 and y-8 to
            // y+7 around the point.
            case 20: {
                x -= 7;
                y += 7;
                GeneralPath path = new GeneralPath();
                path.moveTo(x, y - 5);
                path.lineTo(x, y - 10);
                path.lineTo(x + 5, y - 15);
                path.lineTo(x + 10, y - 15);
                path.lineTo(x + 15, y - 10);
                path.lineTo(x + 15, y - 5);
                path.lineTo(x + 10, y);
                path.lineTo(x + 5, y);
                path.closePath();

                //draw it text cutout
                Font font = g.getFont().deriveFont(Font.BOLD, 15 / 3.0F);
                // The font is set on a copy of g, so the caller's font is not changed; the copy is
                // released once the outline exists. The size is 15 / 3 = 5 points, bold.
                Graphics2D g2 = (Graphics2D) g.create();
                g2.setFont(font);
                TextLayout theText = new TextLayout("STOP", font, g2.getFontRenderContext());
                transform = g2.getTransform();
                // Unlike type 6, this centres using the visual bounds of the glyphs rather than
                // the advance and ascent.
                transform.setToTranslation(mapPoint.getX() - (theText.getBounds().getWidth() / 2), mapPoint.getY() + (theText.getBounds().getHeight() / 2));
                Shape shape = theText.getOutline(transform);
                g2.dispose();
                // Subtracting the letters' area from the octagon leaves holes in the shape of the
                // text, so when drawSymbol fills this type the word shows through.
                path.append(shape, true);
                Area anotherArea = new Area(path);
                anotherArea.subtract(new Area(shape));
                path = new GeneralPath(anotherArea);
                symbol = path;
                break;
            }
            // A tall rounded box with three small dots in a column inside it and a short stem
            // below it.
            case 21: {
                x -= 3;
                y += 7 + 2;
                symbol = new GeneralPath();
                // For (100,100) the box spans x 97 to 103 and y 90 to 105; appending without
                // connecting keeps it as a separate subpath.
                symbol.append(new RoundRectangle2D.Double(x, y
                        - 15 - 4, 6, 15, 1, 1), false);
                y -= 4;
                int blades = 3;
                // After y moves up by 4, each dot is 2 pixels across, centred on x+3, with tops at
                // 4, 8 and 12 above the box's bottom edge.
                for (int j = 1; j <= blades; j++) {
                    symbol.append(new Ellipse2D.Double(x + 3 - 1, y - j * 4,
                            2, 2), false);
                }
                // The stem runs from the box's bottom edge down 4 pixels, e.g. from (100,105) to
                // (100,109).
                symbol.moveTo(x + 3, y + 4);
                symbol.lineTo(x + 3, y);
                break;
            }
            // Two small arches 6 wide with a third raised 3 pixels and set between them.
            case 22: {
                x -= 7;
                y += 5;
                symbol = new GeneralPath();
                symbol.moveTo(x, y);
                symbol.quadTo(x + 3, y - 5, x + 6, y);
                symbol.moveTo(x + 9, y);
                symbol.quadTo(x + 12, y - 5, x + 15, y);
                symbol.moveTo(x + 7 - 2, y - 5 + 2);
                symbol.quadTo(x + 10 - 2, y - 10 + 2, x + 13 - 2, y - 5 + 2);
                break;
            }
            // Unknown types leave symbol null, so the rotation is skipped and null is returned.
            default:
                break;
        }// end switch

        //rotate and return it
        if (symbol != null) {
            // setToRotation overwrites the copied transform with a pure rotation of dir radians
            // about the exact map point, so g's own transform is not applied twice; a dir of 0
            // leaves the path unchanged. In Java2D positive angles turn from the x axis toward the
            // y axis, which is clockwise on screen.
            transform = g.getTransform();
            transform.setToRotation(dir, mapPoint.getX(), mapPoint.getY());
            symbol.transform(transform);
        }
        return symbol;
    }

    /**
     * Draw a symbol, types 6 and 20 are filled out while the others are drawn
     * with lines.
     * @param symbol the symbol to draw.
     * @param pointType the type of symbols we are drawing.
     * @param g the graphics object to draw the symbol in.
     */
    public static final void drawSymbol(GeneralPath symbol, int pointType,
            Graphics2D g) {
        // Types 6 and 20 are text outlines that only read correctly when filled: solid letters for
        // 6, and a solid octagon with the word cut out for 20. All other types are stroked with
        // g's current stroke and paint.
        if (pointType == 6
                || pointType == 20) {
                g.fill(symbol);
        } else {
            g.draw(symbol);
        }
    }
}
