package galsatra.GUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import galsatra.core.AppLogger;

/**
 * Frame to allow users to select a file and insert its contents into this window.
 *
 * 
 */
final class InsertRbDialog extends JDialog
	{
	/** The parent window frame. */
	private MainFrame parentFrame;
	/** The max value the user can insert at. */
	private int maxValue = 0;
	/** The file the user selects to insert. null = no file. */
	private File selectedFile = null;
	/** The parent frame's file chooser. */
	protected OpenSaveDialog fileChooser;
	/** *** Start of GUI components *** */
	/**The main content panel for this dialog. */
	private JPanel mainPanel = new JPanel();
	/**The layout manager for the mainPanel. */
	private BorderLayout mainLayout = new BorderLayout();
	/**The title for the dialog. */
	private String title = Messages.getString("InsertRBDialog_1"); //$NON-NLS-1$
	/**The panel for the main body of the dialog. */
	private JPanel bodyPanel = new JPanel();
	/**The layout for the body panel. */
	private BorderLayout bodyLayout = new BorderLayout();
	/**The panel for the file path field. */
	private JPanel fieldPanel = new JPanel();
	/**The panel for the browse button. */
	private JPanel buttonPanel = new JPanel();
	/**The button to bring up the file chooser. */
	private JButton browseButton = new JButton();
	/**The path to the file the user selects. */
	private JTextField pathField = new JTextField();
	/**The panel for the options. */
	private JPanel optionsPanel = new JPanel();
	/** Disabled text area showing the help text. */
	private JTextArea descriptionArea = new JTextArea();
	/**The button group for the insert options. */
	private ButtonGroup optionGroup = new ButtonGroup();
	/**The append to the end of the document option. */
	private JRadioButton appendRadio = new JRadioButton();
	/**The button for specifying an insert position. */
	private JRadioButton positionRadio = new JRadioButton();
	/**The panel for the specify position button. */
	private JPanel spinnerPanel = new JPanel();
	/**The add last option. */
	private JRadioButton lastRadio = new JRadioButton();
	/**The bar panel with the Ok and Cancel buttons */
	private JPanel buttonBar = new JPanel();
	/**The cancel button. */
	private JButton cancelButton = new JButton();
	/**The Ok button. */
	private JButton okButton = new JButton();
	/**The layout for the button bar. */
	private FlowLayout buttonBarLayout = new FlowLayout();
	/**Label whose font is used for the description text. */
	private JLabel label = new JLabel();
	/**The insert position spinner. */
	private JSpinner positionSpinner = new JSpinner();
	/**The append panel. */
	private JPanel appendPanel = new JPanel();
	/**The panel for the add last option. */
	private JPanel lastPanel = new JPanel();
	/**The FlowLayout manager for the lastPanel. */
	private FlowLayout lastPanelLayout = new FlowLayout();
	/**The layout manager for the optionsPanel. */
	private GridLayout optionsLayout = new GridLayout();
	/**The FlowLayout for the file panels file path text field. */
	private FlowLayout fieldLayout = new FlowLayout();
	/**The layout for the Spinner panel. */
	private FlowLayout spinnerLayout = new FlowLayout();
	/**The append panel layout. */
	private FlowLayout appendLayout = new FlowLayout();
	/**** End of GUI components ****/


	/**
	 * Constructor. Initializes and builds the dialog.
	 * @param parentFrame MainFrame
	 */
	public InsertRbDialog(MainFrame parentFrame)
		{
		// Modal: setVisible(true) blocks until the dialog is hidden or disposed.
		super(parentFrame, true);
		this.setTitle(title);

		this.parentFrame = parentFrame;

		try
			{
			this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
			// The close box cancels like the Cancel button, so no file chosen before is returned.
			this.addWindowListener(new WindowAdapter()
				{
				public void windowClosing(WindowEvent we)
					{
					cancel();
					} // windowClosing(WindowEvent)
				});
			initComponents();
			this.pack();
			}
		catch (Exception e)
			{
			AppLogger.logError("Error initializing InsertRBDialog", e);
			}
		}


	/**
	 * Shows this dialog.<br/>When max is less than min, the position and last options
	 * are disabled. Otherwise the spinner starts at pos, raised to min if needed.
	 * @param min The minimum val of the spinner.
	 * @param max The maximum val of the spinner.
	 * @param pos The currently selected position.
	 */
	public final void showDialog(int min, int max, int pos)
		{
		this.setLocationRelativeTo(this.getOwner());

		// With no valid range, append is selected and the only option, and the spinner keeps its
		// previous model.
		if (max < min)
			{
			appendRadio.setSelected(true);
			positionRadio.setEnabled(false);
			lastRadio.setEnabled(false);
			}
		else
			{
			positionRadio.setEnabled(true);
			lastRadio.setEnabled(true);
			// pos equal to max preselects last, and pos in [min, max) preselects position.
			// Otherwise the earlier selection stays, which is append the first time.
			if (pos == max)
				lastRadio.setSelected(true);
			else if ((pos >= min) && (pos < max))
				positionRadio.setSelected(true);

			// Raises pos to min because SpinnerNumberModel throws IllegalArgumentException for a
			// value outside [min, max]. For example, min 1 and pos 0 starts at 1. Callers must
			// pass pos no greater than max.
			pos = (pos < min ? min : pos);

			positionSpinner.setModel(new SpinnerNumberModel(pos, min, max, 1));
			}
		// Kept for getInsertIndex's last option.
		maxValue = max;
		// Cleared on every show, so a file from an earlier session is not returned.
		selectedFile = null;
		this.setVisible(true);
		}


	/**
	 * Returns the file the user selected in this dialog.
	 * @return The file the user selected in this dialog.
	 */
	public final File getSelectedFile()
		{
		return selectedFile;
		}


	/**
	 * Returns the position the user selected to insert the file.
	 * @return The position the user selected to insert the file, -1 for append to file.
	 */
	public final int getInsertIndex()
		{
		// Returns -1 for append, maxValue for last, otherwise the spinner value parsed from its
		// string form.
		return
				(appendRadio.isSelected() ? -1 :
					(lastRadio.isSelected() ? maxValue :
						new Integer(positionSpinner.getValue().toString()).intValue()));
		}
	
	
	/**
	 * Build the GUI of the panel.
	 */
	private void initComponents() throws Exception
		{
		// Shares the parent's chooser, so the filter type set in browse() stays for its later
		// uses.
		fileChooser = parentFrame.fileChooser;
		mainPanel.setLayout(mainLayout);
		bodyPanel.setLayout(bodyLayout);
		// Define the "Choose" button
		browseButton.setText(Messages.getString("InsertRBDialog_2")); //$NON-NLS-1$
		browseButton.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent ae)
				{
				browse();
				} // actionPerformed(ActionEvent)
			});
		pathField.setText(""); //$NON-NLS-1$
		pathField.setColumns(25);
		fieldPanel.setLayout(fieldLayout);
		descriptionArea.setOpaque(false);
		descriptionArea.setEditable(false);
		descriptionArea.setMargin(new Insets(5, 5, 5, 5));
		descriptionArea.setText(Messages.getString("InsertRBDialog_3")); //$NON-NLS-1$
		descriptionArea.setLineWrap(true);
		descriptionArea.setWrapStyleWord(true);
		// Disabled so it cannot be focused or edited. The disabled text colour is set to the
		// normal foreground so it doesn't look greyed out.
		descriptionArea.setEnabled(false);
		descriptionArea.setFont(label.getFont());
		descriptionArea.setDisabledTextColor(descriptionArea.getForeground());
		appendRadio.setText(Messages.getString("InsertRBDialog_4")); //$NON-NLS-1$
		positionRadio.setText(Messages.getString("InsertRBDialog_5")); //$NON-NLS-1$
		positionRadio.addChangeListener(new ChangeListener()
			{
			public void stateChanged(ChangeEvent ce)
				{
				updateSpinnerEnabled();
				}// stateChanged(ChangeEvent)
			});
		lastRadio.setText(Messages.getString("InsertRBDialog_6")); //$NON-NLS-1$
		// UIManager.get returns null for a missing key, which would make toString throw.
		cancelButton.setText(UIManager.get("OptionPane.cancelButtonText").toString()); //$NON-NLS-1$
		cancelButton.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent ae)
				{
				cancel();
				} // actionPerformed(ActionEvent)
			});
		okButton.setText(Messages.getString("InsertRBDialog_7")); //$NON-NLS-1$
		okButton.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent ae)
				{
				confirm();
				} // actionPerformed(ActionEvent)
			});
		buttonBar.setLayout(buttonBarLayout);
		buttonBarLayout.setAlignment(FlowLayout.RIGHT);
		spinnerPanel.setLayout(spinnerLayout);
		lastPanel.setLayout(lastPanelLayout);
		lastPanelLayout.setAlignment(FlowLayout.LEFT);
		lastPanelLayout.setVgap(0);
		optionsPanel.setLayout(optionsLayout);
		optionsLayout.setColumns(1);
		optionsLayout.setRows(3);
		optionsLayout.setVgap(5);
		// Starts disabled because append is the default option. The change listener enables it
		// only while position is selected.
		positionSpinner.setEnabled(false);
		fieldLayout.setAlignment(FlowLayout.LEFT);
		appendPanel.setLayout(appendLayout);
		spinnerLayout.setAlignment(FlowLayout.LEFT);
		spinnerLayout.setVgap(0);
		appendLayout.setAlignment(FlowLayout.LEFT);
		appendLayout.setVgap(0);
		appendPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		spinnerPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		lastPanel.setAlignmentX(JComponent.LEFT_ALIGNMENT);
		// Build the components
		bodyPanel.add(fieldPanel, BorderLayout.CENTER);
		bodyPanel.add(buttonPanel, BorderLayout.EAST);
		buttonPanel.add(browseButton);
		appendPanel.add(appendRadio);
		lastPanel.add(lastRadio);
		this.getContentPane().add(buttonBar, BorderLayout.SOUTH);
		spinnerPanel.add(positionRadio);
		spinnerPanel.add(positionSpinner);
		buttonBar.add(okButton);
		buttonBar.add(cancelButton);
		bodyPanel.add(descriptionArea, BorderLayout.NORTH);
		optionGroup.add(appendRadio);
		optionGroup.add(positionRadio);
		optionGroup.add(lastRadio);
		appendRadio.setSelected(true);
		optionsPanel.add(appendPanel, null);
		optionsPanel.add(spinnerPanel, null);
		optionsPanel.add(lastPanel, null);
		fieldPanel.add(pathField, null);
		mainPanel.add(bodyPanel, BorderLayout.NORTH);
		mainPanel.add(optionsPanel, BorderLayout.CENTER);
		this.getContentPane().add(mainPanel);
		// Replaces the GridLayout set earlier. The LEFT_ALIGNMENT settings on the option panels
		// apply to this BoxLayout.
		BoxLayout options = new BoxLayout(optionsPanel, BoxLayout.Y_AXIS);
		optionsPanel.setLayout(options);
		options.layoutContainer(optionsPanel);
		// Set before pack() runs in the constructor, so the dialog opens at 320x220.
		this.setPreferredSize(new Dimension(320, 220));
		}
	
	
	/**
	 * Shows the file dialog, and sets the path text field.
	 */
	private void browse()
		{
		fileChooser.setFilterType(0);

		int retVal = fileChooser.showOpenDialog(this);
		if (retVal == JFileChooser.APPROVE_OPTION)
			{
			// selectedFile comes only from an approved chooser choice. Text typed into pathField
			// is never read.
			selectedFile = fileChooser.getSelectedFile();
			pathField.setText(selectedFile.getAbsolutePath());
			}
		} // browse()


	/**
	 * Confirm the users choice and set the selected file.
	 */
	private void confirm()
		{
		boolean bFileIsValid = false;

		// instanceof is false for null, so no file chosen and a file that does not exist both keep
		// the dialog open.
		if (!(selectedFile instanceof File))
			bFileIsValid = false;
		else
			bFileIsValid = selectedFile.exists();

		if (!bFileIsValid)
			// Inform and keep this dialog open
			JOptionPane.showMessageDialog
				(this, Messages.getString("InsertRBDialog_8"), Messages.getString("InsertRBDialog_9"), JOptionPane.INFORMATION_MESSAGE); //$NON-NLS-1$ //$NON-NLS-2$
		else
			this.setVisible(false);
		}


	/**
	 * Cancel the user's choice and dispose the dialog.
	 */
	private void cancel()
		{
		// Clearing first makes callers see null. dispose() also ends the modal wait in showDialog.
		selectedFile = null;
		this.dispose();
		}


	/**
	 * Updates the insertion JSpinner so that is is enabled appropriately.
	 */
	private void updateSpinnerEnabled()
		{
		positionSpinner.setEnabled(positionRadio.isSelected());
		}
	}
