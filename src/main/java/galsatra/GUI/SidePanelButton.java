/*
 * Square side-panel button of fixed 32x32 size that never takes focus. It shows an etched border
 * normally and a red etched border while the mouse is over it and it is enabled. It scales each
 * icon it is given to 22x22 and turns its background white on its first filled paint. Every border
 * change goes through applyBorder, which ignores it while the button is hidden or Swing's own
 * rollover mode is on.
 */
package galsatra.GUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

import galsatra.core.AppLogger;
import galsatra.core.ImageUtils;

class SidePanelButton extends JButton
{
    /**
     * Public, static and mutable, so reassigning it before construction changes the size of every
     * button built afterwards.
     */
    public static Dimension buttonSize = new Dimension(32,32);
    private Border etchedBorder = BorderFactory.createEtchedBorder();
    private Border rolloverBorder = BorderFactory.createEtchedBorder(Color.red.brighter(),Color.red.darker());
    private MouseAdapter mouseListener;
    private boolean backgroundPending = true;

    public SidePanelButton() {
        try {
            init();
        }
        catch (Exception e) {
            AppLogger.logError("Error initializing RBESidePanelButton",e);
        }
    }

    private void init() throws Exception {
        //Set Button size
        this.setPreferredSize(buttonSize);
        this.setMinimumSize(buttonSize);
        this.setMaximumSize(buttonSize);
        this.setFocusable(false);
        this.setRequestFocusEnabled(false);
        this.setFocusPainted(false);
        this.applyBorder(etchedBorder);
        this.setHorizontalAlignment(SwingConstants.CENTER);
        this.setVerticalAlignment(SwingConstants.CENTER);
        mouseListener = new MouseAdapter()
        {
            public final void mouseEntered(MouseEvent me) {
                showRolloverBorder();
            }

            public final void mouseExited(MouseEvent me) {
                showEtchedBorder();
            }
        };
        this.addMouseListener(mouseListener);
    }

    /**
     * Resetting to the etched border on each enable change keeps a button disabled under the mouse
     * from keeping the red rollover border.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        this.applyBorder(etchedBorder);
    }

    private void showRolloverBorder() {
        if(this.isEnabled()) {
            this.applyBorder(rolloverBorder);
        }
    }

    private void showEtchedBorder() {
        if(this.isEnabled()) {
            this.applyBorder(etchedBorder);
        }
    }

    public final void applyBorder(Border b) {
        // Skipped while hidden or while Swing's rollover is enabled, so in those states the border
        // stays as it was.
        if(this.isVisible() && !this.isRolloverEnabled()) {
            super.setBorder(b);
        }
    }

    public void setIcon(Icon icon) {
        // The cast accepts only ImageIcon values; any other Icon type throws ClassCastException.
        super.setIcon(ImageUtils.scaleIcon((ImageIcon) icon,22.0,22.0));
    }

    protected void paintComponent(Graphics g) {
        // The flag applies white only once, on the first paint with a filled content area, so a
        // later setBackground call is not overwritten.
        if(backgroundPending && this.isContentAreaFilled()) {
            this.setBackground(Color.white);
            backgroundPending = false;
        }
        super.paintComponent(g);
    }
}
