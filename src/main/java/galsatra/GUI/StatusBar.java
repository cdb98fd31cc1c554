package galsatra.GUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.border.Border;

import galsatra.core.AppLogger;

/**
 * The status bar which typically appears at the bottom of the window.
 */
final class StatusBar extends JPanel {

    // The timer that clears status messages after a while
    private Timer clearTimer;
    /**
     * Two columns: the message on the left, the info labels on the right.
     */
    private GridLayout mainLayout = new GridLayout();
    private FlowLayout flowLayout = new FlowLayout();
    private JPanel rightPanel = new JPanel();
    private JPanel leftPanel = new JPanel();
    private JLabel messageLabel = new JLabel();
    private JLabel timeLabel = new JLabel();
    private JLabel cellLabel = new JLabel();
    private JLabel selectionLabel = new JLabel();
    private JLabel infoLabel = new JLabel();
    private GridLayout leftLayout = new GridLayout();
    private Border emptyBorder;
    private Border infoBorder;
    private Border selectionBorder;
    private Border cellBorder;
    private Border timeBorder;

    /**
     * Creates a new instance of a status bar
     */
    public StatusBar() {
        try {
            initComponents();
        } catch (Exception ex) {
            AppLogger.logError("Error initializing Status bar", ex);
        }
    }

    /**
     * Initializes the components.
     */
    private void initComponents() throws Exception {
        // Initialize borders
        emptyBorder = BorderFactory.createEmptyBorder(0, 5, 0, 0);
        infoBorder = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED, Color.white, Color.white, new Color(103, 101, 98), new Color(148, 145, 140)), BorderFactory.createEmptyBorder(0, 5, 0, 5));
        selectionBorder = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED, Color.white, Color.white, new Color(103, 101, 98), new Color(148, 145, 140)), BorderFactory.createEmptyBorder(0, 5, 0, 5));
        cellBorder = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED, Color.white, Color.white, new Color(103, 101, 98), new Color(148, 145, 140)), BorderFactory.createEmptyBorder(0, 5, 0, 5));
        timeBorder = BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(javax.swing.border.BevelBorder.LOWERED, Color.white, Color.white, new Color(103, 101, 98), new Color(148, 145, 140)), BorderFactory.createEmptyBorder(0, 5, 0, 5));

        // Initialize layout and other parameters for components
        mainLayout.setColumns(2);
        this.setLayout(mainLayout);
        this.setBorder(javax.swing.BorderFactory.createEtchedBorder());
        flowLayout.setAlignment(FlowLayout.RIGHT);
        flowLayout.setHgap(0);
        flowLayout.setVgap(0);

        // Message Label
        messageLabel.setBorder(emptyBorder);
        // The message label keeps a minimum width of 200 px.
        messageLabel.setMinimumSize(new Dimension(200, 1));

        // Time Label
        timeLabel.setBorder(timeBorder);
        timeLabel.setRequestFocusEnabled(false);
        // Placeholder text until the clock label takes over this label.
        timeLabel.setText("00:00"); //$NON-NLS-1$

        // Cell Label
        cellLabel.setBorder(cellBorder);
        cellLabel.setRequestFocusEnabled(false);

        // Selection Label
        selectionLabel.setBorder(selectionBorder);
        selectionLabel.setRequestFocusEnabled(false);

        // Information Label
        infoLabel.setBorder(infoBorder);
        infoLabel.setRequestFocusEnabled(false);

        // showMessage restarts this timer, which clears the message on the event thread.
        clearTimer = new Timer(7000, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                messageLabel.setText(""); //$NON-NLS-1$
            }
        });
        clearTimer.setRepeats(false);

        // Set up the clock panel
        @SuppressWarnings("unused") // we don't need to hold a reference to the clock
        ClockLabel clock = (new ClockLabel(timeLabel));

        // Labels start at their empty values: cell "--", info "0.00" and selection count 0.
        setCellIndex(0);
        setInfo("0.00");
        setSelectionCount(0);
        
        leftPanel.add(messageLabel, null);

        rightPanel.add(infoLabel, null);
        rightPanel.add(selectionLabel, null);
        rightPanel.add(cellLabel, null);
        rightPanel.add(timeLabel, null);

        // FlowLayout right-aligned with no gaps, so the right-hand labels sit flush against the
        // right edge.
        rightPanel.setLayout(flowLayout);
        leftPanel.setLayout(leftLayout);

        this.add(leftPanel, null);
        this.add(rightPanel, null);

    }

    /**
     * Changes the cell index.
     * @param index The index of the current cell.
     */
    public final void setCellIndex(int index) {
        // An index of zero or below shows "--" instead of a number.
        cellLabel.setText(index <= 0 ? Messages.getString("StatusBar_1") + " --" : Messages.getString("StatusBar_1") + " " + Integer.toString(index)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }

    /**
     * Changes the selection count.
     * @param totalSelected The total selection count.
     */
    public final void setSelectionCount(int totalSelected) {
        selectionLabel.setText(Messages.getString("StatusBar_2") + " " + totalSelected); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    /**
     * Sets the info label.
     * @param distance The value to show in the info label.
     */
    public final void setInfo(String distance) {
        infoLabel.setText(Messages.getString("StatusBar_3") + " " + distance); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    /**
     * Prints a message to the message label.
     * @param text The text of the message.
     */
    public final void showMessage(String text) {
        messageLabel.setText(text);
        // Each message is cleared 7 s after it is shown; an earlier message's clear is dropped.
        clearTimer.restart();
    }

    /**
     * Shows or hides the selection count and cell count panels.
     * @param visible If true, the panels are shown.
     */
    public final void setDetailsVisible(boolean visible) {
        // The time label stays visible in both cases.
        if (visible) {
            cellLabel.setVisible(true);
            selectionLabel.setVisible(true);
            infoLabel.setVisible(true);
        } else {
            cellLabel.setVisible(false);
            selectionLabel.setVisible(false);
            infoLabel.setVisible(false);
        }
        this.repaint();
    }
}
