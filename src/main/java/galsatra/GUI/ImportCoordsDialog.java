/*
 * Builds and shows a coordinate import dialog with Swedish labels from its constructor: the user
 * picks a file through the frame's shared file chooser, sets a start point with a spinner bounded
 * by the selected document's cell count, and composes an ordered list of coordinate roles. Roles
 * are copied with the arrow buttons from a fixed three-entry source list into a target list and
 * can be removed from the target again. Both list edits rebuild the target list's data from its
 * current model each time. Cancel only hides the dialog.
 */
package galsatra.GUI;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

import galsatra.core.AppLogger;

final class ImportCoordsDialog extends JDialog {
	private MainFrame frame;
	/**
	 * Null until a file is approved in chooseFile; holds the full File while the text field shows
	 * only its name.
	 */
	private File selectedFile = null;
	/**
	 * Declared before sourceList, whose initializer passes it in; field initializers run in
	 * textual order.
	 */
	private Vector coordNames = new Vector();
	private JPanel contentPanel = new JPanel();
	private BorderLayout contentLayout = new BorderLayout();
	private JPanel northPanel = new JPanel();
	private JPanel coordPanel = new JPanel();
	private JLabel instructionLabel = new JLabel();
	private JPanel targetPanel = new JPanel();
	private JPanel sourcePanel = new JPanel();
	private JList sourceList = new JList(coordNames);
	private BorderLayout sourceLayout = new BorderLayout();
	private JList targetList = new JList();
	private BorderLayout targetLayout = new BorderLayout();
	private JPanel buttonColumn = new JPanel();
	private JPanel southPanel = new JPanel();
	private JPanel filePanel = new JPanel();
	private BorderLayout fileLayout = new BorderLayout();
	private JButton browseButton = new JButton();
	private JLabel fileLabel = new JLabel();
	private BorderLayout fileRowLayout = new BorderLayout();
	private Box fileBox = Box.createHorizontalBox();
	private JTextField fileNameField = new JTextField();
	private JPanel browsePanel = new JPanel();
	private JButton cancelButton = new JButton();
	private JButton importButton = new JButton();
	private FlowLayout importLayout = new FlowLayout();
	private JPanel removePanel = new JPanel();
	private JButton removeButton = new JButton();
	private JPanel addPanel = new JPanel();
	private JButton addButton = new JButton();
	private FlowLayout addLayout = new FlowLayout();
	private FlowLayout removeLayout = new FlowLayout();
	private TitledBorder border;
	private JSpinner startSpinner;
	private JPanel startPanel = new JPanel();
	private JLabel startLabel = new JLabel();
	private FlowLayout startLayout = new FlowLayout();
	/**
	 * A BoxLayout is bound to the one container it is built for, so it is created for coordPanel,
	 * which is initialized earlier in field order.
	 */
	private BoxLayout coordLayout = new BoxLayout(coordPanel, BoxLayout.X_AXIS);
	private Box buttonBox = Box.createVerticalBox();
	private JScrollPane targetScroll = new JScrollPane();
	private JScrollPane sourceScroll = new JScrollPane();
	private GridBagLayout gridLayout = new GridBagLayout();
	private ImageIcon backIcon;
	private ImageIcon forwardIcon;

	/**
	 * pack and centering happen before setVisible; for a modal dialog setVisible blocks until the
	 * dialog is hidden, so the constructor returns only then. Errors during setup are logged and
	 * the dialog may not appear.
	 */
	public ImportCoordsDialog(MainFrame parent, boolean modal) {
		super(parent, "Importera koordinater", modal);
		frame = parent;
		try {
			initComponents();
			pack();
			centerOnParent();
			setVisible(true);
		} catch (Exception e) {
			AppLogger.logError("Error initializing ImportCoords", e);
		}
	}

