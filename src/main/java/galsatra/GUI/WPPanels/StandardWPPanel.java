/*
 * Builds one waypoint row from three parts laid out left to right: a column with the total and sub
 * distance fields, a middle area holding either a scaled icon or a draw cell, and a description
 * pane with optional GPS coordinate fields below it. A permanent focus gain on any child selects
 * the panel, which swaps in a red border, and unselecting unlocks the draw cell. Editing the total
 * shifts the sub distance by the same amount and then refreshes the parent cell from
 * getParentRBCell. Description edits reset that cell, while PanelHeightFilter grows the panel
 * height to fit the text. Outside listeners learn of distance, icon and coordinate changes through
 * addUpdateListener.
 */
package galsatra.GUI.WPPanels;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.StyledDocument;

import galsatra.core.AppLogger;
import galsatra.core.ImageUtils;
import galsatra.pub.BasicDrawCell;
import galsatra.pub.WPPanel;

/**
 * The panel is the mouse and focus listener for its own children, so one set of handlers drives
 * selection for every child registered in initLayout.
 */
public class StandardWPPanel extends WPPanel implements MouseListener, FocusListener {

	// front end constants, static fields
	protected static Font smallFont = new Font("Lucida Sans", Font.PLAIN, 8),
			defaultTextFont = new Font("Lucida Sans", Font.BOLD, 12),
			defaultSubDistanceFont = new Font("Lucida Sans", Font.BOLD, 20),
			defaultTotalDistanceFont = new Font("Lucida Sans", Font.BOLD, 20);

	/**
	 * These static defaults are shared by every panel; the setters fall back to them when given
	 * null, and the getDefault methods return them.
	 */
	protected static Color textColor = Color.black,
			defaultSubDistanceFieldBackground = Color.LIGHT_GRAY,
			defaultTotalDistanceFieldBackground = Color.WHITE;

	// static class field comp, will get applied to all panels
	private static Color background = Color.white, borderColor = Color.black;

	// instance fields

	private Font textFont = defaultTextFont,
			subDistanceFont = defaultSubDistanceFont,
			totalDistanceFont = defaultTotalDistanceFont;

	/**
	 * Per-panel backgrounds hold the last value applied, so the getters report the default again
	 * after a setter received null.
	 */
	private Color subDistanceFieldBackground = defaultSubDistanceFieldBackground,
			totalDistanceFieldBackground = defaultTotalDistanceFieldBackground;

	// Components
	// set by the parent cell (setDrawCell), or created through it on first use (setCellElements)
	private ShapeDrawCell drawCell;

	/**
	 * distancePanel stacks totalDistancePanel above subDistanceContainer, which wraps
	 * subDistancePanel; imagePanel and descriptionPanel make up the middle and right parts of the
	 * row.
	 */
	private JPanel totalDistancePanel = new JPanel(), // contains top of main
														// Panel
			distancePanel = new JPanel(), totalLabelPanel = new JPanel(), subDistancePanel = new JPanel(),
			subDistanceContainer = new JPanel(), imagePanel = new JPanel(), descriptionPanel = new JPanel();

	/**
	 * Both coordinate fields sit inside gpsPanel, which stays hidden until
	 * setGPSCoordinatesVisible(true) is called.
	 */
	private CoordinateField xCoordField = new CoordinateField(), yCoordField = new CoordinateField();

	private JPanel gpsPanel = new JPanel();

	private JTextPane descriptionPane = new JTextPane();

	private JLabel totalLabel = new JLabel(), idLabel = new JLabel(), subLabel = new JLabel(),
			imageLabel = new JLabel();

	/**
	 * The two fields are linked: after a total edit, adjustSubDistance moves the sub value by the
	 * same difference.
	 */
	private DistanceField totalDistanceField = new DistanceField(), subDistanceField = new DistanceField();

	// layouts
	private FlowLayout imageLayout = new FlowLayout(FlowLayout.CENTER, 0, 6);

	/**
	 * Each BoxLayout is bound to one target container when it is built, so both are created in
	 * initLayout once this panel and distancePanel exist.
	 */
	private BoxLayout mainLayout, distanceLayout;

	private BorderLayout totalDistanceLayout = new BorderLayout(),
			subDistanceLayout = new BorderLayout(), descriptionLayout = new BorderLayout(),
			subDistanceContainerLayout = new BorderLayout(0, 0);

