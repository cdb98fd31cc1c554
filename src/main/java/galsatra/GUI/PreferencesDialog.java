/*
 * Edits the editor settings in a two-tab dialog: a general tab for tips, exit confirmation,
 * language and look and feel, and a preview tab whose zoom combo resizes AnchorHandle at once.
 * showDialog must run first. It copies the owner's Settings and the static ShapeDrawCell and
 * AnchorHandle state into the controls, and records the handle size in originalZoom. Any control
 * change enables apply. Apply writes the controls into the owner's Settings and passes them to
 * applyPreferences. Cancel and window closing only restore originalZoom. Defaults reloads the
 * stored configuration while keeping the opened files and toolbar setting.
 */
package galsatra.GUI;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

import galsatra.GUI.WPPanels.ShapeDrawCell;
import galsatra.core.AnchorHandle;
import galsatra.core.AppLogger;
import galsatra.core.RBFileManager;
import galsatra.core.Settings;

/**
 * A dialog window to configure the settings of the editor.
 * The changes are handed to the owner frame as a <code>Settings</code> object.
 *
 */
final class PreferencesDialog extends JDialog {

    /**
     * These titles are the entries of the zoom combo, and entry i maps to zoomValues[i], so
     * both arrays must keep the same length and order.
     */
    final String[] zoomTitles = {
        Messages.getString("PreferencesDialog_1"),
        Messages.getString("PreferencesDialog_2"),
        Messages.getString("PreferencesDialog_3"),
        Messages.getString("PreferencesDialog_4")
    };

    /**
     * Anchor handle sizes offered by the zoom combo, parallel to zoomTitles.
     */
    final int[] zoomValues = {3,5,7,9};

