package galsatra.GUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.Border;

import galsatra.core.AppLogger;
import galsatra.core.ImageUtils;

/**
 * A toggle button for the editor side panel with rollover borders.
 * 
 *
 */
public final class SidePanelToggleButton extends JToggleButton
	implements MouseListener
	{
	/** The default size of the button. */
	public static Dimension buttonSize = new Dimension(32,32);

	/** Border for a raised button. */
	protected Border raisedBorder = BorderFactory.createBevelBorder(BevelBorder.RAISED);
	/** Border for a lowered button. */
	protected Border loweredBorder = BorderFactory.createBevelBorder(BevelBorder.LOWERED);
	/** Border shown while the mouse is over the button. */
	protected Border hoverBorder = BorderFactory.createEtchedBorder(Color.red, Color.red.darker());
	
	/** Whether the white background still has to be set on the next paint. */
	private boolean whiteBackgroundPending = true;


	/**
	 * Default constructor.
	 */
	public SidePanelToggleButton()
		{
		super();
		try
			{
			configure();
			}
		catch (Exception e)
			{
			AppLogger.logError("Error initializing RBESidePanelToggleButton", e);
			}
		}


	/**
	 * Configure the button.
	 * @throws Exception
	 */
	private void configure() throws Exception
		{
		// Equal preferred, minimum and maximum sizes keep layouts such as BoxLayout from
		// stretching the button.
		setPreferredSize(buttonSize);
		setMinimumSize(buttonSize);
		setMaximumSize(buttonSize);
		setFocusable(false);
		setRequestFocusEnabled(false);
		setFocusPainted(false);
		setBorder(raisedBorder);
		setHorizontalAlignment(SwingConstants.CENTER);
		setVerticalAlignment(SwingConstants.CENTER);
		// The button listens to its own mouse events to swap borders.
		this.addMouseListener(this);
		}


	/**
	 * Handle enabling/disabling the button.
	 * @see javax.swing.AbstractButton#setEnabled(boolean)
	 */
	@Override
	public final void setEnabled(final boolean enabled)
		{
		super.setEnabled(enabled);
		// Any enable or disable clears the toggle state and resets to the raised border.
		this.setSelected(false);
		applyBorder(raisedBorder);
		}


	/**
	 * Set the button border if visible and rollover is not enabled.
	 * @param newBorder
	 */
	private void applyBorder(Border newBorder)
		{
		// While Swing rollover is enabled, none of this class's border changes take effect.
		if (this.isVisible() && (!this.isRolloverEnabled()))
			super.setBorder(newBorder);
		}
	
	
	/**
	 * Scale the icon to 22x22.
	 * @see javax.swing.AbstractButton#setIcon(javax.swing.Icon)
	 */
	@Override
	public final void setIcon(Icon icon)
		{
		// The cast throws ClassCastException for any Icon that is not an ImageIcon. Every icon
		// ends up 22x22 inside the 32x32 button.
		super.setIcon(ImageUtils.scaleIcon((ImageIcon)icon, 22.0, 22.0));
		}


	/**
	 * Scale the selected icon to 22x22.
	 * @see javax.swing.AbstractButton#setSelectedIcon(javax.swing.Icon)
	 */
	@Override
	public final void setSelectedIcon(Icon icon)
		{
		super.setSelectedIcon(ImageUtils.scaleIcon((ImageIcon)icon, 22.0, 22.0));
		}


	/**
	 * Not used.
	 * @see java.awt.event.MouseListener#mouseClicked(java.awt.event.MouseEvent)
	 */
	public final void mouseClicked(MouseEvent e) {} // Intentionally left blank


	/**
	 * Not used.
	 * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
	 */
	public final void mousePressed(MouseEvent e) {} // Intentionally left blank


	/**
	 * Not used.
	 * @see java.awt.event.MouseListener#mouseReleased(java.awt.event.MouseEvent)
	 */
	public final void mouseReleased(MouseEvent e) {} // Intentionally left blank


	/**
	 * Handler for entering the mouse space.
	 * @see java.awt.event.MouseListener#mouseEntered(java.awt.event.MouseEvent)
	 */
	public final void mouseEntered(MouseEvent e)
		{
		if (this.isEnabled())
			applyBorder(hoverBorder);
		}


	/**
	 * Handler for leaving the mouse space.
	 * @see java.awt.event.MouseListener#mouseExited(java.awt.event.MouseEvent)
	 */
	public final void mouseExited(MouseEvent e)
		{
		// Restores the border for the toggle state: lowered when selected, raised otherwise.
		if (this.isEnabled() && !this.hasFocus())
			applyBorder((this.isSelected() ? loweredBorder : raisedBorder));
		}
	

	/**
	 * Sets a white background on the first paint, then paints as usual.
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	@Override
	protected final void paintComponent(Graphics g)
		{
		// The white background is set only once, on the first paint that fills the content area,
		// so a later setBackground call is not overwritten.
		if ((this.whiteBackgroundPending) && (this.isContentAreaFilled()))
			{
			this.setBackground(Color.WHITE);
			this.whiteBackgroundPending = false;
			}
		super.paintComponent(g);
		}
	}
