/*
 * Lays out a form in two grid columns, with a label on the left and its field on the right, adding
 * each row below the last. Each addRow call reuses one of three shared constraint objects, points
 * it at the current row counter, then advances the counter, so rows appear in call order. An empty
 * label that takes all spare height sits far below the rows and keeps them packed at the top.
 */
package galsatra.GUI;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import galsatra.core.AppLogger;

/******************************************************
 * Label Panel Class
 ******************************************************/
final class LabelPanel extends JPanel 
{
    private GridBagConstraints labelConstraints = new GridBagConstraints();
    private GridBagConstraints fieldConstraints = new GridBagConstraints();
    private GridBagConstraints fullRowConstraints = new GridBagConstraints();
    /**
     * Next free grid row. It starts at 0 and rises by one on every addRow call, whether or not the
     * row has a label.
     */
    private int nextRow = 0;

    // Constructor
    public LabelPanel() 
       
    {
        try {
            this.init();
        }
        catch (Exception e) {
            AppLogger.logError("Error initializing LabelPanel", e);
        }
    }

    /**
     * Runs init first, so the insets given here replace the ones init set. A null argument means
     * zero insets, and fieldInsets also applies to full-width rows.
     */
    public LabelPanel(Insets labelIsets, Insets fieldInsets) 
    {
        try {
            this.init();
        }
        catch (Exception e) {
            AppLogger.logError("Error initializing LabelPanel", e);
        }

        // Set Insets of GridBagConstraints objects
        if (labelIsets == null) {
            this.labelConstraints.insets = new Insets(0, 0, 0, 0);
        }
        else {
            this.labelConstraints.insets = labelIsets;
        }

        if (fieldInsets == null) {
            this.fieldConstraints.insets = new Insets(0, 0, 0, 0);
            this.fullRowConstraints.insets = new Insets(0, 0, 0, 0);
        }
        else {
            this.fieldConstraints.insets = fieldInsets;
            this.fullRowConstraints.insets = fieldInsets;
        }

    }

    // Initialize method
    private void init() throws Exception 
    {
        this.setLayout(new GridBagLayout());
        

        GridBagConstraints fillerConstraints = new GridBagConstraints();
        fillerConstraints.gridx = 0;
        // Row 99 keeps the filler below the form rows as long as fewer than 99 rows are added. Its
        // vertical weight absorbs any extra height.
        fillerConstraints.gridy = 99;
        fillerConstraints.insets = new Insets(5, 0, 0, 0);
        fillerConstraints.weighty = 1.0D;
        fillerConstraints.fill = GridBagConstraints.VERTICAL;
        this.add(new JLabel(), fillerConstraints);
        this.labelConstraints.gridx = 0;
        this.labelConstraints.insets = new Insets(5, 0, 0, 0);
        this.labelConstraints.anchor = GridBagConstraints.NORTHWEST;
        this.labelConstraints.fill = GridBagConstraints.NONE;
        this.fieldConstraints.gridx = 1;
        this.fieldConstraints.insets = new Insets(5, 10, 0, 0);
        this.fieldConstraints.weightx = 1.0D;
        this.fieldConstraints.anchor = GridBagConstraints.NORTHWEST;
        this.fullRowConstraints.gridx = 0;
        this.fullRowConstraints.gridwidth = 2;
        this.fullRowConstraints.insets = new Insets(5, 0, 0, 0);
        this.fullRowConstraints.anchor = GridBagConstraints.NORTHWEST;
        this.fullRowConstraints.fill = GridBagConstraints.HORIZONTAL;
    }

    // Add row method
    public final void addRow(JLabel label, JComponent field) 
    {
        if (label != null) {
            // Changing gridy on a shared constraint object is fine, because GridBagLayout keeps
            // its own copy of the constraints when a component is added.
            this.labelConstraints.gridy = this.nextRow;
            this.add(label, this.labelConstraints);
            this.fieldConstraints.gridy = this.nextRow;
            this.add(field, this.fieldConstraints);
        }
        else {
            // With no label, the field spans both columns and stretches across the full width.
            this.fullRowConstraints.gridy = this.nextRow;
            this.add(field, this.fullRowConstraints);
        }

        // Increment nextRow
        ++this.nextRow;
        return;
    }
}
