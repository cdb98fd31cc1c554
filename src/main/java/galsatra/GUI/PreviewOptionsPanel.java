package galsatra.GUI;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import galsatra.GUI.WPPanels.ShapeDrawCell;
import galsatra.core.AnchorHandle;

/**
 * A GUI panel to allow for modification on certain <code>Settings</code>. This panel shows
 * a preview cell showing the current zoom level, and allows for the adjustment of different
 * graphic cosmetics such as zoom level or anchor preferences.
 */
final class PreviewOptionsPanel extends JPanel {


        /**
         * A render cell for displaying a zoom level preview.
         */
        private ShapeDrawCell preview = new ShapeDrawCell();
        /**
         * Backing model for the preview cell. Its text is set to a single space below.
         */
        private RBCell previewModel = new RBCell(null, null);
        private JPanel optionsPanel = new JPanel();
        private JPanel comboPanel = new JPanel();
        private GridLayout rowLayout = new GridLayout();
        /**
         * Four rows hold three check boxes, leaving one row empty.
         */
        private GridLayout optionsLayout = new GridLayout(4, 1);
        private TitledBorder comboBorder;
        private TitledBorder optionsBorder;
        /**
         * A combo list box to select the application zoom level. It is read by the dialog.
         */
        JComboBox sizeCombo;
        /**
         * A check box to enable sticky anchors. It is read by the dialog.
         */
        public JCheckBox stickyAnchorsCheck;
        /**
         * A check box to enable always show anchors. It is read by the dialog.
         */
        public JCheckBox showAnchorsCheck;
        /**
         * A check box to enable continuous shape draw. It is read by the dialog.
         */
        public JCheckBox continueDrawCheck;

        final PreferencesDialog dialog;

        /**
         * Creates a new options panel specific for the list of zoom settings.
         * @param dialog The target dialog to which this panel will be assigned.
         */
        public PreviewOptionsPanel(PreferencesDialog dialog) {
            super();
            this.dialog = dialog;
            // The entries are the dialog's zoomTitles, and applySelectedZoom maps the chosen
            // entry's index into dialog.zoomValues.
            sizeCombo = new JComboBox(dialog.zoomTitles);
            stickyAnchorsCheck = new JCheckBox();
            showAnchorsCheck = new JCheckBox();
            continueDrawCheck = new JCheckBox();

            // Failures while setting the preview text are ignored, and the selection below is set
            // regardless.
            try {
                previewModel.getPanel().setText(" "); //$NON-NLS-1$
                previewModel.getPanel().setSubDistance(0);
            } catch(Exception ignoreException) {}
            previewModel.getPanel().setSelected(true);

            // Removing the cell as its own mouse and motion listener keeps the preview from
            // reacting to the mouse.
            preview.removeMouseListener(preview);
            preview.removeMouseMotionListener(preview);
            preview.setBackground(Color.white);
            preview.setBorder(dialog.previewBorder);
            preview.setOpaque(true);
            preview.setParentCell(previewModel);
            // This replaces the border set above.
            preview.setBorder(BorderFactory.createLineBorder(Color.BLACK,1));
            comboBorder = BorderFactory.createTitledBorder(Messages.getString("PreferencesDialog_9")); //$NON-NLS-1$
            optionsBorder = BorderFactory.createTitledBorder(Messages.getString("PreferencesDialog_6")); //$NON-NLS-1$
            // Two rows: the zoom combo with its preview on top, and the check boxes below.
            rowLayout.setRows(2);
            comboPanel.setBorder(comboBorder);
            comboPanel.add(sizeCombo,null);
            comboPanel.add(preview,null);
            optionsPanel.setBorder(optionsBorder);
            optionsPanel.setLayout(optionsLayout);
            sizeCombo.addActionListener(new ForwardingActionListener(this));
            stickyAnchorsCheck.setText(Messages.getString("PreferencesDialog_16")); //$NON-NLS-1$
            stickyAnchorsCheck.addActionListener(dialog.enableApplyListener);
            showAnchorsCheck.setText(Messages.getString("PreferencesDialog_15")); //$NON-NLS-1$
            showAnchorsCheck.addActionListener(dialog.enableApplyListener);
            continueDrawCheck.setText(Messages.getString("PreferencesDialog_27")); //$NON-NLS-1$
            continueDrawCheck.addActionListener(dialog.enableApplyListener);
            optionsPanel.add(stickyAnchorsCheck,null);
            optionsPanel.add(showAnchorsCheck,null);
            optionsPanel.add(continueDrawCheck,null);
            setLayout(rowLayout);
            add(comboPanel,null);
            add(optionsPanel,null);
        }

        final void applySelectedZoom() {
            // A title with no matching index leaves the handle size unchanged. The preview is
            // repainted and apply is enabled in either case.
            String targetName = (String)sizeCombo.getSelectedItem();
            for (int index = 0;index < dialog.zoomValues.length;index++)
                if (targetName.equals(dialog.zoomTitles[index])) {
                    // Height and size always get the same zoom value.
                    AnchorHandle.setHandleHeight(dialog.zoomValues[index]);
                    AnchorHandle.setHandleSize(dialog.zoomValues[index]);
                    break;
                }
            preview.repaint();
            dialog.applyButton.setEnabled(true);
        }

    }
