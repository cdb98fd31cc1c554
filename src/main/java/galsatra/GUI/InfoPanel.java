package galsatra.GUI;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import galsatra.core.AppLogger;

/**
 * Edit form for the name, author and description of the parent frame's document. Every keystroke is
 * written straight back to that document and marks the frame modified.
 */
final class InfoPanel extends JPanel implements DocumentListener  {

    private RBInternalFrame     parent; // parent internal frame

    // controls
    private JTextField    authorField         = new JTextField();
    private JTextField    nameField           = new JTextField();
    private JTextArea     descriptionArea     = new JTextArea();
    private JPanel      formPanel           = new JPanel();
    private JLabel        nameLabel           = new JLabel();
    private JLabel        descriptionLabel    = new JLabel();
    private JLabel        authorLabel         = new JLabel();
    private JScrollPane   descriptionScroll   = new JScrollPane();
    private ImageIcon    icon                = null;
    private JPanel      headerPanel         = new JPanel();
    private JLabel        messageLabel        = new JLabel();
    private JLabel        iconLabel           = new JLabel();
    private Border      iconBorder          = null;
    private GridBagLayout gridBagLayout1      = new GridBagLayout();
    private GridBagConstraints constraints1    = new GridBagConstraints();
    private GridBagConstraints constraints2    = new GridBagConstraints();
    private BorderLayout borderLayout1      = new BorderLayout(5,5);
    private BorderLayout borderLayout2      = new BorderLayout();
    private TitledBorder titleBorder          = null;
    private MouseAdapter popupHandler         = null;
    private Border      border              = null;


  /**
   * Creates a new panel.
   */
    public InfoPanel(RBInternalFrame parent)  {

        // set parent frame
        this.parent = parent;

        // initialize controls
        try {
            // Failures are logged and not rethrown, so the panel can end up partly built.
            this.jbInit();
        }

        catch (Exception ex) {
            AppLogger.logError("Error initializing RBInfoPanel", ex);
        }
    }

  /**
   * Initializes all controls.
   *
   * @exception java.lang.Exception Thrown on error (shouldn't ever)
   */
    private void jbInit() throws Exception  {

        // declare an event handler for displaying pop-up menus
        popupHandler = new MouseAdapter()    {

            public final void mousePressed(MouseEvent e) {
                showPopup(e);
            }

            public final void mouseReleased(MouseEvent e) {
                showPopup(e);
            }

            // Both press and release are checked because platforms differ on which of them is the
            // popup trigger. Focus moves to the clicked field before the menu is shown.
            private void showPopup(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    ((JComponent)e.getSource()).requestFocus();
                    parent.getMainWindow().menuBar.showContextMenu(e);
                }
            }
        };

        // create the logo
        icon = new ImageIcon(
            InfoPanel.class.getResource("GalsaTraIcon.gif")
            );

        // create the logo border
        iconBorder = BorderFactory.createEmptyBorder(3, 0, 3, 3);

        // create a titled border
        titleBorder = BorderFactory.createTitledBorder(Messages.getString("InfoPanel_1")); //$NON-NLS-1$

        // combine the title and an inset border
        border = BorderFactory.createCompoundBorder(
            titleBorder,
            BorderFactory.createEmptyBorder(5, 5, 5, 5)
            );

        // apply border
        this.setBorder(border);

