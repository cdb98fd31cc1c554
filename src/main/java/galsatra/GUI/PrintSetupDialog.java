package galsatra.GUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import galsatra.core.AppLogger;
import galsatra.core.CoordinateSystems;
import galsatra.core.RBFileManager;
import galsatra.core.RoadbookModel;
import galsatra.pub.WPPanel;

/**
 * A dialog window to edit the properties of the selected roadbook: cell type, first waypoint
 * number, cell width, fonts, field colours, GPS fields and column printing.
 * The changes are written to the document's <code>RoadbookModel</code> and shown by its open cells.
 *
 */
final class PrintSetupDialog extends JDialog {

    /**
     * Installed font families, shared by the three font rows.
     */
    private final String[] fontFamilies =
        GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();

    /**
     * Shared by every control, so any user change enables the apply button.
     */
    private ActionListener enableApplyListener = new ActionListener() {
        public final void actionPerformed(ActionEvent event) {
            applyButton.setEnabled(true);
        }
    };

    /**
     * The spinner counterpart of enableApplyListener.
     */
    private ChangeListener enableApplyChangeListener = new ChangeListener() {
        public final void stateChanged(ChangeEvent event) {
            applyButton.setEnabled(true);
        }
    };

    private JPanel mainPanel = new JPanel();
    private BorderLayout mainLayout = new BorderLayout();
    private JPanel buttonPanel = new JPanel();
    private JButton cancelButton = new JButton();
    /**
     * The button to apply changes and hide the dialog.
     */
    private JButton applyButton = new JButton();
    private MainFrame owner;
    private JPanel northPanel = new JPanel();
    private JLabel infoLabel = new JLabel();
    private JTabbedPane tabbedPane = new JTabbedPane();
    private BorderLayout dialogLayout = new BorderLayout();
    private BorderLayout northLayout = new BorderLayout();
    private FlowLayout buttonLayout = new FlowLayout();

    private LabelPanel cellPanel = new LabelPanel();
    private JComboBox cellTypeCombo = new JComboBox(RBFileManager.getWPPanelNames().toArray());
    private JSpinner startIDSpinner = new JSpinner(new SpinnerNumberModel(Integer.valueOf(1), Integer.valueOf(1), null, Integer.valueOf(1)));
    private JSpinner widthSpinner = new JSpinner(new SpinnerNumberModel(Integer.valueOf(1), Integer.valueOf(1), null, Integer.valueOf(1)));
    private JCheckBox columnCheck = new JCheckBox();

    private LabelPanel fontPanel = new LabelPanel();
    private FontRow textFontRow = new FontRow();
    private FontRow subDistanceFontRow = new FontRow();
    private FontRow totalDistanceFontRow = new FontRow();
    private ColorButton subDistanceColorButton = new ColorButton(Messages.getString("PrintSetupDialog_14")); //$NON-NLS-1$
    private ColorButton totalDistanceColorButton = new ColorButton(Messages.getString("PrintSetupDialog_15")); //$NON-NLS-1$

    private LabelPanel gpsPanel = new LabelPanel();
    private JCheckBox showGPSCheck = new JCheckBox();
    private JCheckBox lockGPSCheck = new JCheckBox();
    private JComboBox coordinateCombo = new JComboBox(CoordinateSystems.getCoordinateSystems());

    /**
     * Instantiates the dialog window.
     * @param owner The owner frame.
     * @param modal Boolean to set if the dialog should be modal. If <code>true</code>, the dialog is the only
     * window available to the user for interaction.
     */
    public PrintSetupDialog(MainFrame owner, boolean modal) {
        super(owner, Messages.getString("PrintSetupDialog_1"), modal); //$NON-NLS-1$
        this.owner = owner;
        // Failures while building the layout are logged, not thrown, so the dialog is still
        // created.
        try {
            initComponents();
            setPreferredSize(new Dimension(500, 350));
            pack();
        } catch(Exception exception) {
            AppLogger.logError("Error initializing PrintSetupDialog", exception); //$NON-NLS-1$
        }
    }