	private GridLayout totalLabelLayout = new GridLayout(1, 2), gpsLayout = new GridLayout(2, 1);

	// borders
	private Border unselectedBorder, selectedBorder, fullBorder,
			labelBorder = BorderFactory.createEmptyBorder(2, 2, 0, 2), totalDistanceBorder, imageBorder;

	/**
	 * Holds -1 until setID assigns a number; setID compares against it to skip repeat updates.
	 */
	private int wpNumber = -1;

	/**
	 * Mirrors which border setSelected last applied, so repeated calls with the same state return
	 * before touching the border.
	 */
	private boolean selectedState = false;

	/******* Constructor *********/

	public StandardWPPanel() {
		// The constructor does not throw; any failure is logged, and the panel keeps whatever
		// parts initLayout finished before the exception.
		try {
			initLayout();
		} catch (Exception e) {
			AppLogger.logError("Error initializing Standard WPPanel", e);
		}
	}

	/**************************************************************************************************************************************************************
	 * Initializing components
	 *******************************************************************************************************************************/
	/**
	 * Initializes GUI and sets layouts
	 * 
	 * @throws Exception
	 */
	private void initLayout() throws Exception {

		// init layouts
		mainLayout = new BoxLayout(this, BoxLayout.X_AXIS);
		distanceLayout = new BoxLayout(distancePanel, BoxLayout.Y_AXIS);

		// init Borders
		selectedBorder = BorderFactory.createMatteBorder(2, 2, 2, 2, Color.red);
		// The unselected border leaves out the top edge (width 0), while fullBorder draws all four
		// sides at width 1.
		unselectedBorder = BorderFactory.createMatteBorder(0, 1, 1, 1, borderColor);
		fullBorder = BorderFactory.createMatteBorder(1, 1, 1, 1, borderColor);
		totalDistanceBorder = BorderFactory.createMatteBorder(0, 0, 1, 0, borderColor);
		imageBorder = BorderFactory.createMatteBorder(0, 1, 0, 1, borderColor);

		// set level 0 layout ( main layout )
		this.setLayout(mainLayout);
		this.setBackground(background);
		this.setBorder(unselectedBorder);

		// The starting width of 366 matches getDefaultWPwidth; the height of 80 can later grow
		// through PanelHeightFilter and paintComponent.
		this.setWPheight(80);
		this.setWPwidth(366);

		// init total distance label
		totalLabel.setOpaque(false);
		totalLabel.setFont(smallFont);
		totalLabel.setForeground(textColor);
		totalLabel.setText(" ");
		totalLabel.setBorder(labelBorder);
		totalLabel.setHorizontalAlignment(SwingConstants.LEFT);
		totalLabel.setHorizontalTextPosition(SwingConstants.LEFT);

		// init sub distance label
		subLabel.setOpaque(false);
		subLabel.setFont(smallFont);
		subLabel.setForeground(textColor);
		subLabel.setText(" ");
		subLabel.setBorder(labelBorder);
		subLabel.setHorizontalTextPosition(SwingConstants.LEFT);
		subLabel.setHorizontalAlignment(SwingConstants.LEFT);

		// init id label
		idLabel.setOpaque(false);
		idLabel.setFont(smallFont);
		idLabel.setForeground(textColor);
		idLabel.setText("0");
		idLabel.setBorder(labelBorder);
		idLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		idLabel.setHorizontalTextPosition(SwingConstants.RIGHT);

		// init image label
		Dimension imageLabelSize = new Dimension(68, 68);
		// Fixing the label at 68 by 68 matches the size setImageIcon scales icons to, so the image
		// area does not change size between icons.
		imageLabel.setMaximumSize(imageLabelSize);
		imageLabel.setMinimumSize(imageLabelSize);
		imageLabel.setPreferredSize(imageLabelSize);
		imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		imageLabel.setHorizontalTextPosition(SwingConstants.CENTER);

		// init sub distance field
		subDistanceField.setFont(subDistanceFont);
		subDistanceField.setBorder(BorderFactory.createEmptyBorder());
		subDistanceField.setOpaque(false);
		// The sub field also has the panel itself as a focus listener, so a focus gain reaches
		// setSelected(true) twice; selectedState makes the second call return early.
		subDistanceField.addFocusListener(new FocusAdapter() {

			public final void focusGained(FocusEvent evt) {
				onSubFocusGained(evt);
			}

			public final void focusLost(FocusEvent evt) {
				onSubFocusLost(evt);
			}
		});

		// init total distance field
		totalDistanceField.setFont(totalDistanceFont);
		totalDistanceField.setBorder(BorderFactory.createEmptyBorder());
		totalDistanceField.setOpaque(false);
		totalDistanceField.addFocusListener(new FocusAdapter() {

			public final void focusGained(FocusEvent evt) {
				onTotalFocusGained(evt);
			}

			// Unlike the sub field handler, this one runs on temporary focus loss as well as
			// permanent loss.
			public final void focusLost(FocusEvent evt) {
				adjustSubDistance();
			}

		});

		// init description text pane
		descriptionPane.setFont(defaultTextFont);
		descriptionPane.setBackground(background);
		descriptionPane.setForeground(textColor);
		descriptionPane.setCaretColor(textColor);
		descriptionPane.setOpaque(false);

		// replace Tab
		descriptionPane.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
				this.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
		descriptionPane.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
				this.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));

		// add document listener for auto height adjustment
		StyledDocument styledDoc = descriptionPane.getStyledDocument();

		// The height filter and the change listener are installed only when the pane's document is
		// an AbstractDocument; without one, the text neither resizes the panel nor notifies the
		// parent.
		if (styledDoc instanceof AbstractDocument) {
			AbstractDocument doc = (AbstractDocument) styledDoc;
			// install filter
			doc.setDocumentFilter(new PanelHeightFilter(descriptionPane, this));
			doc.addDocumentListener(new DocumentListener() {

				// Attribute-only changes leave the text unchanged, so they do not reset the parent
				// cell.
				public final void changedUpdate(DocumentEvent e) {
				}

				public final void removeUpdate(DocumentEvent e) {
					notifyDescriptionChanged();
				}

				public final void insertUpdate(DocumentEvent e) {
					notifyDescriptionChanged();
				}

			});

		}

		/********* Container ************/

		// build Sub Distance container
		subDistanceContainer.setLayout(subDistanceContainerLayout);
		// The sub panel sits at NORTH, so the container's background fills whatever height the
		// column gains below it.
		subDistanceContainer.add(subDistancePanel, BorderLayout.NORTH);
		subDistanceContainer.setBackground(subDistanceFieldBackground);

		// build Total Distance Panel
		totalDistancePanel.setBorder(totalDistanceBorder);
		totalDistancePanel.setLayout(totalDistanceLayout);
		totalDistancePanel.setBackground(totalDistanceFieldBackground);
		// Two fixed 39-pixel blocks (total and sub) add up to 78, which fits inside the 80-pixel
		// minimum height of distancePanel.
		totalDistancePanel.setPreferredSize(new Dimension(88, 39));
		totalDistancePanel.setMaximumSize(new Dimension(88, 39));

		// add distance field
		totalDistancePanel.add(totalDistanceField, BorderLayout.CENTER);

		totalLabelPanel.setOpaque(false);
		totalLabelPanel.setLayout(totalLabelLayout);
		totalLabelPanel.add(totalLabel);
		totalLabelPanel.add(idLabel);

		totalDistancePanel.add(totalLabelPanel, BorderLayout.NORTH);

		// distance panel
		distancePanel.setOpaque(false);
		distancePanel.setLayout(distanceLayout);
		distancePanel.setPreferredSize(new Dimension(88, 80));
		// The unbounded maximum height lets the distance column stretch with the panel when the
		// description grows it.
		distancePanel.setMaximumSize(new Dimension(88, Integer.MAX_VALUE));
		distancePanel.setMinimumSize(new Dimension(88, 80));
		distancePanel.add(totalDistancePanel);
		distancePanel.add(subDistanceContainer);

		/********************** Image Panel ******************/
		imagePanel.setLayout(imageLayout);
		imagePanel.setOpaque(false);
		imagePanel.setBorder(imageBorder);
		imagePanel.add(imageLabel, null);
		imagePanel.setMaximumSize(new Dimension(84, Integer.MAX_VALUE));
		imagePanel.setPreferredSize(new Dimension(84, 78));
		imagePanel.setMinimumSize(new Dimension(84, 75));

		/******************* Description Panel ******************/
		descriptionPanel.setLayout(descriptionLayout);
		descriptionPanel.setOpaque(false);
		descriptionPanel.add(descriptionPane, BorderLayout.CENTER);
		// GPS coordinates sit under the description text, so showing them makes the right part of
		// the row taller.
		descriptionPanel.add(gpsPanel, BorderLayout.SOUTH);

		subDistancePanel.setLayout(subDistanceLayout);
		subDistancePanel.setPreferredSize(new Dimension(88, 39));
		subDistancePanel.setMaximumSize(new Dimension(88, 39));
		subDistancePanel.setOpaque(false);
		// add components
		subDistancePanel.add(subLabel, BorderLayout.NORTH);
		subDistancePanel.add(subDistanceField, BorderLayout.CENTER);

		// build GPS panel
		gpsPanel.setLayout(gpsLayout);
		gpsPanel.add(xCoordField);
		gpsPanel.add(yCoordField);

		// invisible by default
		gpsPanel.setOpaque(false);
		gpsPanel.setVisible(false);

		

		/**************** Add Listener *****************/

		totalLabel.addMouseListener(this);
		totalLabel.addFocusListener(this);
		subLabel.addMouseListener(this);
		subLabel.addFocusListener(this);
		idLabel.addMouseListener(this);
		idLabel.addFocusListener(this);
		imageLabel.addMouseListener(this);
		imageLabel.addFocusListener(this);
		imagePanel.addFocusListener(this);
		imagePanel.addMouseListener(this);
		subDistanceField.addFocusListener(this);
		subDistanceField.addMouseListener(this);
		totalDistanceField.addFocusListener(this);
		totalDistanceField.addMouseListener(this);
		descriptionPane.addFocusListener(this);
		descriptionPane.addMouseListener(this);
		
				
		// lowest level components
		this.add(distancePanel);
		this.add(imagePanel);
		this.add(descriptionPanel);

	}

	/***********************************************************************************************************************************
	 * Getters and Setters for elements on the waypoint
	 *****************************************************************************************************************************************************/

	@Override
	public void setSubText(String text) {
		subLabel.setText(text);

	}

	@Override
	public void setTotalText(String text) {
		totalLabel.setText(text);

	}

	@Override
	public final void removeImage() {
		// Besides clearing the icon, this sets the image ID to -1 and takes out any draw cell
		// together with its listeners, so the old cell can no longer select this panel.
		this.setImageID(-1);
		this.imageLabel.setIcon(null);
		// take a draw cell out, as setDrawCell does with the old one
		if (this.drawCell != null) {
			this.imagePanel.remove(this.drawCell);
			this.drawCell.removeFocusListener(this);
			this.drawCell.removeMouseListener(this);
		}
		this.drawCell = null;
		// reset image label
		this.imagePanel.add(this.imageLabel);
		this.imageLabel.setVisible(true);
		this.revalidate();

	}

	/**
	 * Added draw cell Components and removes image
	 * 
	 * @param dCell
	 *            Component
	 */
	@Override
	public final void setDrawCell(BasicDrawCell dCell) {

		// clear old draw cell and remove it
		if (this.drawCell != null) {
			// The old cell loses this panel's listeners before it is replaced, so clicks on it no
			// longer select this panel.
			this.imagePanel.remove(this.drawCell);
			this.drawCell.removeFocusListener(this);
			this.drawCell.removeMouseListener(this);
			this.drawCell = null;
		}

		// dCell must be a non-null ShapeDrawCell; any other type fails the cast, and null fails at
		// the next call.
		this.drawCell = (ShapeDrawCell)dCell;
		// listen to the draw cell
		this.drawCell.addFocusListener(this);
		this.drawCell.addMouseListener(this);

		// remove imageLabel
		this.imagePanel.remove(this.imageLabel);
		// add draw cell
		this.imagePanel.add(this.drawCell);
		// no image
		this.imageLabel.setIcon(null);
		this.revalidate();

	}

	@Override
	public final BasicDrawCell getDrawCell() {

		return this.drawCell;
	}

	@Override
	public final void setCellElements(Vector cellElements) {

		// if empty leave draw cell alone
		if (cellElements != null) {
			// if draw cell doesn't exist set instance varibale
			if (this.drawCell == null) {
				// get a new draw cell from the parent cell

				this.setDrawCell(this.getParentRBCell().getDrawCell());
			}

			this.drawCell.setCellElements(cellElements);
		}
		
	}

	@Override
	public final void setFullBorder(boolean full) {

		if (full) {
			setBorder(fullBorder);
			// In full mode the total panel also gains a top edge, matching the top edge that
			// fullBorder adds to the panel.
			totalDistancePanel.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, borderColor));
		} else {

			setBorder(unselectedBorder);
			totalDistancePanel.setBorder(totalDistanceBorder);
		}

	}

	@Override
	public final boolean isFullBorder() {
		// While the panel is selected, its border is selectedBorder, so this reports false even
		// when full-border mode was set.
		return fullBorder.equals(getBorder());
	}

	@Override
	public final ImageIcon getImageIcon() {
		// Returns null when no icon is set, for example after removeImage or while a draw cell is
		// shown.
		return (ImageIcon) imageLabel.getIcon();
	}

	/**
	 * Sets image label to given icon, if icon is null returns with no effect.
	 */
	@Override
	public final void setImageIcon(ImageIcon icon) {

		// A null icon has no effect; a non-null icon replaces any draw cell, puts the label back
		// and is scaled to the label's 68 by 68 size.
		if (icon != null) {
			// remove drawCell if there
			if (drawCell != null) {
				imagePanel.remove(drawCell);
				drawCell = null;
			}
			// add image label
			imagePanel.add(imageLabel);
			// scale
			imageLabel.setIcon(ImageUtils.scaleIcon(icon, 68.0, 68.0));

			updateUI();
		}

	}

	@Override
	public final int getID() {
		return wpNumber;
	}

	@Override
	public final void setID(int id) {

		// Setting the same ID twice does nothing the second time; a new ID updates the number and
		// the idLabel text together.
		if (wpNumber != id) {

			wpNumber = id;
			idLabel.setText(Integer.toString(id));
			idLabel.updateUI();
		}

	}

	@Override
	public final double getSubDistance() {
		return subDistanceField.getDistance();
	}

	@Override
	public final void setSubDistance(double dist) {
		// DistanceField.setDistance ignores negative values, so passing -2.5 leaves the previous
		// sub distance in place.
		subDistanceField.setDistance(dist);
	}

	@Override
	public final double getTotalDistance() {
		return totalDistanceField.getDistance();
	}

	/**
	 * Gets Description for Waypoint.
	 * 
	 * @return actual content of description pane.
	 */
	@Override
	public final String getText() {
		return descriptionPane.getText();
	}

	/**
	 * Sets description for waypoint with given string.
	 * 
	 * @param des
	 *            description to be set in description pane
	 */
	@Override
	public final void setText(String des) {
		// Replacing the text fires document events, so PanelHeightFilter adjusts the height and
		// the listener resets the parent cell.
		descriptionPane.setText(des);
	}

	@Override
	public final JTextPane getDescriptionPane() {
		return descriptionPane;
	}

	@Override
	public final void setTotalDistance(double dist) {
		totalDistanceField.setDistance(dist);
	}

	@Override
	public final void setSelected(boolean selected) {

		// The superclass is always told the new state, even when the border update below is
		// skipped because the state did not change.
		super.setSelected(selected);

		// If apply selected border
		if (selected == true) {
			// if already set do nothing
			if (selectedState == true)
				return;

			selectedState = true;
			setBorder(selectedBorder);
		} else {
			// if not selected
			// if already set do nothing
			if (selectedState == false)
				return;

			selectedState = false;
			setBorder(unselectedBorder);

			// unlock drawing tool
			if (drawCell != null) {
				// Only the change to unselected unlocks the draw cell; selecting never locks it
				// here.
				drawCell.setLocked(false);
			}
		}

		repaint();

	}

	/**
	 * As with the other font and background setters below, null restores the static default and
	 * records it in the instance field.
	 */
	@Override
	public void setTextFont(Font f) {
		if (f != null) {
			textFont = f;
			descriptionPane.setFont(f);
		} else {
			textFont = defaultTextFont;
			descriptionPane.setFont(defaultTextFont);
		}
	}

	@Override
	public Font getDefaultTextFont() {
		return defaultTextFont;
	}

	@Override
	public Font getDefaultSubDistanceFont() {

		return defaultSubDistanceFont;
	}

	@Override
	public Font getDefaultTotalDistanceFont() {
		return defaultTotalDistanceFont;
	}

	@Override
	public void setSubDistanceFieldBackground(Color c) {
		if (c != null) {
			subDistanceFieldBackground = c;
			subDistanceContainer.setBackground(c);
		} else {
			subDistanceFieldBackground = defaultSubDistanceFieldBackground;
			subDistanceContainer.setBackground(defaultSubDistanceFieldBackground);
		}
	}

	@Override
	public Color getSubDistanceFieldBackground() {
		return subDistanceFieldBackground;
	}

	@Override
	public void setTotalDistanceFieldBackground(Color c) {
		if (c != null) {
			totalDistanceFieldBackground = c;
			totalDistancePanel.setBackground(c);
		} else {
			totalDistanceFieldBackground = defaultTotalDistanceFieldBackground;
			totalDistancePanel.setBackground(defaultTotalDistanceFieldBackground);
		}
	}

	@Override
	public Color getTotalDistanceFieldBackground() {
		return totalDistanceFieldBackground;
	}

	@Override
	public Font getSubDistanceFont() {
		return subDistanceFont;
	}

	@Override
	public void setSubDistanceFont(Font f) {
		if (f != null) {
			subDistanceFont = f;
			subDistanceField.setFont(f);
		} else {
			subDistanceFont = defaultSubDistanceFont;
			subDistanceField.setFont(defaultSubDistanceFont);
		}
	}

	@Override
	public Font getTotalDistanceFont() {
		return totalDistanceFont;
	}

	@Override
	public void setTotalDistanceFont(Font f) {
		if (f != null) {
			totalDistanceFont = f;
			totalDistanceField.setFont(f);
		} else {
			totalDistanceFont = defaultTotalDistanceFont;
			totalDistanceField.setFont(defaultTotalDistanceFont);
		}

	}

	/**********************************************************************************************************************************************************
	 * Private methods for front end panel GUI
	 ******************************************************************************************************************************/

	@Override
	public Font getTextFont() {

		return textFont;
	}

	private void onTotalFocusGained(FocusEvent evt) {

		if (!evt.isTemporary())
			setSelected(true);

	}

	// adjust sub field according to change in total
	private void adjustSubDistance() {

		// lastValue was taken when the total field last gained permanent focus; for example, last
		// 10 and total 15 give a difference of 5, so a sub of 3 becomes 8.
		double last = totalDistanceField.getLastValue();
		double total = totalDistanceField.getDistance();
		// calculate difference
		double diff = total - last;
		// adjust sub value
		double sub = subDistanceField.getDistance();
		// A drop in the total can push sub below zero, for example 10 to 4 with a sub of 3 gives
		// -3; setDistance then ignores it, so the sub stays at 3.
		sub = sub + diff;
		// set value for sub field
		subDistanceField.setDistance(sub);

		// notify parent cell
		this.getParentRBCell().refresh();

	}

	private void onSubFocusGained(FocusEvent evt) {
		if (!evt.isTemporary())
			setSelected(true);
	}

	/**
	 * Temporary focus loss, such as switching windows, does not refresh the parent cell.
	 */
	private void onSubFocusLost(FocusEvent evt) {

		if (!evt.isTemporary())
			this.getParentRBCell().refresh();

	}

	protected void paintComponent(Graphics g) {

		// The height only grows to fit the text here and never shrinks; a stored height of 80 with
		// text needing 95 becomes 95, but text needing 60 leaves it at 80.
		int textHeight = descriptionPane.getPreferredScrollableViewportSize().height;

		if (this.getWPheight() < textHeight)
			this.setWPheight(textHeight);

		super.paintComponent(g);
	}

	/**
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public void mouseClicked(MouseEvent evt) {
		/* Empty Implementation */
	}

	/**
	 * Sets focus to components on mousePressed.
	 */
	public void mousePressed(MouseEvent evt) {
		((JComponent) evt.getSource()).requestFocus();
		
		// Platforms differ on whether the popup trigger comes with the press or the release, so
		// mouseReleased makes the same check for the description pane.
		if(evt.getComponent().equals(descriptionPane) && evt.isPopupTrigger())
			evt.getComponent().requestFocus();			
	}
	
	public void mouseReleased(MouseEvent evt){
		
		if(evt.getComponent().equals(descriptionPane) && evt.isPopupTrigger())
			evt.getComponent().requestFocus();		
	}

	/**
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public void mouseEntered(MouseEvent evt) {
		/* Empty Implementation */

	}

	/**
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public void mouseExited(MouseEvent evt) {
		/* Empty Implementation */
	}

	/******
	 * Focus Listening Methods
	 * 
	 * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
	 ******/

	@Override
	public void focusGained(FocusEvent evt) {
		// on a permanent focus change select this panel

		if (!evt.isTemporary())
			this.setSelected(true);

	}

	/**
	 * Losing focus leaves the panel selected; it stays selected until setSelected(false) is
	 * called.
	 */
	public void focusLost(FocusEvent evt) {
		/* Empty Implementation */
	}

	/**
	 * The same listener is attached to five sources; removeUpdateListener must detach it from
	 * exactly the same set. Description changes reach the parent through reset()
	 * instead.
	 */
	@Override
	public void addUpdateListener(PropertyChangeListener pcl) {
		// Formatted fields fire "value" when their value changes and labels fire "icon" when the
		// icon changes, so distance, image and coordinate edits reach pcl without polling.
		subDistanceField.addPropertyChangeListener("value", pcl);
		totalDistanceField.addPropertyChangeListener("value", pcl);
		imageLabel.addPropertyChangeListener("icon", pcl);
		xCoordField.addPropertyChangeListener("value", pcl);
		yCoordField.addPropertyChangeListener("value", pcl);
	}

	@Override
	public void removeUpdateListener(PropertyChangeListener pcl) {
		// This must remove the listener from the same five sources and properties that
		// addUpdateListener registered, or pcl keeps receiving events.
		subDistanceField.removePropertyChangeListener("value", pcl);
		totalDistanceField.removePropertyChangeListener("value", pcl);
		imageLabel.removePropertyChangeListener("icon", pcl);
		xCoordField.removePropertyChangeListener("value", pcl);
		yCoordField.removePropertyChangeListener("value", pcl);

	}

	@Override
	public String getPanelName() {
		return "Standard WP";
	}

	@Override
	public String getPanelClassName() {
		// Returns the full runtime class name, which for a subclass is the subclass's name rather
		// than this one.
		return this.getClass().getName();
	}

	@Override
	public int getDefaultWPwidth() {
		// This matches the width that initLayout sets when the panel is built.
		return 366;
	}

	@Override
	public int getMinimumWPwidth() {
		return 212;
	}

	@Override
	public int getDefaultWPheight() {
		return 0;
	}

	@Override
	public Color getDefaultSubDistanceFieldBackground() {
		return defaultSubDistanceFieldBackground;
	}

	@Override
	public Color getDefaultTotalDistanceFieldBackground() {

		return defaultTotalDistanceFieldBackground;
	}

	@Override
	public void updateGPSFormat() {

		// Re-renders both coordinate fields after the coordinate format changes, so their text
		// matches the current format.
		xCoordField.applyText();
		yCoordField.applyText();

	}

	@Override
	public void setCoordFormat(int coordFormat) {
		// The call is static, so the format is not stored per panel and every CoordinateField
		// shares it.
		CoordinateField.setCoordinateSystem(coordFormat);
	}
	
	@Override
	public int getCoordFormat(){
		return CoordinateField.getCoordinateSystem();
	}

	@Override
	public final String getXCoord() {

		return xCoordField.formatValue();
	}

	@Override
	public final void setXCoord(String x) {
		xCoordField.setFormattedValue(x);
	}

	@Override
	public final String getYCoord() {

		return yCoordField.formatValue();
	}

	@Override
	public final void setYCoord(String y) {
		yCoordField.setFormattedValue(y);

	}

	@Override
	public final void setGPSCoordinatesLocked(boolean locked) {
		// Locked coordinates become neither editable nor focusable, so Tab skips over them as well
		// as rejecting typing.
		xCoordField.setEditable(!locked);
		yCoordField.setEditable(!locked);

		// adjust focusability
		xCoordField.setFocusable(!locked);
		yCoordField.setFocusable(!locked);
	}

	@Override
	public final void setGPSCoordinatesVisible(boolean visible) {
		gpsPanel.setVisible(visible);
		this.repaint();

	}

	@Override
	public final boolean isGPSCoordinatesVisible() {
		return gpsPanel.isVisible();
	}

	@Override
	public final boolean isGPSCoordinatesLocked() {
		// The lock state is read from the x field alone; setGPSCoordinatesLocked keeps both fields
		// in step.
		return !xCoordField.isEditable();

	}

	/**
	 * This runs on every insert and remove, so each typed character triggers its own reset of the
	 * parent cell.
	 */
	private final void notifyDescriptionChanged() {

		// Notify parent of description change
		this.getParentRBCell().reset();

	}

}