    /**
     * Every check box and combo on both tabs shares this listener. It reads applyButton only when
     * an event fires, by which time that field has been set.
     */
    ActionListener enableApplyListener = new ActionListener() {
        public final void actionPerformed(ActionEvent event) {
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
    JButton applyButton = new JButton();
    /**
     * Supplies the Settings shown in the dialog and receives applyPreferences calls, status texts
     * and repaints.
     */
    private MainFrame owner;
    private JPanel northPanel = new JPanel();
    private JLabel infoLabel = new JLabel();
    private JButton defaultsButton = new JButton();
    private JTabbedPane tabbedPane = new JTabbedPane();
    /**
     * Holds the handle size read by showDialog. The zoom combo changes AnchorHandle as soon as an
     * entry is chosen, so cancel and window closing put this value back.
     */
    private int originalZoom;
    private BorderLayout dialogLayout = new BorderLayout();
    private BorderLayout northLayout = new BorderLayout();
    Border previewBorder;
    private FlowLayout buttonLayout = new FlowLayout();
    private GeneralPanel generalPanel = new GeneralPanel();
    /**
     * Created during field initialisation with this dialog under construction. The panel reads
     * zoomTitles and enableApplyListener, which are declared above and so already set.
     * previewBorder is assigned only later, in initComponents.
     */
    private PreviewOptionsPanel displayPanel = new PreviewOptionsPanel(this);

    /**
     * Instantiates the dialog window.
     * @param owner The owner frame.
     * @param modal Boolean to set if the dialog should be modal. If <code>true</code>, the dialog is the only
     * window available to the user for interaction.
     */
    public PreferencesDialog(MainFrame owner, boolean modal) {
        super(owner, Messages.getString("PreferencesDialog_5"), modal); //$NON-NLS-1$
        this.owner = owner;
        // Errors during initialization are logged and not rethrown, so the dialog is still
        // created. The preferred size is set before pack, so pack sizes the dialog to 500 by 350.
        try {
            initComponents();
            setPreferredSize(new Dimension(500, 350));
            pack();
        } catch(Exception exception) {
            AppLogger.logError("Error initializing PropertiesDialog", exception); //$NON-NLS-1$
        }
    }

    private void initComponents() throws Exception {
        previewBorder = BorderFactory.createMatteBorder(1,1,1,1,Color.black);
        mainPanel.setLayout(mainLayout);
        setTitle(Messages.getString("PreferencesDialog_10")); //$NON-NLS-1$
        getContentPane().setLayout(dialogLayout);
        // Each mnemonic is the first character of its own localized string, so every translation
        // can pick a letter that occurs in its button label.
        cancelButton.setMnemonic(Messages.getString("PreferencesDialog_single_char_11").charAt(0)); //$NON-NLS-1$
        cancelButton.setText(Messages.getString("PreferencesDialog_11")); //$NON-NLS-1$
        cancelButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                cancelChanges();
            }
        });
        applyButton.setEnabled(false);
        applyButton.setMnemonic(Messages.getString("PreferencesDialog_single_char_12").charAt(0)); //$NON-NLS-1$
        applyButton.setText(Messages.getString("PreferencesDialog_12")); //$NON-NLS-1$
        applyButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                applyChanges();
            }
        });
        northPanel.setLayout(northLayout);
        // Wrapping the message in html lets the label break it across several lines instead of one
        // wide line.
        infoLabel.setText("<html>"+Messages.getString("PreferencesDialog_13")+"</html>"); //$NON-NLS-1$ //$NON-NLS-2$
        infoLabel.setBorder(BorderFactory.createEmptyBorder(5,5,5,5));
        defaultsButton.setMnemonic(Messages.getString("PreferencesDialog_single_char_14").charAt(0)); //$NON-NLS-1$
        defaultsButton.setText(Messages.getString("PreferencesDialog_14")); //$NON-NLS-1$
        defaultsButton.addActionListener(new ActionListener() {
            public final void actionPerformed(ActionEvent e) {
                resetDefaults();
            }
        });
        buttonLayout.setAlignment(FlowLayout.RIGHT);
        getContentPane().add(mainPanel, BorderLayout.CENTER);
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
        buttonPanel.setLayout(buttonLayout);
        buttonPanel.add(defaultsButton, null);
        buttonPanel.add(applyButton, null);
        buttonPanel.add(cancelButton, null);
        mainPanel.add(northPanel, BorderLayout.NORTH);
        northPanel.add(infoLabel, BorderLayout.CENTER);
        mainPanel.add(tabbedPane, BorderLayout.CENTER);
        // Tab order is general first, then the preview options panel that was built during field
        // initialization.
        tabbedPane.add(generalPanel,Messages.getString("PreferencesDialog_32")); //$NON-NLS-1$
        tabbedPane.add(displayPanel,Messages.getString("PreferencesDialog_25")); //$NON-NLS-1$
    }

    /**
     * Refreshes user settings and shows the dialog. This will take the owner's current settings
     * and load them into the dialog components. This method also disables the "apply" button.
     */
    public final void showDialog() {
        // Packs again and centres the dialog over the owner each time it is shown.
        pack();
        setLocationRelativeTo(owner);
        Settings settings = owner.getPreferences();
        // Selects the zoom entry whose value equals the current handle size: a size of 7 matches
        // zoomValues[2] and selects index 2. With no match, the combo keeps its earlier selection.
        originalZoom = AnchorHandle.getHandleSize();
        for (int selectIndex = 0;selectIndex < zoomValues.length;selectIndex++)
            if (originalZoom==zoomValues[selectIndex]) {
                displayPanel.sizeCombo.setSelectedIndex(selectIndex);
                break;
            }
        generalPanel.setLocale(settings.getLocale());
        // The three anchor and drawing options are read from static ShapeDrawCell flags, not from
        // Settings.
        displayPanel.stickyAnchorsCheck.setSelected(ShapeDrawCell.snapToAnchor);
        displayPanel.showAnchorsCheck.setSelected(ShapeDrawCell.showAnchors);
        displayPanel.continueDrawCheck.setSelected(ShapeDrawCell.autoCommit);
        generalPanel.showTipCheck.setSelected(settings.isShowTipOfTheDay());
        generalPanel.confirmExitCheck.setSelected(settings.isConfirmApplicationExit());
        generalPanel.setLookAndFeelClass(settings.getLookAndFeel());
        // Selecting combo entries above fires their action listeners, which enable the apply
        // button. The zoom combo's listener also re-applies the handle size. The button is
        // therefore disabled only after all values are loaded.
        applyButton.setEnabled(false);
        // For a modal dialog this call returns only after the dialog is hidden again.
        setVisible(true);
    }

    private void cancelChanges() {
        // Both the size and the height are restored because the zoom combo sets both. The owner
        // repaints so that its handles are drawn at the restored size.
        AnchorHandle.setHandleSize(originalZoom);
        AnchorHandle.setHandleHeight(originalZoom);
        owner.repaint();
        setVisible(false);
    }

    private void applyChanges() {
        // The dialog is hidden before the settings are written, and the owner's status line then
        // reports the change.
        setVisible(false);
        saveSettings();
        owner.setStatusText(Messages.getString("PreferencesDialog_28")); //$NON-NLS-1$
    }

    private void saveSettings() {
        Settings settings = owner.getPreferences();
        settings.setLookAndFeel(generalPanel.getLookAndFeelClass());
        // The anchor size comes from AnchorHandle, which the zoom combo has already updated, not
        // from the combo selection itself.
        settings.setAnchorSize(AnchorHandle.getHandleSize());
        settings.setStickyAnchors(displayPanel.stickyAnchorsCheck.isSelected());
        settings.setAlwaysShowAnchors(displayPanel.showAnchorsCheck.isSelected());
        settings.setContinueDrawSameElement(displayPanel.continueDrawCheck.isSelected());
        settings.setShowTipOfTheDay(generalPanel.showTipCheck.isSelected());
        settings.setConfirmApplicationExit(generalPanel.confirmExitCheck.isSelected());
        // A changed language is announced in a message before it is stored. The values above are
        // stored whether or not they changed.
        if (!generalPanel.getLocale().equals(settings.getLocale())) {
            JOptionPane.showMessageDialog(this,
                    Messages.getString("PreferencesDialog_36"),Messages.getString("PreferencesDialog_37"), //$NON-NLS-1$ //$NON-NLS-2$
                    JOptionPane.INFORMATION_MESSAGE);
            settings.setLocale(generalPanel.getLocale());
        }
        // The owner's own Settings object, now changed in place, is passed back to it to apply.
        owner.applyPreferences(settings);
    }

    private class GeneralPanel extends JPanel {

        UIManager.LookAndFeelInfo lookAndFeels[] = UIManager.getInstalledLookAndFeels();

        /**
         * The locales are found by the resource name GUIMessages. localeNames is only sized here
         * from their count; the initializer block below fills it.
         */
        private ArrayList locales = RBFileManager.findLocales("GUIMessages"); //$NON-NLS-1$
        private String[] localeNames = new String[locales.size()];
        private final String[] lookAndFeelNames;
        private final String[] lookAndFeelClasses;

        private JComboBox lookAndFeelCombo;
        private TitledBorder sectionBorder;
        private BorderLayout panelLayout;
        public JCheckBox showTipCheck;
        private JComboBox localeCombo;
        private JLabel localeLabel;
        private JLabel lookAndFeelLabel;
        public JCheckBox confirmExitCheck;
        private LabelPanel formBuilder;

        public String getLookAndFeelClass() {
            // The combo was built from lookAndFeelNames, which the initializer keeps parallel to
            // lookAndFeelClasses, so the selected index picks the matching class.
            return lookAndFeelClasses[lookAndFeelCombo.getSelectedIndex()];
        }

        public void setLookAndFeelClass(String className) {
            // Falls back to the first entry when no class matches. When several classes match, the
            // last one wins.
            int index = 0;
            for (int count=0;count<lookAndFeelClasses.length;count++)
                if (lookAndFeelClasses[count].equals(className))
                    index = count;
            lookAndFeelCombo.setSelectedIndex(index);
        }

        /**
         * Leaves the selection unchanged when no listed name matches the locale's display name in
         * its own language.
         */
        public void setLocale(Locale locale) {
            String targetName = locale.getDisplayName(locale);
            for (int index = 0;index<localeNames.length;index++) {
                // When several names match, the last matching index ends up selected.
                if (targetName.equals(localeNames[index])) localeCombo.setSelectedIndex(index);
            }
        }

        public Locale getLocale() {
            Locale locale = null;
            if (localeCombo.getSelectedItem() != null) {
                String targetName = localeCombo.getSelectedItem().toString();
                Locale candidate;
                // Matches by display name because localeNames is sorted, so its indexes do not
                // line up with locales. Returns null when nothing is selected or no name matches,
                // and the last matching locale when names repeat.
                for (Iterator i = locales.iterator();i.hasNext();) {
                    candidate = (Locale)i.next();
                    if (candidate.getDisplayName(candidate).equals(targetName))
                        locale = candidate;
                }
            }
            return locale;
        }

        {
            // This block runs after the field initializers above and before the constructor body,
            // so both name arrays are filled when the combos are created.
            for (int index = 0;index < locales.size();index++) {
                localeNames[index] = ((Locale)locales.get(index)).getDisplayName((Locale)locales.get(index));
            }
            // Sorting orders the combo entries alphabetically but breaks any index link to
            // locales.
            Arrays.sort(localeNames);
            String systemLF = UIManager.getSystemLookAndFeelClassName();
            // A look-and-feel whose class name contains Classic after its first character is
            // offered only when the system look-and-feel's class name does too. All other
            // look-and-feels are always offered. Each name and its class are added in the same
            // step, so the two lists stay parallel.
            boolean showClassic = (systemLF.indexOf("Classic")>0); //$NON-NLS-1$
            ArrayList temporalNameList = new ArrayList();
            ArrayList temporalClassList = new ArrayList();
            for (int index = 0;index < lookAndFeels.length;index++)
                if (lookAndFeels[index].getClassName().indexOf("Classic")>0) { //$NON-NLS-1$
                    if (showClassic) {
                        temporalNameList.add(lookAndFeels[index].getName());
                        temporalClassList.add(lookAndFeels[index].getClassName());
                    }
                } else {
                    temporalNameList.add(lookAndFeels[index].getName());
                    temporalClassList.add(lookAndFeels[index].getClassName());
                }
            lookAndFeelNames = new String[temporalNameList.size()];
            lookAndFeelClasses = new String[temporalClassList.size()];
            temporalNameList.toArray(lookAndFeelNames);
            temporalClassList.toArray(lookAndFeelClasses);
        }

        private GeneralPanel() {
            super();
            // Both combos are built from the arrays that the initializer block has already filled.
            lookAndFeelCombo = new JComboBox(lookAndFeelNames);
            panelLayout = new BorderLayout();
            showTipCheck = new JCheckBox();
            localeCombo = new JComboBox(localeNames);
            localeLabel = new JLabel();
            lookAndFeelLabel = new JLabel();
            confirmExitCheck = new JCheckBox();
            formBuilder = new LabelPanel();
            sectionBorder = BorderFactory.createTitledBorder(Messages.getString("PreferencesDialog_34")); //$NON-NLS-1$
            showTipCheck.setText(Messages.getString("PreferencesDialog_33")); //$NON-NLS-1$
            // Each control shares the dialog's listener, so any user change enables the apply
            // button.
            showTipCheck.addActionListener(enableApplyListener);
            formBuilder.addRow(null,showTipCheck);
            confirmExitCheck.setText(Messages.getString("PreferencesDialog_42")); //$NON-NLS-1$
            confirmExitCheck.addActionListener(enableApplyListener);
            formBuilder.addRow(null,confirmExitCheck);
            localeCombo.addActionListener(enableApplyListener);
            lookAndFeelCombo.addActionListener(enableApplyListener);
            localeLabel.setLabelFor(localeCombo);
            formBuilder.addRow(localeLabel,localeCombo);
            localeLabel.setText(Messages.getString("PreferencesDialog_35")); //$NON-NLS-1$
            lookAndFeelLabel.setLabelFor(lookAndFeelCombo);
            lookAndFeelLabel.setText(Messages.getString("PreferencesDialog_41")+":"); //$NON-NLS-1$ //$NON-NLS-2$
            formBuilder.addRow(lookAndFeelLabel,lookAndFeelCombo);
            setBorder(sectionBorder);
            setLayout(panelLayout);
            add(formBuilder, BorderLayout.CENTER);
        }
    }

    private void resetDefaults() {
        if (JOptionPane.showConfirmDialog(this,
                Messages.getString("PreferencesDialog_38"),Messages.getString("PreferencesDialog_39"), //$NON-NLS-1$ //$NON-NLS-2$
                JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE)==JOptionPane.YES_OPTION) {
            // The defaults are the Settings returned by the file manager's loadConfig. Opened
            // files and the toolbar setting are copied from the current settings so a reset keeps
            // them. Nothing changes unless the user confirms.
            Settings defaults = owner.fileManager.loadConfig();
            defaults.setOpenedFiles(owner.getPreferences().getOpenedFiles());
            defaults.setToolbarSetting(owner.getPreferences().getToolbarSetting());
            owner.applyPreferences(defaults);
            owner.setStatusText(Messages.getString("PreferencesDialog_40")); //$NON-NLS-1$
            setVisible(false);
        }
    }

    @Override
    protected final void processWindowEvent(WindowEvent e) {
        // Default window handling runs first. A close from the window frame then undoes any live
        // zoom change exactly as the cancel button does.
        super.processWindowEvent(e);
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            AnchorHandle.setHandleSize(originalZoom);
            AnchorHandle.setHandleHeight(originalZoom);
            owner.repaint();
            setVisible(false);
        }
    }

}