    private void initComponents() throws Exception {
        mainPanel.setLayout(mainLayout);
        getContentPane().setLayout(dialogLayout);
        cancelButton.setMnemonic(Messages.getString("PrintSetupDialog_single_char_4").charAt(0)); //$NON-NLS-1$
        cancelButton.setText(Messages.getString("PrintSetupDialog_4")); //$NON-NLS-1$
        cancelButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                setVisible(false);
            }
        });
        // Apply starts disabled and is enabled by the first change.
        applyButton.setEnabled(false);
        applyButton.setMnemonic(Messages.getString("PrintSetupDialog_single_char_3").charAt(0)); //$NON-NLS-1$
        applyButton.setText(Messages.getString("PrintSetupDialog_3")); //$NON-NLS-1$
        applyButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                applyChanges();
            }
        });
        northPanel.setLayout(northLayout);
        infoLabel.setText("<html>"+Messages.getString("PrintSetupDialog_2")+"</html>"); //$NON-NLS-1$ //$NON-NLS-2$
        infoLabel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        buttonLayout.setAlignment(FlowLayout.RIGHT);
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.setLayout(buttonLayout);
        buttonPanel.add(applyButton, null);
        buttonPanel.add(cancelButton, null);
        mainPanel.add(northPanel, BorderLayout.NORTH);
        northPanel.add(infoLabel, BorderLayout.CENTER);
        mainPanel.add(tabbedPane, BorderLayout.CENTER);

        cellTypeCombo.addActionListener(enableApplyListener);
        // The models have no maximum, so the editors get a width of their own.
        ((JSpinner.DefaultEditor)startIDSpinner.getEditor()).getTextField().setColumns(5);
        ((JSpinner.DefaultEditor)widthSpinner.getEditor()).getTextField().setColumns(5);
        startIDSpinner.addChangeListener(enableApplyChangeListener);
        widthSpinner.addChangeListener(enableApplyChangeListener);
        columnCheck.setText(Messages.getString("PrintSetupDialog_9")); //$NON-NLS-1$
        columnCheck.addActionListener(enableApplyListener);
        cellPanel.addRow(createLabel("PrintSetupDialog_6", cellTypeCombo), cellTypeCombo); //$NON-NLS-1$
        cellPanel.addRow(createLabel("PrintSetupDialog_7", startIDSpinner), startIDSpinner); //$NON-NLS-1$
        cellPanel.addRow(createLabel("PrintSetupDialog_8", widthSpinner), widthSpinner); //$NON-NLS-1$
        cellPanel.addRow(null, columnCheck);

        fontPanel.addRow(createLabel("PrintSetupDialog_11", textFontRow.familyCombo), textFontRow); //$NON-NLS-1$
        fontPanel.addRow(createLabel("PrintSetupDialog_12", subDistanceFontRow.familyCombo), subDistanceFontRow); //$NON-NLS-1$
        fontPanel.addRow(createLabel("PrintSetupDialog_13", totalDistanceFontRow.familyCombo), totalDistanceFontRow); //$NON-NLS-1$
        fontPanel.addRow(createLabel("PrintSetupDialog_14", subDistanceColorButton), subDistanceColorButton); //$NON-NLS-1$
        fontPanel.addRow(createLabel("PrintSetupDialog_15", totalDistanceColorButton), totalDistanceColorButton); //$NON-NLS-1$

        showGPSCheck.setText(Messages.getString("PrintSetupDialog_17")); //$NON-NLS-1$
        showGPSCheck.addActionListener(enableApplyListener);
        lockGPSCheck.setText(Messages.getString("PrintSetupDialog_18")); //$NON-NLS-1$
        lockGPSCheck.addActionListener(enableApplyListener);
        coordinateCombo.addActionListener(enableApplyListener);
        gpsPanel.addRow(null, showGPSCheck);
        gpsPanel.addRow(null, lockGPSCheck);
        gpsPanel.addRow(createLabel("PrintSetupDialog_19", coordinateCombo), coordinateCombo); //$NON-NLS-1$

        cellPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        fontPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        gpsPanel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        tabbedPane.add(cellPanel,Messages.getString("PrintSetupDialog_5")); //$NON-NLS-1$
        tabbedPane.add(fontPanel,Messages.getString("PrintSetupDialog_10")); //$NON-NLS-1$
        tabbedPane.add(gpsPanel,Messages.getString("PrintSetupDialog_16")); //$NON-NLS-1$
    }

    private JLabel createLabel(String key, Component field) {
        JLabel label = new JLabel(Messages.getString(key));
        label.setLabelFor(field);
        return label;
    }

    /**
     * Loads the properties of the selected roadbook into the dialog components and shows the
     * dialog. Nothing is shown when no roadbook is selected. This method also disables the
     * "apply" button.
     */
    public final void showDialog() {
        RoadbookModel document = owner.getSelectedPrintable();
        if (document == null)
            return;
        pack();
        setLocationRelativeTo(owner);
        ArrayList panelNames = RBFileManager.getWPPanelNames();
        for (int index = 0;index < panelNames.size();index++)
            if (RBFileManager.getWPPanelClass((String)panelNames.get(index)).equals(document.getWpClass()))
                cellTypeCombo.setSelectedIndex(index);
        startIDSpinner.setValue(Integer.valueOf(document.getStartID()));
        widthSpinner.setValue(Integer.valueOf(document.getCellWidth()));
        columnCheck.setSelected(document.isMultipleColumnPrint());
        textFontRow.setSelectedFont(document.getTextFont());
        subDistanceFontRow.setSelectedFont(document.getSubDistanceFont());
        totalDistanceFontRow.setSelectedFont(document.getTotalDistanceFont());
        subDistanceColorButton.setColor(document.getSubDistanceBackground());
        totalDistanceColorButton.setColor(document.getTotalDistanceBackground());
        showGPSCheck.setSelected(document.isShowGPS());
        lockGPSCheck.setSelected(document.isLockGPSFields());
        // A document without a coordinate system (-1) selects no entry.
        coordinateCombo.setSelectedIndex(document.getDatumFormat());
        // This is done last because setting the components above fires their listeners, which
        // enable the button.
        applyButton.setEnabled(false);
        setVisible(true);
    }

    private void applyChanges() {
        setVisible(false);
        try {
            saveProperties();
        } catch(Exception exception) {
            AppLogger.logError("Error applying roadbook properties", exception); //$NON-NLS-1$
        }
        owner.setStatusText(Messages.getString("PrintSetupDialog_20")); //$NON-NLS-1$
    }

    /**
     * Writes the dialog values to the selected roadbook. The cell type goes first, so the new cell
     * panels also get the width, fonts and colours that follow.
     */
    private void saveProperties() throws Exception {
        RBInternalFrame frame = owner.getSelectedEditor();
        RoadbookModel document = frame.getDocument();
        Class wpClass = RBFileManager.getWPPanelClass((String)cellTypeCombo.getSelectedItem());
        // The cells raise a width below their type's minimum, so the document keeps the raised
        // width too.
        int width = Math.max(((Number)widthSpinner.getValue()).intValue(),
                ((WPPanel)wpClass.newInstance()).getMinimumWPwidth());
        document.setWpClass(wpClass);
        document.setStartID(((Number)startIDSpinner.getValue()).intValue());
        document.setCellWidth(width);
        document.setTextFont(textFontRow.getSelectedFont());
        document.setSubDistanceFont(subDistanceFontRow.getSelectedFont());
        document.setTotalDistanceFont(totalDistanceFontRow.getSelectedFont());
        document.setSubDistanceBackground(subDistanceColorButton.color);
        document.setTotalDistanceBackground(totalDistanceColorButton.color);
        document.setShowGPS(showGPSCheck.isSelected());
        document.setLockGPSFields(lockGPSCheck.isSelected());
        document.setDatumFormat(coordinateCombo.getSelectedIndex());
        document.setMultipleColumnPrint(columnCheck.isSelected());
        // The model does not reach the GPS fields of the open cells, so each cell gets the
        // document settings the way a new cell does, then shows its coordinates in the new format.
        for (Iterator i = document.getCells().iterator();i.hasNext();) {
            RBCell cell = (RBCell)i.next();
            frame.applyDocumentSettings(cell);
            cell.getPanel().updateGPSFormat();
        }
        frame.getCellPanel().revalidate();
        frame.getCellPanel().repaint();
    }

    /**
     * A font family combo and a size spinner. The style of the loaded font is kept.
     */
    private class FontRow extends JPanel {

        private JComboBox familyCombo = new JComboBox(fontFamilies);
        private JSpinner sizeSpinner = new JSpinner(new SpinnerNumberModel(Integer.valueOf(1), Integer.valueOf(1), null, Integer.valueOf(1)));
        /**
         * The font last loaded, which may be null when the document has none.
         */
        private Font loadedFont;
        /**
         * The font the components show: loadedFont, or the combo's own font in its place.
         */
        private Font shownFont;

        private FontRow() {
            super(new FlowLayout(FlowLayout.LEFT, 0, 0));
            familyCombo.addActionListener(enableApplyListener);
            ((JSpinner.DefaultEditor)sizeSpinner.getEditor()).getTextField().setColumns(3);
            sizeSpinner.addChangeListener(enableApplyChangeListener);
            add(familyCombo);
            add(sizeSpinner);
        }

        public void setSelectedFont(Font font) {
            loadedFont = font;
            shownFont = (font == null) ? familyCombo.getFont() : font;
            familyCombo.setSelectedItem(shownFont.getFamily());
            sizeSpinner.setValue(Integer.valueOf(shownFont.getSize()));
        }

        /**
         * Gives back the loaded font while family and size are unchanged, so a font whose name is
         * not an installed family is kept as it is.
         */
        public Font getSelectedFont() {
            String family = (String)familyCombo.getSelectedItem();
            int size = ((Number)sizeSpinner.getValue()).intValue();
            if (family.equals(shownFont.getFamily())) {
                if (size == shownFont.getSize())
                    return loadedFont;
                return shownFont.deriveFont((float)size);
            }
            return new Font(family, shownFont.getStyle(), size);
        }
    }

    /**
     * A button showing a colour swatch, which opens a <code>JColorChooser</code> to change it.
     */
    private class ColorButton extends JButton implements Icon {

        /**
         * The colour shown, null when the document has none.
         */
        private Color color;

        private ColorButton(final String title) {
            super();
            setIcon(this);
            addActionListener(new ActionListener() {
                public final void actionPerformed(ActionEvent e) {
                    Color chosen = JColorChooser.showDialog(PrintSetupDialog.this, title, color);
                    if (chosen != null) {
                        setColor(chosen);
                        applyButton.setEnabled(true);
                    }
                }
            });
        }

        public void setColor(Color color) {
            this.color = color;
            repaint();
        }

        public void paintIcon(Component c, Graphics g, int x, int y) {
            if (color != null) {
                g.setColor(color);
                g.fillRect(x, y, getIconWidth(), getIconHeight());
            }
            g.setColor(Color.black);
            g.drawRect(x, y, getIconWidth() - 1, getIconHeight() - 1);
        }

        public int getIconWidth() {
            return 40;
        }

        public int getIconHeight() {
            return 14;
        }
    }

}
