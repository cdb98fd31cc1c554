package galsatra.GUI.WPPanels;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.security.InvalidParameterException;
import java.util.Vector;

import galsatra.GUI.RBCell;
import galsatra.core.AnchorHandle;
import galsatra.core.AppLogger;
import galsatra.core.SymbolShapes;
import galsatra.pub.BasicDrawCell;
import galsatra.pub.BasicRBCell;
import galsatra.pub.CellElement;

/**
 * Drawing surface over a 5x5 anchor grid. Lines and arrows run between two clicked anchors;
 * vertices, squares and symbols sit on one. While locked, clicking an element deletes it instead.
 */
public final class ShapeDrawCell extends BasicDrawCell implements MouseListener, MouseMotionListener {
	public final static Font defaultFont = new Font("SansSerif", Font.BOLD, 10);
	
	//flags
	public static boolean snapToAnchor = false;
	public static boolean showAnchors = false;
	public static boolean autoCommit = true;
	
	// colors used for painting elements, the border, etc
	private final static Color lineColor = Color.black;
	private final static Color highlightColor = Color.red;
	
	//for different cursors
	private final static Cursor crosshairCursor = new Cursor(Cursor.CROSSHAIR_CURSOR);
	private final static Cursor defaultCursor = new Cursor(Cursor.DEFAULT_CURSOR);
	private final static Cursor handCursor = new Cursor(Cursor.HAND_CURSOR);
	
