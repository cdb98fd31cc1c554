package galsatra.GUI;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.RoundRectangle2D;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JPanel;

/**
 * A gradient background panel with animated effects.
 * 
 * 
 */
public final class GradientPanel extends JPanel
	{
	/** The clipping area for the gradient image. */
	private RoundRectangle2D.Double clipShape = new RoundRectangle2D.Double();
	/** The gradient image. */
	private GradientPaint gradient;
	/** Simple offsets, set by the animation thread and read while painting. */
	private volatile int offsetX, centerX, offsetY, centerY;
	/** Flag to force a re-initialization of the component. */
	private boolean needsInit = true;
	/** The increment amount to animate the gradient. */
	private int speed = 1;
	/** Animation interval. */
	private int intervalMillis = 30;
	/** The color the animation starts with. */
	private Color startColor = Color.BLUE;
	/** The color the animation ends with. */
	private Color endColor = Color.WHITE;
	/** Animation task. */
	private TimerTask animationTask = null;
	/** Animation timer. */
	private Timer animationTimer = null;


	/**
	 * Simple default constructor. Sets non-opaque for gradient to appear.
	 */
	public GradientPanel()
		{
		this.setOpaque(false);
		}


	/**
	 * Start this component animating.
	 */
	public final void startAnimation()
		{
		if (animationTimer == null)
			{
			animationTimer = new Timer();
			animationTask = createAnimationTask();
			animationTimer.schedule(animationTask, intervalMillis, intervalMillis);
			}
		}


	/**
	 * Stop this component animating.
	 */
	public final void stopAnimation()
		{
		if (animationTimer instanceof Timer)
			{
			animationTimer.cancel();
			animationTimer = null;
			animationTask = null;
			repaint();
			}
		}


	/**
	 * Boolean indicating whether we are currently animating.
	 * @return true if this component is currently animating, false otherwise.
	 */
	public final boolean isAnimating()
		{
		return (animationTimer != null);
		}


	/**
	 * Create the TimerTask animation engine for this component.
	 * @return The newly created TimerTask engine.
	 */
	private TimerTask createAnimationTask()
		{
		return new TimerTask()
			{
			int stepX = 1, stepY = 1;

			@Override
			public final void run()
				{
				offsetX = offsetX + (speed*stepX);
			  	offsetY = offsetY + (speed*stepY*2);

		  		if ( (offsetX > (getWidth()*4)) || (offsetX < -getWidth() ) )
					stepX = -stepX;

				if ((offsetY > (getHeight()*2)) || (offsetY < -getHeight()))
					stepY = -stepY;

				repaint();
				}
			};
		}


	/**
	 * Override the paintComponent method. This will call super.paintComponent followed by
	 * the update method for this JComponent.
	 * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
	 */
	@Override
	protected final void paintComponent(Graphics g)
		{
		super.paintComponent(g);
		update(g);
		}


	/**
	 * Paint the gradient over this component while animating.
	 * @see javax.swing.JComponent#update(java.awt.Graphics)
	 */
	@Override
	public final void update(Graphics g)
		{
		if (needsInit)
			{
			// Flag that this component has now been initialized
			needsInit = false;

			// Set the clip shape and the gradient start points
			clipShape.setFrame(0, 0, getWidth(), getHeight());
			offsetX = 0;
			offsetY = 0;
			centerX = getWidth()/2;
			centerY = getHeight()/2;
			}

		if (animationTimer == null)
			return;

		// Cast to a graphics so we can fill in the gradient
		Graphics2D g2 = (Graphics2D)g;

		// Set the clip, and paint shape with the gradient
		g2.setClip(clipShape);

		gradient = new GradientPaint(offsetX, offsetY, startColor, centerX, centerY, endColor, true);
		g2.setPaint(gradient);
		
		g2.fill(clipShape);
		}
	}
