package galsatra.GUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import galsatra.GUI.WPPanels.StandardWPPanel;
import galsatra.core.AppLogger;
import galsatra.pub.BasicDrawCell;
import galsatra.pub.BasicRBCell;
import galsatra.pub.WPPanel;

/** This class contains the methods and other information
 * associated with one road book cell.
 */
public final class RBCell extends JPanel implements FocusListener, BasicRBCell,
		MouseListener, PropertyChangeListener {

	/**
	 * Shared by every cell. Each cell's initComponents reassigns defaultColor from its own toggle
	 * button's background.
	 */
	private static Color blueColor = Color.blue, redColor = Color.red,
			defaultColor;

	/**
	 * isHighlighted reports this flag, and the toggle button turns red while it is true.
	 */
	private boolean checked = false; // If checked, the toggle button is pressed
	private boolean resChecked = false; // State of the res checkbox
	private boolean altChecked = false; // draw cell with hatch

	private boolean selected = false;

	/**
	 * Stays null when the cell is built without a parent document. refresh, reset, onResChanged
	 * and the popup menu all use it, so they need a parent.
	 */
	private RBInternalFrame owner;

	private JToggleButton toggleButton = new JToggleButton(); // The toggle
	// button
	private WPPanel wpPanel;
	private LabelPanel checkPanel = new LabelPanel(null, null); // Panel to
	// contain
	// the data
	// entry boxes
	private JCheckBox resCheckBox = new JCheckBox(); // Checkbox for the res
														// state
	private JCheckBox altCheckBox = new JCheckBox(); // Checkbox for whether cell
														// is hatched
	private BorderLayout borderLayout = new BorderLayout(0, 0);

	/**
	 * Constructs a road book cell.
	 *
	 * @param parentDoc
	 *            - the parent document
	 * @param wpPanelClass
	 *            - the class of wpPanel that will be used in this RBCell.
	 */
	public RBCell(RbPanel parentDoc, Class wpPanelClass) {
		super();
		if (parentDoc != null) {
			try {
				owner = parentDoc.getEditor();
				// The panel has to exist before initComponents, which places wpPanel in the layout
				// and calls createDrawCell on it.
				if (wpPanelClass == null)
					setPanelClass(StandardWPPanel.class);
				else
					setPanelClass(wpPanelClass);
				initComponents();
				// The owner's selection object listens for both property names. A cell built
				// without a parent registers no listeners, so its selection and check changes
				// reach nobody.
				this.addPropertyChangeListener("RBCellSelected",
						owner.getSelection());
				this.addPropertyChangeListener("RBCellChecked",
						owner.getSelection());
				this.addFocusListener(this);
			} catch (Exception e) {
				AppLogger.logError("Error initializing RBCell", e);
			}
		} else {
			if (wpPanelClass == null)
				setPanelClass(StandardWPPanel.class);
			else
				setPanelClass(wpPanelClass);
			// Without a parent document, any exception from initComponents is dropped without
			// logging.
			try {
				initComponents();
			} catch (Exception e) {}
		}
	}

	/**
	 * Initializes the main elements.
	 */
	private void initComponents() throws Exception {
		// Initialize the default color
		defaultColor = toggleButton.getBackground();

		this.setAlignmentX(0.0f);

		this.setOpaque(false);

		this.setLayout(borderLayout);

		// Fixed 15 px width. This is the 15 in every cell width sum.
		toggleButton.setMinimumSize(new Dimension(15, Integer.MAX_VALUE));
		toggleButton.setPreferredSize(new Dimension(15, Integer.MAX_VALUE));
		toggleButton.setMaximumSize(new Dimension(15, Integer.MAX_VALUE));
		toggleButton.setMargin(new Insets(0, 0, 0, 0));

		toggleButton.addFocusListener(this);
		toggleButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				toggleChecked();
			}
		});
		toggleButton.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseEntered(MouseEvent e) {
				highlight();
			}

			@Override
			public void mouseExited(MouseEvent e) {
				unhighlight();
			}
		});
		toggleButton.setToolTipText(Messages.getString("RBCell_1")); //$NON-NLS-1$

		// Fixed 45 px width. This is the 45 in every cell width sum.
		checkPanel.setMinimumSize(new Dimension(45, Integer.MAX_VALUE));
		checkPanel.setPreferredSize(new Dimension(45, Integer.MAX_VALUE));
		checkPanel.setMaximumSize(new Dimension(45, Integer.MAX_VALUE));

		resCheckBox.setMargin(new Insets(0, 0, 0, 0));
		resCheckBox.setBorderPainted(false);
		resCheckBox.setBorderPaintedFlat(true);
		resCheckBox.setToolTipText(Messages.getString("RBCell_2")); //$NON-NLS-1$
		resCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		resCheckBox.setText("Res."); //$NON-NLS-1$
		resCheckBox.setHorizontalTextPosition(SwingConstants.RIGHT);
		resCheckBox.setHorizontalAlignment(SwingConstants.LEFT);
		resCheckBox.addFocusListener(this);
		resCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				onResChanged();
			}
		});

		altCheckBox.setMargin(new Insets(0, 0, 0, 0));
		altCheckBox.setBorderPainted(false);
		altCheckBox.setBorderPaintedFlat(true);
		altCheckBox.setToolTipText(Messages.getString("RBCell_5")); //$NON-NLS-1$
		altCheckBox.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		altCheckBox.setText("Alt."); //$NON-NLS-1$
		altCheckBox.setHorizontalTextPosition(SwingConstants.RIGHT);
		altCheckBox.setHorizontalAlignment(SwingConstants.LEFT);
		altCheckBox.addFocusListener(this);
		altCheckBox.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				onAltChanged();
			}
		});

		this.add(toggleButton, BorderLayout.WEST);
		this.add(wpPanel, BorderLayout.CENTER);
		checkPanel.setOpaque(false);
		this.add(checkPanel, BorderLayout.EAST);
		checkPanel.addRow(null, resCheckBox);
		checkPanel.addRow(null, altCheckBox);

		// Installs a fresh draw cell on the panel created by setPanelClass.
		createDrawCell();
	}

	/**
	 * Handles focus gained events.
	 *
	 * @param focusEvent
	 *            - the event to handle
	 */
	@Override
	public final void focusGained(FocusEvent focusEvent) {
		// Temporary focus changes, such as a window losing focus, do not select the panel.
		if (focusEvent.getSource().equals(this)) {
			if (!focusEvent.isTemporary())
				getPanel().setSelected(true);
		} else if (focusEvent.getSource().equals(resCheckBox))
			handleResFocus(focusEvent);
		else if (focusEvent.getSource().equals(altCheckBox))
			handleAltFocus(focusEvent);
		else if (focusEvent.getSource().equals(toggleButton))
			handleCellFocus(focusEvent);
	}

	/**
	 * Handles focus lost events.
	 *
	 * @param focusEvent
	 *            - the event to handle
	 */
	@Override
	public final void focusLost(FocusEvent focusEvent) {
		if (focusEvent.getSource().equals(toggleButton)) {
			clearHighlight();
		}
	}

	@Override
	protected final void paintComponent(Graphics g) {
		// Cell width is WPwidth + 15 + 45, so WPwidth 300 gives 360. It only resizes when the
		// width differs, so a normal paint does not revalidate. The current preferred height is
		// kept.
		if ((wpPanel.getWPwidth() + 15 + 45) != getPreferredSize().getWidth()) {
			Dimension dims = new Dimension(
					wpPanel.getWPwidth() + 15 + 45,
					(int) this.getPreferredSize().getHeight());
			this.setPreferredSize(dims);
			this.setMinimumSize(dims);
			this.setMaximumSize(dims);
			this.revalidate();
		}
		super.paintComponent(g);
	}

	/**
	 * Sets the WPPanel class which is used for this cell.
	 * 
	 * @param classType
	 *            - the type of panel.
	 */
	@Override
	public final void setPanelClass(Class classType) {
		// The constructors pass StandardWPPanel themselves. A null here falls back to MainFrame's
		// standard class instead.
		if (classType == null) {
			classType = MainFrame.getStandardWPPanelClass();
		}

		try {
			WPPanel newPanel;

			// Asking for the class already in use keeps the existing panel and its data.
			if (getPanel() != null) {
				if (getPanel().getClass().equals(classType)) {
					return;

				}
			}

			// classType must be a WPPanel with a no-argument constructor. If reflection fails, the
			// error is logged and the cell keeps its current panel.
			newPanel = (WPPanel) classType.newInstance();
			newPanel.setParentRBCell(this);
			if (wpPanel != null) {
				WPPanel oldPanel = wpPanel;
				// wpPanel must point at the new panel before createDrawCell runs below, because
				// createDrawCell installs its draw cell on wpPanel.
				wpPanel = newPanel;
				remove(oldPanel);
				if (owner != null)
					oldPanel.removeUpdateListener(owner.getMainWindow()
							.getEventHandler());
				// Detach from the old panel so its size changes and clicks no longer reach this
				// cell.
				oldPanel.getDescriptionPane().removeMouseListener(this);
				oldPanel.removePropertyChangeListener(this);
				newPanel.setDrawCell(createDrawCell());
				// Drawing elements carry over when the old panel had a draw cell. Otherwise its
				// image icon and image ID do.
				if (oldPanel.getDrawCell() != null) {
					newPanel.getDrawCell().setCellElements(
							oldPanel.getDrawCell().getCellElements());
				} else {
					newPanel.setImageIcon(oldPanel.getImageIcon());
					newPanel.setImageID(oldPanel.getImageID());
				}
				newPanel.setCoordFormat(oldPanel.getCoordFormat());
				newPanel.setXCoord(oldPanel.getXCoord());
				newPanel.setYCoord(oldPanel.getYCoord());
				// This passes the cell's own selected flag, which is separate from the panel's own
				// selection state.
				newPanel.setSelected(selected);
				newPanel.setID(oldPanel.getID());
				newPanel.setSubDistance(oldPanel.getSubDistance());
				newPanel.setImageIcon(oldPanel.getImageIcon());
				newPanel.setTotalDistance(oldPanel.getTotalDistance());
				newPanel.setText(oldPanel.getText());
			}
			newPanel.setTotalText(Messages.getString("RBCell_3")); //$NON-NLS-1$
			newPanel.setSubText(Messages.getString("RBCell_4")); //$NON-NLS-1$
			wpPanel = newPanel;
			wpPanel.addPropertyChangeListener(this);
			if (owner != null)
				wpPanel.addUpdateListener(owner.getMainWindow()
						.getEventHandler());
			wpPanel.getDescriptionPane().addMouseListener(this);
			// For example, WPwidth 300 and WPheight 80 give a fixed 360 x 80 cell.
			Dimension dims = new Dimension(wpPanel.getWPwidth() + 15 + 45,
					wpPanel.getWPheight());
			this.setMaximumSize(dims);
			this.setMinimumSize(dims);
			this.setPreferredSize(dims);
			this.add(wpPanel, BorderLayout.CENTER);
		} catch (IllegalAccessException iae) {
			AppLogger.logError(
					"Error initializing class in setWPCell(1)", iae); //$NON-NLS-1$
		} catch (InstantiationException ie) {
			AppLogger.logError(
					"Error initializing class in setWPCell(2)", ie); //$NON-NLS-1$
		}
	}

	/**
	 * Gets the draw cell. For internal use only.
	 */
	public final galsatra.GUI.WPPanels.ShapeDrawCell getWPDrawCell() {
		// The cast relies on createDrawCell, which only ever installs a ShapeDrawCell.
		return (galsatra.GUI.WPPanels.ShapeDrawCell) wpPanel.getDrawCell();
	}

	/**
	 * Determines whether the cell is highlighted or not.
	 * 
	 * @return true if checked, false otherwise.
	 */
	@Override
	public final boolean isHighlighted() {
		return checked;
	}

	/**
	 * Sets whether the cell is highlighted or not.
	 * 
	 * @param newState
	 *            - if true, it is checked, otherwise it isn't.
	 */
	public final void setChecked(boolean newState) {
		// setSelected on the button fires no action event, so this does not re-enter
		// toggleChecked.
		toggleButton.setSelected(newState);
		toggleButton.setBackground(newState ? redColor : defaultColor);
		// The event fires before the field is updated so listeners get the old value. No event is
		// sent when the value is unchanged.
		firePropertyChange("RBCellChecked", checked, newState); //$NON-NLS-1$
		checked = newState;
		getPanel().repaint();
	}

	/**
	 * Determines whether the cell is selected or not.
	 * 
	 * @return true if selected, false otherwise.
	 */
	public final boolean isSelected() {
		return selected;
	}

	/**
	 * Sets whether the cell is selected or not.
	 * 
	 * @param newState
	 *            - if true, it is selected, otherwise it isn't. <u>NOTE</u>:
	 *            Selected and <code>wpPanel.setSelected()</code> are not the
	 *            same thing.
	 */
	@Override
	public final void setSelected2(boolean newState) {
		// Fires before updating, so the selection listener receives the old and new values. The
		// panel's own selection is not touched.
		firePropertyChange("RBCellSelected", selected, newState); //$NON-NLS-1$
		selected = newState;
	}

	/**
	 * Creates the drawCell for this RBCell.
	 */
	public final galsatra.GUI.WPPanels.ShapeDrawCell createDrawCell() {
		// Each call builds a new draw cell and replaces the one on the panel.
		galsatra.GUI.WPPanels.ShapeDrawCell drawCell = new galsatra.GUI.WPPanels.ShapeDrawCell();
		drawCell.setParentCell(this);
		wpPanel.setDrawCell(drawCell);
		return drawCell;
	}

	/**
	 * Asks the owner to update its totals.
	 */
	public final void refresh() {
		owner.updateTotals();
	}

	/**
	 * Returns the waypoint panel used in this RBCell.
	 */
	@Override
	public final WPPanel getPanel() {
		return wpPanel;
	}

	/**
	 * Marks the owning document as modified.
	 */
	public final void reset() {
		// Only flags the document as modified. Totals are not recalculated here.
		owner.setModified(true);
	}

	/**
	 * Returns the res state of the current cell.
	 */
	@Override
	public final boolean isEditable() {
		return resChecked;
	}

	/**
	 * Sets the res state of the current cell.
	 * 
	 * @param newState
	 *            - the new state.
	 */
	public final void setResChecked(boolean newState) {
		resChecked = newState;
		// setSelected fires no action event. Unlike a click, this therefore neither marks the
		// document modified nor updates totals.
		resCheckBox.setSelected(newState);
	}

	/**
	 * Returns the alternate state of the current cell. True if this cell is
	 * hatched, false otherwise.
	 */
	public final boolean isHatched() {
		return altChecked;
	}

	/**
	 * Updates the background of the toggle button based on the highlighting or
	 * checked status.
	 * 
	 * @param isHighlighted
	 *            - if true, picks highlight color, otherwise picks default color
	 *            based on checked status.
	 */
	private void updateBackground(boolean isHighlighted) {
		// Highlight blue takes precedence. Otherwise the button is red while pressed and the
		// default color when not.
		toggleButton.setBackground(isHighlighted ? blueColor
				: (toggleButton.isSelected() ? redColor : defaultColor));
	}

	/**
	 * Highlights the checkbox.
	 */
	private void highlight() {
		updateBackground(true);
	}

	/**
	 * Removes highlighting from the checkbox.
	 */
	private void unhighlight() {
		updateBackground(false);
	}

	/**
	 * Handle the toggle button being focused.
	 * 
	 * @param focusEvent
	 *            - the event.
	 */
	private void handleCellFocus(FocusEvent focusEvent) {
		if (!focusEvent.isTemporary()) {
			getPanel().setSelected(true);
		}
		updateBackground(true);
	}

	/**
	 * Clears highlight from the toggle button.
	 */
	private void clearHighlight() {
		updateBackground(false);

	}

	/**
	 * Performs the necessary updates when the toggle button is pressed.
	 */
	private void toggleChecked() {
		setChecked(!checked);
	}

	/**
	 * Toggles the res state.
	 */
	private void onResChanged() {
		// The action fires after the box has changed, so its state is read back from the box.
		resChecked = resCheckBox.isSelected();
		reset();
		owner.updateTotals();
	}

	/**
	 * Toggles the alternate state.
	 */
	private void onAltChanged() {
		altChecked = altCheckBox.isSelected();
		getPanel().repaint();
		reset();
	}

	private void handleResFocus(FocusEvent focusEvent) {
		if (!focusEvent.isTemporary())
			getPanel().setSelected(true);
	}

	private void handleAltFocus(FocusEvent focusEvent) {
		if (!focusEvent.isTemporary())
			getPanel().setSelected(true);
	}

	@Override
	public final void mouseClicked(MouseEvent mouseEvent) {
	}

	@Override
	public final void mousePressed(MouseEvent mouseEvent) {
		((JComponent) mouseEvent.getSource()).requestFocus();
		// The popup trigger is tested on both press and release because platforms differ on which
		// event carries it.
		if ((mouseEvent.getComponent().equals(wpPanel.getDescriptionPane()))
				&& mouseEvent.isPopupTrigger()) {
			owner.getMainWindow().menuBar.showContextMenu(mouseEvent);
		}
	}

	@Override
	public final void mouseReleased(MouseEvent mouseEvent) {
		if ((mouseEvent.getComponent().equals(wpPanel.getDescriptionPane()))
				&& mouseEvent.isPopupTrigger()) {
			owner.getMainWindow().menuBar.showContextMenu(mouseEvent);
		}
	}

	@Override
	public final void mouseEntered(MouseEvent mouseEvent) {
	}

	@Override
	public final void mouseExited(MouseEvent mouseEvent) {
	}

	/**
	 * Changes the dimensions of the cell based on the properties of the current
	 * panel.
	 * 
	 * @param pce
	 *            - the current event
	 */
	@Override
	public final void propertyChange(PropertyChangeEvent pce) {
		// Property names are compared without regard to case. Both dimensions are refreshed
		// whichever one changed.
		if (pce.getPropertyName().equalsIgnoreCase("WPheight") //$NON-NLS-1$
				|| pce.getPropertyName().equalsIgnoreCase("WPwidth")) { //$NON-NLS-1$
			setMaximumSize(new Dimension(wpPanel.getWPwidth() + 15 + 45,
					wpPanel.getWPheight()));
			setMinimumSize(new Dimension(wpPanel.getWPwidth() + 15 + 45,
					wpPanel.getWPheight()));
			setPreferredSize(new Dimension(wpPanel.getWPwidth() + 15 + 45,
					wpPanel.getWPheight()));
		}
	}

	@Override
	public final BasicDrawCell getDrawCell() {
		// Returns the draw cell already on the panel; only a panel without one gets a new one.
		return (wpPanel.getDrawCell() != null) ? wpPanel.getDrawCell() : createDrawCell();
	}
}