	// for painting lines
	private final static BasicStroke thinStroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
	private final static float[] dashPattern = { 4, 2 };
	/**
	 * Dash of 4 px on and 2 px off, starting at phase 4, with miter limit 5.
	 */
	private final static BasicStroke dashedStroke = new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 5, dashPattern, dashPattern[0]);
	private final static BasicStroke thickStroke = new BasicStroke(5, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER);
	/**
	 * Reused for every line-based element during a paint, so it only ever holds the current
	 * element's segment.
	 */
	private Line2D scratchLine = new Line2D.Double();
	
	private boolean needsGrid = true;
	private boolean awaitingStart = false;
	private boolean awaitingEnd = false;
	private boolean awaitingPoint = false; // point symbol
	private boolean placing = false;
	private boolean anchorHovered = false;
	private boolean hideAnchors = false;
	
	// for storing elements, anchors, etc
	private Vector anchors;
	private Vector elements;
	private CellElement activeElement;
	private RBCell parentCell;
	
	// holds information about the mouse position
	private Point mousePoint = new Point();
	private CellElement hoveredElement = null;
	private boolean locked = false;
	private boolean printing = false;
	
	public ShapeDrawCell() {
		try {
			// 68 px fits the grid: anchors run from 10 to 10 + 12*4 = 58, leaving 10 px on each
			// side.
			Dimension preferredDimension = new Dimension(68, 68);
			this.setPreferredSize(preferredDimension);
			this.setMinimumSize(preferredDimension);
			this.setBackground(Color.white);
			this.addMouseMotionListener(this);
			this.addMouseListener(this);

			//create storage objects
			anchors = new Vector(25);
			// The anchor capacity of 25 matches the 5x5 grid built on first paint.
			elements = new Vector();
			
			//set the default font
			this.setFont(defaultFont);
			
			//must set opaque to false to show thru
			this.setOpaque(false);
			
		} catch (Exception e) {
			AppLogger.logError("Error initializing DrawCell", e);
		}
	}
	
	@Override
	public final Vector getCellElements() {
		return elements;
	}
	
	@Override
	public final void setCellElements(Vector newElements) {
		// Null is ignored; otherwise the element references are copied into this cell's own
		// vector, so later edits to the caller's vector are not seen.
		if (newElements!=null) {
			elements.removeAllElements();
			if (newElements != null) {
				elements.addAll(newElements);
			}
			if (parentCell != null) {
				parentCell.reset();
			}
			repaint();
		}
	}
	
	/**Sets a reference to the Template Component containing this object
	 * @param cell	The BasicRBCell containing this object
	 */
	public final void setParentCell(BasicRBCell cell) {
		// The parent must be an RBCell or the cast throws. All mouse handlers except mousePressed
		// dereference it, so it must be set before the cell gets mouse events.
		parentCell = (RBCell)cell;
	}
	
	public final void mouseClicked(MouseEvent me) {
		if (parentCell.isSelected()) {
			// hoveredElement is only set by a paint while locked, so this deletes the element the
			// last paint highlighted.
			if (hoveredElement != null) {
				elements.remove(hoveredElement);
				hoveredElement = null;
				parentCell.reset();
			} else if (anchorHovered) {
				// find the hovered anchor
				int ax = me.getX();
				int ay = me.getY();
				int anchID = -1;
				for (int i=0; i<anchors.size(); i++) {
					// The hovered anchor is the one whose fill differs from its base, as set by
					// mouseMoved; if none matches, the raw click position and anchor ID -1 are
					// used.
					AnchorHandle cur_anchor = (AnchorHandle)anchors.get(i);
	
					// check if anchor is hovered
					if (cur_anchor.getFillColor() != cur_anchor.getBaseColor()) {
						// we found the anchor
						Point2D anchor_coord = cur_anchor.getLocation();
						ax = (int)(anchor_coord.getX());
						ay = (int)(anchor_coord.getY());
						anchID = i;
						break;
					}
				}	
	
				// check for states of completion
				if (awaitingStart) {
					// first point is start, last is end
					setActiveStart(ax, ay, anchID);
					setActiveEnd(ax, ay, anchID);
					awaitingStart = false;
					awaitingEnd = true;
					placing = true;
				} else if (awaitingEnd) {
					// collect information about active element
					int elemType = activeElement.getType();
					int shapeID = activeElement.getShapeID();
					double shapeAngle = activeElement.getShapeAngle();
					 
					setActiveEnd(ax, ay, anchID);
					placing = false;
					awaitingEnd = false;
					awaitingStart = false;
					activeElement = null;
					
					//check if we should create a new object of this type from scratch
					if (autoCommit == true) {
						beginElementOfType(elemType, shapeID, shapeAngle);
						addElement(activeElement);
					}
				} else if (awaitingPoint) {
					// collect information about active element
					setActivePoint(ax, ay, anchID);
					int elemType = activeElement.getType();
					int shapeID = activeElement.getShapeID();
					double shapeAngle = activeElement.getShapeAngle();
					
					awaitingPoint = false;
					placing = false;
					activeElement = null;
					
					//check if we should create a new object of this type from scratch
					if (autoCommit == true) {
						beginElementOfType(elemType, shapeID, shapeAngle);
						elements.add(activeElement);
					}
				}
			}
		}
		this.repaint();
	}

	public final void mousePressed(MouseEvent me) {
		// give focus to the parent cell if it is not selected yet
		if (parentCell instanceof RBCell && !parentCell.isSelected()) {
			parentCell.requestFocus();
		}
	}
	public final void mouseReleased(MouseEvent me) {
	}
    public final void mouseEntered(MouseEvent me) {
    	if (parentCell.isSelected()) {
			// Moves the mouse point off the canvas so no element counts as hovered, and re-adds
			// the pending element that mouseExited removed.
			mousePoint.setLocation(-20, -20);
			if (activeElement != null && !elements.contains(activeElement)) {
				addElement(activeElement);
			}
    	}
    	this.repaint();
    }
    public final void mouseExited(MouseEvent me) {
    	if (parentCell.isSelected()) {
			mousePoint.setLocation(0, 0);
			// The unfinished element is shown only while the pointer is inside; anchor highlights
			// and the cursor are reset too.
			if (activeElement != null) {
				elements.remove(activeElement);
			}
			for (int i=0; i<anchors.size(); i++) {
				((AnchorHandle)anchors.get(i)).resetFillColor();
			}
			this.setCursor(defaultCursor);
			this.repaint();
		}
	}

    public final void mouseDragged(MouseEvent me) {}
	
	public final void mouseMoved(MouseEvent me) {
		if (parentCell.isSelected()) {
			anchorHovered = false;
			
			// During placement the stored mouse point stays as it was; only the active element
			// follows the pointer.
			if (!placing) {
				// update mouse data
				mousePoint = me.getPoint();
			}
			
			double mx = me.getX();
			double my = me.getY();
			if (!locked) {
				// test if anchor is hovered
				int anchID = -1;
				for (int i=0; i<anchors.size(); i++) {
					AnchorHandle cur_anchor = (AnchorHandle)anchors.get(i);
					// Only anchors of type 0 react to hovering; if bounds overlap, the last
					// matching anchor wins.
					if (cur_anchor.getAnchorType() == 0) {
						if (cur_anchor.getBounds().contains(mx, my)) {
							cur_anchor.setFillColor(AnchorHandle.HIGHLIGHT_COLOR);
							anchorHovered = true;
							anchID = i;
						} else {
							cur_anchor.resetFillColor();
						}
					}
				}
				
				// update if an element is currently being placed
				if (activeElement != null) {
					setCursor(anchorHovered ? crosshairCursor : defaultCursor);
				}
				
				// test whether placing an element
				if (placing) {
					double x = mx, y = my; // for continuous rather than anchor snap
					
					// preprocessing if snapping is enabled
					if (snapToAnchor) {
						if (!anchorHovered) {
							this.repaint();
							return;
						} else {
							Point2D anchor_coord = ((AnchorHandle)anchors.get(anchID)).getLocation();
							x = anchor_coord.getX();
							y = anchor_coord.getY();
						}
					}
					
					// Point elements move as a whole; two-ended elements move only their end.
					if (awaitingPoint) {
						activeElement.setxCoord(x);
						activeElement.setyCoord(y);
					} else {
						activeElement.setxEnd(x);
						activeElement.setyEnd(y);
					}
				}
			} 
			this.repaint();
		}
	}
	
	protected final void paintComponent(Graphics g) {
        super.paintComponent(g);

        //refresh buttons
        this.drawElements(g);
	}	

	/***
	 * Handler for printing resource; necessary to distinguish between an image that is to be printed,
	 * or is to be painted in the GUI. We don't want anchors shown in the print layout.
	 */
	public final void printAll(Graphics g) {
		// notify of printing; hides the anchors while painting
		printing = true;
		// The printing flag hides the anchors for the duration of the print pass.
		super.printAll(g);
		printing = false;
	}

    private final void drawElements(Graphics g) {
        Graphics2D canvas = (Graphics2D) g.create();

        // add default anchors for the grid
		if (needsGrid) {
			// Built once on first paint, so before that no anchor ID is in range and such elements
			// are skipped. Anchor ID = i*5 + j, at (10 + 12i, 10 + 12j); ID 12 is the center at
			// (34, 34).
			int gridX = 5;
			int gridY = 5;
			int anchorSpacing = 12;

			int centerX = (int) Math.ceil((double) gridX / 2) - 1;
			// ceil(5 / 2) - 1 = 2, the middle index of five.
			int centerY = (int) Math.ceil((double) gridY / 2) - 1;
			int pad_left = 10;
			int pad_top = 10;

			for (int i = 0; i < gridX; i++) { // x
				for (int j = 0; j < gridY; j++) { // y
					AnchorHandle cur_anchor = new AnchorHandle();
					cur_anchor.setLocation((pad_left + anchorSpacing * i), (pad_top + anchorSpacing * j));
					anchors.add(cur_anchor);
					// insert color
					if (!((i == 0 && j == 0) || (i == 0 && j == gridY - 1) || (i == gridX - 1 && j == 0)
							|| (i == gridX - 1 && j == gridY - 1) || (i == centerX && j == centerY))) {
						// Corners and the center keep AnchorHandle's default colors; every other
						// anchor is light gray.
						cur_anchor.setFillColor(Color.lightGray);
						cur_anchor.setBaseColor(Color.lightGray);
					}
				}
			}

			// no longer need the grid
			needsGrid = false;
		}


		canvas.setPaint(lineColor);
		canvas.setStroke(thinStroke);
		
		// set the rendering property
		canvas.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
		canvas.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);

		// check all elements and draw lines
		
		int hoverIndex = -1;
		// Walking from last to first, the newest element wins the single hover slot, while the
		// oldest is painted last and so lies on top.
		for (int i = elements.size() - 1; i >= 0; i--) {
			CellElement cur_elem = (CellElement) elements.get(i);

			// set line color
			canvas.setPaint(lineColor);

			// check if elem is legit
			if ((cur_elem.getStartAnchorID() >= 0 && cur_elem.getStartAnchorID() < anchors.size() && cur_elem
					.getEndAnchorID() >= 0 && cur_elem.getEndAnchorID() < anchors.size())
					|| (cur_elem.getAnchorID() >= 0 && cur_elem.getAnchorID() <= anchors.size()) || awaitingPoint) {

				Point2D start = null;
				Point2D end = null;

				// The element being placed is drawn from its live coordinates, since its end has
				// no anchor yet.
				if (placing && activeElement.equals(cur_elem)) { // is the element being placed
					if (awaitingPoint) {
						start = new Point2D.Double(cur_elem.getxCoord(), cur_elem.getyCoord());
					} else {
						start = new Point2D.Double(cur_elem.getxStart(), cur_elem.getyStart());
						end = new Point2D.Double(cur_elem.getxEnd(), cur_elem.getyEnd());
					}
				} else {
					// get the start/end coordinates
					if (cur_elem.getStartAnchorID() >= 0 && cur_elem.getStartAnchorID() < anchors.size()
							&& cur_elem.getEndAnchorID() >= 0 && cur_elem.getEndAnchorID() < anchors.size()) {
						Point2D from_anchor = ((AnchorHandle) anchors.get(cur_elem.getStartAnchorID()))
								.getLocation();
						Point2D to_anchor = ((AnchorHandle) anchors.get(cur_elem.getEndAnchorID())).getLocation();
						start = from_anchor;
						end = to_anchor;
					} else {
						Point2D anchor = ((AnchorHandle) anchors.get(cur_elem.getAnchorID())).getLocation();
						start = anchor;
					}
				}

				// draw the elements
				if (cur_elem.getType() == CellElement.ARROW) { // arrow
					// The shaft stops 3 px short of the tip so its butt end is hidden inside the
					// head.
					double[] stopArrow = arrowPoints(start.getX(), start.getY(), end.getX(), end.getY(), 3);
					scratchLine.setLine(start.getX(), start.getY(), stopArrow[0], stopArrow[1]);

					GeneralPath arrowHead = arrowPath(start.getX(), start.getY(), end.getX(), end.getY(), 30);

					// fill/stroke
					if (locked && hoverIndex == -1 && (scratchLine.ptSegDist(mousePoint) < 5 || arrowHead.contains(mousePoint))) {
						canvas.setPaint(highlightColor);
						hoverIndex = i;
					}
					canvas.fill(arrowHead);
					canvas.draw(scratchLine);
				} else if (cur_elem.getType() == CellElement.DASHED_ARROW) { // dashed arrow
					// set stroke first!
					canvas.setStroke(dashedStroke);

					double[] stopArrow = arrowPoints(start.getX(), start.getY(), end.getX(), end.getY(), 3);
					scratchLine.setLine(start.getX(), start.getY(), stopArrow[0], stopArrow[1]);

					GeneralPath arrowHead = arrowPath(start.getX(), start.getY(), end.getX(), end.getY(), 30);

					// fill/stroke
					if (locked && hoverIndex == -1 && (scratchLine.ptSegDist(mousePoint) < 5 || arrowHead.contains(mousePoint))) {
						canvas.setPaint(highlightColor);
						hoverIndex = i;
					}
					canvas.fill(arrowHead);
					canvas.draw(scratchLine);

					canvas.setStroke(thinStroke);
				} else if (cur_elem.getType() == CellElement.LINE) { // straight line
					scratchLine.setLine(start.getX(), start.getY(), end.getX(), end.getY());

					// draw
					if (locked && hoverIndex == -1 && scratchLine.ptSegDist(mousePoint) < 5) {
						canvas.setPaint(highlightColor);
						hoverIndex = i;
					}
					canvas.draw(scratchLine);
				} else if (cur_elem.getType() == CellElement.DASHED_LINE) { // dashed line
					canvas.setStroke(dashedStroke);

					scratchLine.setLine(start.getX(), start.getY(), end.getX(), end.getY());

					// fill/stroke
					if (locked && hoverIndex == -1 && scratchLine.ptSegDist(mousePoint) < 5) {
						canvas.setPaint(highlightColor);
						hoverIndex = i;
					}
					canvas.draw(scratchLine);
					canvas.setStroke(thinStroke);

				} else if (cur_elem.getType() == CellElement.FILLED_CIRCLE) { // vertex
					// set rendering hints
					canvas.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

					Ellipse2D.Double vertex = new Ellipse2D.Double(start.getX() - 3, start.getY() - 3, 6, 6);

					// fill/stroke
					if (locked && hoverIndex == -1 && vertex.contains(mousePoint)) {
						canvas.setPaint(highlightColor);
						hoverIndex = i;
					}
					canvas.fill(vertex);
					canvas.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);

				} else if (cur_elem.getType() == CellElement.FILLED_RECTANGLE) { // square
					Rectangle2D.Double rectangle = new Rectangle2D.Double(start.getX() - 3, start.getY() - 3, 6, 6);

					// fill/stroke
					if (locked && hoverIndex == -1 && rectangle.contains(mousePoint)) {
						canvas.setPaint(highlightColor);
						hoverIndex = i;
					}
					canvas.fill(rectangle);
				} else if (cur_elem.getType() == CellElement.BIG_LINE) { // thick line
					canvas.setStroke(thickStroke);
					scratchLine.setLine(start.getX(), start.getY(), end.getX(), end.getY());

					if (locked && hoverIndex == -1 && scratchLine.ptSegDist(mousePoint) < 5) {
						canvas.setPaint(highlightColor);
						hoverIndex = i;
					}

					canvas.draw(scratchLine);
					canvas.setStroke(thinStroke);
				} else if (cur_elem.getType() == CellElement.BIG_LINE_ARROW) { // thick arrow
					canvas.setStroke(thickStroke);

					// The 5 px stroke needs the shaft stopped 6 px short and a head built with 70
					// so the head is wider.
					double[] stopArrow = arrowPoints(start.getX(), start.getY(), end.getX(), end.getY(), 6);
					scratchLine.setLine(start.getX(), start.getY(), stopArrow[0], stopArrow[1]);

					GeneralPath arrowHead = arrowPath(start.getX(), start.getY(), end.getX(), end.getY(), 70);

					if (locked && hoverIndex == -1 && (scratchLine.ptSegDist(mousePoint) < 5 || arrowHead.contains(mousePoint))) {
						canvas.setPaint(highlightColor);
						hoverIndex = i;
					}

					canvas.draw(scratchLine);
					canvas.fill(arrowHead);
					canvas.setStroke(thinStroke);
				} else if (cur_elem.getType() == CellElement.SHAPE) { // symbol
					// get the symbol path
					GeneralPath symbol = SymbolShapes.createSymbolPath(cur_elem.getShapeID(), start, canvas, cur_elem.getShapeAngle());
					// A shape ID that SymbolShapes cannot resolve is skipped.
					if (symbol == null) {
						continue;
					}

					// draw
					if (locked && hoverIndex == -1 && symbol.getBounds().contains(mousePoint)) {
						canvas.setPaint(highlightColor);
						hoverIndex = i;
					}
					
					SymbolShapes.drawSymbol(symbol, cur_elem.getShapeID(), canvas);
				}
			}
		}

		// paint the anchors, except when printing
		if ((parentCell != null && parentCell.isSelected() || showAnchors) && !printing && !hideAnchors) {
			for (int i = 0; i < anchors.size(); i++) {
				((AnchorHandle)anchors.get(i)).paint(canvas);
			}
		}
		
		// reset cursor
		if (hoverIndex >= 0) {
			// The hover result of this paint decides what mouseClicked deletes. The cursor returns
			// to default only when locked, so placement cursors survive.
			hoveredElement = (CellElement)elements.get(hoverIndex);
			setCursor(handCursor);
		} else {
			hoveredElement = null;
			if (locked) {
				setCursor(defaultCursor);
			}
		}
			
		canvas.dispose();
	}
	
	// returns the point where the line of an arrow stops, short of its tip
	private static double[] arrowPoints(double sx, double sy, double ex, double ey, double inset) {
		double dx = ex - sx, dy = ey - sy;
		// Direction is measured clockwise from screen-up. Example: start (0,0), end (0,10) gives
		// angle pi and the result (0, 7), 3 px before the tip.
		double angle = Math.atan2(dx, -dy);
		double endx = ex - (inset * Math.sin(angle));
		double endy = ey + (inset * Math.cos(angle));
		
		double[] end_arrow = {
			endx,
			endy
		};
		return end_arrow;
	}

	private void setActivePoint(int x, int y, int anchID) {
		activeElement.setxCoord(x);
		activeElement.setyCoord(y);
		activeElement.setAnchorID(anchID);
	}

	private void setActiveStart(int x, int y, int anchID) {
		activeElement.setxStart(x);
		activeElement.setyStart(y);
		activeElement.setStartAnchorID(anchID);
	}

	private void setActiveEnd(int x, int y, int anchID) {
		activeElement.setxEnd(x);
		activeElement.setyEnd(y);
		activeElement.setEndAnchorID(anchID);
	}
	
	/* Sets whether the cell is locked or not
	 * @param lock	true is locked; false, not
	 */
	public final void setLocked(boolean lock) {
		// Locking in either direction cancels any placement and drops the unfinished element.
		locked = lock;
		awaitingEnd = false;
		awaitingStart = false;
		awaitingPoint = false;
		placing = false;
		elements.removeElement(activeElement);
		activeElement = null;
	}
	
	/**Returns whether the object is locked or not
	 * @return	true if locked; false, not
	 */
	public final boolean isLocked() {
		return locked;
	}
	
	/**Indicates that an element is to be created with a given type.
	 * @param type	CellElement type
	 */
	public final void beginElement(int type) {
		// Shape ID -1 means type 9 cannot be started this way; it throws.
		beginElementOfType(type, -1, 0);
	}

	
	/**Indicates that an element is to be created with a given type, shape, and angle.
	 * @param type		CellElement type
	 * @param shapeID	Shape type
	 * @param shapeAngle	Shape angle
	 */
	public final void beginElementOfType(int type, int shapeID, double shapeAngle) throws InvalidParameterException {
		// do nothing if locked
		if (locked) {
			return;
		}

		awaitingEnd = false;
		awaitingStart = false;
		awaitingPoint = false;
		placing = false;
		elements.removeElement(activeElement);
		activeElement = null;

		CellElement element = new CellElement();
		
		// handle alternatives
		if (type == CellElement.ARROW) {
			element.setType(CellElement.ARROW);
			activeElement = element;
			awaitingStart = true;
		} else if (type == CellElement.DASHED_ARROW) {
			element.setType(CellElement.DASHED_ARROW);
			activeElement = element;
			awaitingStart = true;
		} else if (type == CellElement.LINE) {
			element.setType(CellElement.LINE);
			activeElement = element;
			awaitingStart = true;
		} else if (type == CellElement.DASHED_LINE) {
			element.setType(CellElement.DASHED_LINE);
			activeElement = element;
			awaitingStart = true;
		} else if (type == CellElement.FILLED_CIRCLE) {
			element.setType(CellElement.FILLED_CIRCLE);
			activeElement = element;
			awaitingPoint = true;
			placing = true;
		} else if (type == CellElement.FILLED_RECTANGLE) {
			element.setType(CellElement.FILLED_RECTANGLE);
			activeElement = element;
			awaitingPoint = true;
			placing = true;
		} else if (type == CellElement.BIG_LINE) {
			element.setType(CellElement.BIG_LINE);
			activeElement = element;
			awaitingStart = true;
		} else if (type == CellElement.BIG_LINE_ARROW) {
			element.setType(CellElement.BIG_LINE_ARROW);
			activeElement = element;
			awaitingStart = true;
		} else if (type == CellElement.SHAPE && shapeID > 0) {
			element.setType(CellElement.SHAPE);
			element.setShapeID(shapeID);
			element.setShapeAngle(shapeAngle);
			
			activeElement = element;
			awaitingPoint = true;
			placing = true;
		} else {
			throw new InvalidParameterException("Not a valid element type: " + type + ".");
		}
	}

	/**
	 * parentCell must be set, since reset() notifies it of the change.
	 */
	private void addElement(CellElement element) {
		elements.add(element);
		
		// we've updated the object
		parentCell.reset();
	}


	/**
	 * Builds a head with its tip at the origin pointing along +y, then rotates it by the line
	 * angle minus 90 degrees and moves it to the end point, so it points away from the start.
	 */
	private static GeneralPath arrowPath(double sx, double sy, double ex, double ey, double angle) {
		double arrowLength = 8;
		// Base width = 8 / cos(angle / 2): 30 gives about 8.28 px, 70 about 9.77 px.
		float arrowWidth = (float) (arrowLength / Math.cos(Math.toRadians(angle / 2)));

		GeneralPath path = new GeneralPath(GeneralPath.WIND_EVEN_ODD, 4);
		path.moveTo(-arrowWidth / 2, -arrowLength);
		path.lineTo(0, 0);
		path.lineTo(arrowWidth / 2, -arrowLength);
		path.closePath();

		// move the arrow to the end point and rotate it along the line
		double dx = ex - sx, dy = ey - sy;
		double rotation = Math.atan2(dy, dx) - Math.PI / 2;

		AffineTransform rotate = AffineTransform.getTranslateInstance(ex, ey);
		rotate.rotate(rotation);
		path.transform(rotate);

		return path;
	}
}