	private void initComponents() throws Exception {
		// getResource resolves these names relative to MainFrame's package.
		backIcon = new ImageIcon(MainFrame.class.getResource("Back.gif"));
		forwardIcon = new ImageIcon(MainFrame.class.getResource("Forward.gif"));
		removeButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				ImportCoordsDialog.this.removeSelectedCoord();
			}
		});
		removeButton.setToolTipText("Ta bort");
		removeButton.setIcon(backIcon);
		addButton.setToolTipText("L\u00e4gg till");
		addButton.setIcon(forwardIcon);
		targetScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		sourceScroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		startLayout.setHgap(0);
		startLabel.setPreferredSize(new Dimension(60, 17));
		fileLabel.setPreferredSize(new Dimension(60, 17));
		buttonColumn.setLayout(gridLayout);
		addLayout.setHgap(5);

		// Entry 2 is used below as the width prototype, so it is treated as the longest of the
		// three.
		coordNames.add("[ ignorera ]");
		coordNames.add("[ Latitud / X ]");
		coordNames.add("[ Longitud / Y ]");
		contentPanel.setLayout(contentLayout);
		instructionLabel.setText("V\u00e4lj koordinatfil samt startpunkt f\u00f6r importen.");
		northPanel.setLayout(fileLayout);
		sourcePanel.setLayout(sourceLayout);
		sourceList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		targetPanel.setLayout(targetLayout);
		// A prototype value fixes the cell width from that text plus padding, so both lists get
		// the same width and do not resize as entries are added or removed.
		targetList.setPrototypeCellValue(coordNames.elementAt(2) + "        ");
		sourceList.setPrototypeCellValue(coordNames.elementAt(2) + "        ");
		browseButton.setText("Fil...");
		browseButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent actionevent) {
				ImportCoordsDialog.this.browseFile();
			}
		});

		fileLabel.setText("V\u00e4lj fil:");
		filePanel.setLayout(fileRowLayout);
		fileNameField.setOpaque(false);
		fileNameField.setEditable(false);
		cancelButton.setText("Avbryt");
		cancelButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent actionevent) {
				ImportCoordsDialog.this.cancel();
			}
		});

		importButton.setText("Importera");
		importButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
			}
		});

		southPanel.setLayout(importLayout);
		importLayout.setAlignment(FlowLayout.RIGHT);
		addButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				ImportCoordsDialog.this.addSelectedCoord();
			}
		});
		addPanel.setLayout(addLayout);
		addLayout.setVgap(0);
		removePanel.setLayout(removeLayout);
		removeLayout.setVgap(0);
		coordPanel.setLayout(coordLayout);
		coordPanel.setBorder(border);
		startLabel.setText("Startpunkt:");
		startPanel.setLayout(startLayout);
		startLayout.setAlignment(FlowLayout.LEFT);

		getContentPane().add(contentPanel);

		contentPanel.add(northPanel, "North");

		northPanel.add(filePanel, "Center");

		filePanel.add(fileLabel, "West");

		filePanel.add(browseButton, "East");
		filePanel.add(fileBox, "Center");
		fileBox.add(Box.createVerticalGlue());
		fileBox.add(fileNameField);
		filePanel.add(browsePanel, "North");
		// The north panel stacks the instruction text, the file row and the start row from top to
		// bottom.
		northPanel.add(instructionLabel, "North");
		northPanel.add(startPanel, "South");
		startPanel.add(startLabel, null);

		contentPanel.add(coordPanel, "Center");
		coordPanel.add(sourcePanel, null);
		sourcePanel.add(sourceScroll, "Center");
		// sourceList (the fixed choices) is shown on the left, and targetList (the picked roles) is
		// shown on the right.
		sourceScroll.getViewport().add(sourceList);
		coordPanel.add(buttonColumn, null);
		buttonBox.add(addPanel);
		buttonBox.add(removePanel);
		// GridBagLayout centers a single child added without constraints, so the arrow box sits in
		// the middle of the column between the two lists.
		buttonColumn.add(buttonBox, null);
		// addButton is placed in addPanel, so the upper arrow adds and the lower one removes.
		addPanel.add(addButton, null);

		removePanel.add(removeButton, null);
		coordPanel.add(targetPanel, null);
		targetScroll.getViewport().add(targetList);
		targetPanel.add(targetScroll, "Center");
		contentPanel.add(southPanel, "South");
		southPanel.add(importButton, null);
		southPanel.add(cancelButton, null);
		// The range runs from 0 to the cell count plus one in steps of 1, starting at 0; a
		// document with 10 cells gives 0 to 11. The selected printable is read once, while the
		// dialog is built.
		SpinnerNumberModel spinnerModel = new SpinnerNumberModel(0, 0, frame.getSelectedPrintable().getCellCount() + 1, 1);
		startSpinner = new JSpinner(spinnerModel);
		startPanel.add(startSpinner, null);
	}

	private void browseFile() {
		chooseFile();
	}

	private void cancel() {
		setVisible(false);
	}

	private void chooseFile() {
		// The chooser is shared with the frame, so its filter type is set for this dialog and put
		// back to 0 afterwards, whether or not a file was approved.
		frame.fileChooser.setFilterType(4);
		if (frame.fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			selectedFile = frame.fileChooser.getSelectedFile();
			fileNameField.setText(selectedFile.getName());
		}
		frame.fileChooser.setFilterType(0);
	}

	private void centerOnParent() {
		setLocationRelativeTo(frame);
	}

	private void addSelectedCoord() {
		addSourceItem();
	}

	private void removeSelectedCoord() {
		removeSelectedItems();
	}

	private void removeSelectedItems() {
		// The target data is copied out as strings into a new Vector, then each selected value is
		// removed with Vector.remove, which drops the first equal entry. With duplicates this may
		// not be the selected row: target [X, Y, X] with the last row selected becomes [Y, X].
		// With nothing selected the list is rebuilt unchanged.
		Object[] selected = this.targetList.getSelectedValues();
		int size = this.targetList.getModel().getSize();
		Vector newList = new Vector();
		for (int i = 0; i < size; i++) {
			newList.add(this.targetList.getModel().getElementAt(i).toString());
		}
		for (int i = 0; i < selected.length; i++) {
			newList.remove((String) selected[i]);
		}
		this.targetList.setListData(newList);
	}

	private void addSourceItem() {
		String item = (String) this.sourceList.getSelectedValue();
		// Nothing selected in the source list means no change.
		if (item == null) {
			return;
		}
		// The source list is never changed, so the same role can be added more than once; a new
		// item always goes to the end of the target.
		Vector source = new Vector();
		for (int i = 0; i < this.targetList.getModel().getSize(); i++) {
			source.add(this.targetList.getModel().getElementAt(i).toString());
		}
		source.add(item);
		this.targetList.setListData(source);
	}
}
