/*
 * Abstract Swing panel base for the content of one cell, tied to a parent BasicRBCell that
 * supplies selection, highlight and hatch state. Subclasses implement the abstract text, distance,
 * font, colour, coordinate, image and draw-cell accessors. This class keeps the parent link, an
 * image ID and the panel width, and it fixes its size by setting maximum, preferred and minimum
 * size together. Width and height changes fire WPwidth and WPheight events through a private
 * PropertyChangeSupport. addPropertyChangeListener and removePropertyChangeListener keep that
 * support in step with JComponent's own listener list.
 */
package galsatra.pub;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JEditorPane;
import javax.swing.JPanel;

public abstract class WPPanel extends JPanel implements Serializable
{
	public static final long serialVersionUID = 4102926942502604796L;

	/**
	 * Lowest height setWPheight accepts; as a public, non-final field, each instance can change
	 * it.
	 */
	public int WP_HEIGHT = 80;

	/**
	 * Null until setParentRBCell is called; paintComponent skips the highlight and hatch while it
	 * is null.
	 */
	private BasicRBCell parentRBCell = null;

	private int imageID = 0;
	/**
	 * Set only through setWPwidth and starts at 0; paintComponent uses it, not getWidth, for the
	 * hatch range.
	 */
	private int WPwidth;
	/**
	 * Created on first use by listenerSupport(), not by a field initializer: JPanel's constructor
	 * already calls addPropertyChangeListener (the Synth looks, Nimbus and GTK, do), before field
	 * initializers run. Transient, so it is also null in a deserialized panel.
	 */
	private transient PropertyChangeSupport propertyChangeListeners;

	public abstract String getPanelName();

	public abstract String getPanelClassName();

	public abstract String getText();
	public abstract double getTotalDistance();
	public abstract double getSubDistance();
	public abstract JEditorPane getDescriptionPane();
	public abstract int getID();

	public abstract Font getTextFont();
	public abstract Font getTotalDistanceFont();
	public abstract Font getSubDistanceFont();
	public abstract Font getDefaultTextFont();
	public abstract Font getDefaultTotalDistanceFont();
	public abstract Font getDefaultSubDistanceFont();

	public abstract Color getTotalDistanceFieldBackground();
	public abstract Color getSubDistanceFieldBackground();
	public abstract Color getDefaultTotalDistanceFieldBackground();
	public abstract Color getDefaultSubDistanceFieldBackground();

	public abstract int getCoordFormat();
	public abstract int getDefaultWPwidth();
	public abstract int getDefaultWPheight();
	public abstract int getMinimumWPwidth();

	public abstract String getXCoord();
	public abstract String getYCoord();

	public abstract ImageIcon getImageIcon();
	public abstract void removeImage();

	public abstract BasicDrawCell getDrawCell();

	public abstract boolean isGPSCoordinatesVisible();
	public abstract boolean isGPSCoordinatesLocked();


	public abstract void setGPSCoordinatesLocked(boolean locked);
	public abstract void setText(String text);
	public abstract void setTotalDistance(double totalDistance);
	public abstract void setTotalText(String text);
	public abstract void setSubText(String text);
	public abstract void setSubDistance(double distance);

	public abstract void setGPSCoordinatesVisible(boolean showGPS);
	public abstract void setImageIcon(ImageIcon icon);
	public abstract void setID(int id);
	public abstract boolean isFullBorder();
	public abstract void setFullBorder(boolean full);

	public abstract void setDrawCell(BasicDrawCell cell);
	public abstract void setCellElements(Vector cellElements);

	public abstract void setTextFont(Font textFont);
	public abstract void setSubDistanceFieldBackground(Color subDistanceFieldBackground);
	public abstract void setTotalDistanceFieldBackground(Color totalDistanceFieldBackground);
	public abstract void setTotalDistanceFont(Font totalDistanceFont);
	public abstract void setSubDistanceFont(Font subDistanceFont);

	public abstract void setCoordFormat(int coordFormat);
	public abstract void updateGPSFormat();
	public abstract void setXCoord(String text);
	public abstract void setYCoord(String text);


	public final BasicRBCell getParentRBCell()
	{
		return parentRBCell;
	}

	public final void setParentRBCell(BasicRBCell parent)
	{
		this.parentRBCell = parent;
	}

	/**
	 * Delegates to the parent cell, so a parent must be set first.
	 */
	public final boolean isSelected()
	{
		return parentRBCell.isSelected();
	}

	public void setSelected(boolean selected)
	{
		// instanceof is false for null, so without a parent the call does nothing.
		if(getParentRBCell() instanceof BasicRBCell)
			getParentRBCell().setSelected2(selected);
	}

