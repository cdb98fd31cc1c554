/*
 * Shows a large grey message above a progress bar that loops as a busy animation. The timer is
 * started by paintComponent, not by the constructor. Each tick advances the bar while the panel is
 * showing. Once the panel is hidden, the next tick stops the timer, and the next paint starts it
 * again.
 */
package galsatra.GUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import galsatra.core.AppLogger;

public final class PrintWaitPanel extends JPanel implements ActionListener  {

    private JLabel          messageLabel = new JLabel();
    private JProgressBar    progressBar = new JProgressBar();
    private JPanel          contentPanel = new JPanel();
    private BorderLayout    contentLayout = new BorderLayout();
    private GridBagLayout   panelLayout = new GridBagLayout();
    /**
     * Fires every 1000 ms with this panel as its listener, so ticks arrive through
     * actionPerformed.
     */
    private Timer           animationTimer = null;

    public PrintWaitPanel()  {

        try {
            jbInit();
        }

        catch (Exception ex) {
            AppLogger.logError("Error initializing PrintWaitPanel", ex);
        }
    }

    private void jbInit() throws Exception  {

        // set label font
        messageLabel.setFont(new Font("Dialog", Font.BOLD, 40));
        messageLabel.setForeground(Color.gray);
        messageLabel.setHorizontalAlignment(SwingConstants.CENTER);

        // A GridBagLayout holding one child with default constraints keeps contentPanel at its
        // preferred size and centred in the panel.
        this.setLayout(panelLayout);
        contentPanel.setLayout(contentLayout);

        // add content
        this.add(contentPanel, null);
        contentPanel.add(messageLabel, BorderLayout.CENTER);
        contentPanel.add(progressBar, BorderLayout.SOUTH);

        // initialize timer to control progress
        animationTimer = new Timer(1000, this);
    }


  /**
   * Sets the message label.
   *
   * @param message The message
   */
    public final void setMessage(String message) {
        messageLabel.setText(message);
    }


  /**
   * Paint handler.
   *
   * @param g The graphics context
   */
    protected final void paintComponent(final Graphics g) {
        // Checking the timer on every paint lets the animation resume whenever the panel is
        // painted after having stopped.
        super.paintComponent(g);

        // begin message animation
        if (!animationTimer.isRunning())
            animationTimer.start();
    }


  /**
   * Action handler for timer.
   *
   * @param evt The action event structure
   */
    public final void actionPerformed(final ActionEvent evt) {

        // The bar steps by 10 each tick and wraps from 100 back to 0. For example 90 becomes 100
        // and 100 becomes 0, so one loop is 11 ticks, about 11 seconds.
        if (isShowing()) {

            // animate
            progressBar.setValue(

                (progressBar.getValue() < 100) ? progressBar.getValue() + 10 : 0

                );
            progressBar.repaint();

        }
        else {
            // Stopping here ends the ticks while the panel is not visible.
            animationTimer.stop();
        }

    }


}