        // set layouts
        formPanel.setLayout(gridBagLayout1);
        headerPanel.setLayout(borderLayout2);
        messageLabel.setText("<html>" + Messages.getString("InfoPanel_2") + "</html>"); //$NON-NLS-1$ //$NON-NLS-2$
        iconLabel.setBorder(iconBorder);
        iconLabel.setIcon(icon);
        iconLabel.setVerticalAlignment(SwingConstants.TOP);
        this.setLayout(borderLayout1);
        descriptionLabel.setLabelFor(descriptionArea);
        descriptionLabel.setText(Messages.getString("InfoPanel_3")); //$NON-NLS-1$
        descriptionScroll.setVerticalScrollBarPolicy(
            JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        descriptionScroll.getViewport().add(descriptionArea, null);
        authorLabel.setLabelFor(authorField);
        authorLabel.setText(Messages.getString("InfoPanel_4")); //$NON-NLS-1$
        authorField.setToolTipText(Messages.getString("InfoPanel_5")); //$NON-NLS-1$
        authorField.getDocument().addDocumentListener(this);
        authorField.addMouseListener(popupHandler);
        nameLabel.setLabelFor(nameField);
        nameLabel.setText(Messages.getString("InfoPanel_6")); //$NON-NLS-1$
        nameField.setToolTipText(Messages.getString("InfoPanel_7")); //$NON-NLS-1$
        nameField.getDocument().addDocumentListener(this);
        nameField.addMouseListener(popupHandler);
        descriptionArea.setToolTipText(Messages.getString("InfoPanel_8")); //$NON-NLS-1$
        // Uses the text field's font so the multi-line area matches the single-line fields.
        descriptionArea.setFont(authorField.getFont());
        descriptionArea.setLineWrap(true);
        descriptionArea.setWrapStyleWord(true);
        descriptionArea.getDocument().addDocumentListener(this);
        descriptionArea.addMouseListener(popupHandler);

        headerPanel.add(iconLabel, BorderLayout.WEST);
        headerPanel.add(messageLabel, BorderLayout.CENTER);

        // These two constraint objects are reused for every row. Only gridy moves, so a property
        // set for one row carries into the rows after it. GridBagLayout copies the constraints on
        // add, so later changes do not alter rows already added.
        constraints1.gridx = 0;
        constraints1.gridy = 0;
        constraints1.insets = new Insets(5, 0, 0, 0);
        constraints1.anchor = GridBagConstraints.NORTHWEST;
        constraints1.fill = GridBagConstraints.NONE;

        constraints2.gridx = 1;
        constraints2.gridy = 0;
        constraints2.insets = new Insets(5, 10, 0, 0);
        constraints2.weightx = 1.0;
        constraints2.anchor = GridBagConstraints.WEST;
        constraints2.fill = GridBagConstraints.HORIZONTAL;

        formPanel.add(nameLabel, constraints1);
        formPanel.add(nameField, constraints2);

        constraints1.gridy++;
        constraints2.gridy++;
        formPanel.add(authorLabel, constraints1);
        formPanel.add(authorField, constraints2);

        constraints1.gridy++;
        constraints2.gridy++;
        // The description spans all remaining rows and grows in both directions.
        constraints2.fill = GridBagConstraints.BOTH;
        constraints2.gridheight = GridBagConstraints.REMAINDER;
        formPanel.add(descriptionLabel, constraints1);
        formPanel.add(descriptionScroll, constraints2);

        // set ideal growth bounds
        constraints2.gridy = 99;
        constraints2.fill = GridBagConstraints.VERTICAL;
        constraints2.weighty = 1.0;
        constraints2.weightx = 0.0;
        formPanel.add(new JPanel(), constraints2);

        // add remaining panels
        this.add(headerPanel, BorderLayout.NORTH);
        this.add(formPanel, BorderLayout.CENTER);
    }


  /**
   * Set the name field.
   *
   * @param name
   *            The string name to display
   */
    public final void setNameText(String name) {
        // The listener is detached during this programmatic update. Loading a value therefore does
        // not write it back to the document or mark the frame modified. setAuthorText and
        // setDescriptionText follow the same pattern.
        nameField.getDocument().removeDocumentListener(InfoPanel.this);
        nameField.setText(name);
        nameField.getDocument().addDocumentListener(InfoPanel.this);
    }


  /**
   * Set the author field.
   *
   * @param author
   *            The string author to display
   */
    public final void setAuthorText(String author) {
        authorField.getDocument().removeDocumentListener(InfoPanel.this);
        authorField.setText(author);
        authorField.getDocument().addDocumentListener(InfoPanel.this);
    }


  /**
   * Set the description field.
   *
   * @param desc
   *            The string description to display
   */
    public final void setDescriptionText(String desc) {
        descriptionArea.getDocument().removeDocumentListener(InfoPanel.this);
        descriptionArea.setText(desc);
        descriptionArea.getDocument().addDocumentListener(InfoPanel.this);
    }


  /** Sets all fields to default values */
    public final void clearFields() {
        // Listeners stay attached here. Clearing a non-empty field writes an empty string into the
        // parent document and marks it modified. Fields that are already empty fire no event.
        authorField.setText(""); //$NON-NLS-1$
        nameField.setText(""); //$NON-NLS-1$
        descriptionArea.setText(""); //$NON-NLS-1$
    }


  /**
   * Reacts to any changes in the fields.
   *
   * @param evt The document changed event
   */
    public final void insertUpdate(final DocumentEvent evt) {

        // Dispatch is by the document that fired. The full current text is copied, not the change
        // itself.
        if (evt.getDocument().equals(descriptionArea.getDocument()))
            parent.getDocument().setRbDesc(
                descriptionArea.getText()
                );
        else if (evt.getDocument().equals(nameField.getDocument()))
            parent.getDocument().setRbName(nameField.getText());
        else if (evt.getDocument().equals(authorField.getDocument()))
            parent.getDocument().setRbAuthor(authorField.getText());

        // Set for every event, even one from a document not matched above.
        parent.setModified(true);

    }

  /**
   * Reacts to any changes in the fields.
   *
   * @param evt The document changed event
   */
    public final void removeUpdate(final DocumentEvent evt) {
        // Removals reuse the insert path, which is correct because the whole text is copied each
        // time.
        insertUpdate(evt);
    }


  /**
   * Reacts to any changes in the fields.
   *
   * @param evt The document changed event
   */
    public final void changedUpdate(final DocumentEvent evt) {
        // ignore
    }

}