	public int getImageID()
	{
		return imageID;
	}

	public void setImageID(int imageID)
	{
		this.imageID = imageID;
	}

	public int getWPwidth()
	{
		return WPwidth;
	}

	public void setWPwidth(int newWidth)
	{
		// Clamps up to the subclass minimum; for example, with a minimum of 120, a request of 90
		// stores and fires 120.
		if(newWidth < getMinimumWPwidth())
			newWidth = getMinimumWPwidth();

		int oldWidth = WPwidth;
		WPwidth = newWidth;

		// Keeps the current maximum height and changes only the width.
		Dimension dim = getMaximumSize();
		dim.setSize(newWidth, dim.height);

		// All three sizes get the same dimension, so layout managers neither stretch nor shrink
		// the panel.
		setMaximumSize(dim);
		setPreferredSize(dim);
		setMinimumSize(dim);

		// revalidate has the container lay the panel out again at the new size.
		revalidate();
		// Fired only on the private support, and PropertyChangeSupport sends nothing when the old
		// and new widths are equal.
		listenerSupport().firePropertyChange("WPwidth",
					new Integer(oldWidth), new Integer(newWidth));
	}

	public final int getWPheight()
	{
		// Height is held in the maximum size rather than a field, so it reflects the last
		// setWPheight or any other setMaximumSize call.
		return getMaximumSize().height;
	}

	public final void setWPheight(int newHeight)
	{
		// The old value is read before clamping and resizing, for use in the event.
		int oldHeight = this.getWPheight();

		// For example, with WP_HEIGHT at 80, a request of 50 becomes 80.
		if(newHeight < WP_HEIGHT)
			newHeight = WP_HEIGHT;

		Dimension dim = getMaximumSize();
		dim.setSize(dim.width, newHeight);

		// Like setWPwidth, maximum, preferred and minimum sizes all take the new height.
		setMaximumSize(dim);
		setPreferredSize(dim);
		setMinimumSize(dim);

		revalidate();
		listenerSupport().firePropertyChange("WPheight",
					new Integer(oldHeight), new Integer(newHeight));
	}

	public abstract void addUpdateListener(PropertyChangeListener pcl);
	public abstract void removeUpdateListener(PropertyChangeListener pcl);



	@Override
	protected void paintComponent(Graphics g)
	{
		super.paintComponent(g);

		Graphics2D g2d = null;

		if(getParentRBCell() != null)
		{
			// The highlight fills only the visible rectangle in light blue, and only while the
			// panel is on screen.
			if(getParentRBCell().isHighlighted() && isShowing())
			{
				// Drawing on a copy leaves g's colour and state untouched for any later painting;
				// the copy is disposed at the end.
				g2d = (Graphics2D) g.create();
				g2d.setColor(new Color(204, 204, 255));
				g2d.fill(getVisibleRect());
			}

			if(getParentRBCell().isHatched())
			{
				// The copy is reused, so the hatch lines take g's colour back from the highlight.
				if(g2d == null)
					g2d = (Graphics2D) g.create();
				g2d.setColor(g.getColor());

				// Diagonal hatch lines across the whole panel
				for(int i = -getWPheight(); i <= getWPwidth()+getWPheight(); i=i+10)
				{
					// Each line rises at 45 degrees from (i, height) to (i+height, 0), and
					// starting at -height reaches the top-left corner. For example, with height 80
					// and width 200, i runs from -80 to 280 in steps of 10, giving 37 lines.
					g2d.drawLine(i, getWPheight(), i+getWPheight(), 0);
				}
			}
		}
		if(g2d != null)
			g2d.dispose();
	}

	@Override
	public synchronized void removePropertyChangeListener(PropertyChangeListener l)
	{
		super.removePropertyChangeListener(l);
		// The listener is removed from both lists, mirroring addPropertyChangeListener.
		listenerSupport().removePropertyChangeListener(l);
	}

	@Override
	public synchronized void addPropertyChangeListener(PropertyChangeListener l)
	{
		// Registering with both lists sends JComponent's own property events and the WPwidth and
		// WPheight events to the same listeners.
		super.addPropertyChangeListener(l);
		listenerSupport().addPropertyChangeListener(l);
	}

	/**
	 * Every use of the private support goes through here, so it is never read while null.
	 */
	private PropertyChangeSupport listenerSupport()
	{
		if(propertyChangeListeners == null)
			propertyChangeListeners = new PropertyChangeSupport(this);
		return propertyChangeListeners;
	}
}
