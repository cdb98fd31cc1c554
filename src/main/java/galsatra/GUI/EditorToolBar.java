/*
 * Builds a wrapping toolbar of fixed-size buttons whose actions forward to MainFrame or its
 * selected editor, with two optional groups: page setup plus preferences, and the two insert
 * buttons plus properties. A right-click popup toggles each group through check box items, and
 * those check boxes are the record of what is shown, read back by currentMode as 1, 2, 4 or 6. The
 * static mode holds the wanted layout; paintComponent compares it with the check boxes and reruns
 * updateMode when they differ, so a setMode call takes effect on the next paint. Group changes
 * made from the popup are written to the frame's Settings through refreshState. The frame drives
 * the enabled state of buttons through setEditEnabled, setSaveEnabled, setInsertEnabled and the
 * enableEditButtons and disableEditButtons pair.
 */
package galsatra.GUI;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;

import galsatra.core.AppLogger;
import galsatra.core.Settings;

/**
 * Toolbar with two optional button groups that can be shown or hidden.
 */
final class EditorToolBar extends JToolBar {
	/**
	 * Shared by every toolbar instance because it is static; 2, 4 and 6 select groups in
	 * updateMode and any other value hides both. The static block starts it at 1.
	 */
	protected static int mode;
	private MainFrame frame;
	/**
	 * With buttonWidth, the preferred size given to every AbstractButton in initButtons; the
	 * static block sets 26 wide by 25 high.
	 */
	private static int buttonHeight;
	private static int buttonWidth;
	protected ImageIcon openIcon, saveIcon, helpIcon;
	protected ImageIcon newIcon, addIcon, deleteIcon;
	protected ImageIcon printIcon, pageSetupIcon;
	protected ImageIcon preferencesIcon;
	protected ImageIcon propertiesIcon;
	protected ImageIcon insertBeforeIcon;
	protected ImageIcon insertAfterIcon;
	protected ImageIcon printPreviewIcon;
	private JButton openButton = new JButton();
	private JButton saveButton = new JButton();
	private JButton printPreviewButton = new JButton();
	private JButton pageSetupButton = new JButton();
	private JButton preferencesButton = new JButton();
	private JButton propertiesButton = new JButton();
	private JButton helpButton = new JButton();
	private JButton newButton = new JButton();
	private JButton addButton = new JButton();
	private JButton insertBeforeButton = new JButton();
	private JButton insertAfterButton = new JButton();
	private JButton deleteButton = new JButton();
	private JButton printButton = new JButton();
	private JPopupMenu contextMenu = new JPopupMenu();
	private JCheckBoxMenuItem pageSetupGroupItem = new JCheckBoxMenuItem();
	private JCheckBoxMenuItem waypointGroupItem = new JCheckBoxMenuItem();
	/**
	 * Kept as a field so updateUI can put the same layout instance back after a look and feel
	 * change.
	 */
	private WrapLayout toolLayout = new WrapLayout(this);
	private JMenuItem hideAllItem = new JMenuItem();
	private JMenuItem showAllItem = new JMenuItem();
	/**
	 * Remembers the last setInsertEnabled value so enableEditButtons can turn the insert buttons
	 * back on after disableEditButtons switched them off.
	 */
	private boolean insertEnabled = false;

	/**
	 * A failure in initButtons is only logged, so the toolbar may be left with some buttons added
	 * and others missing.
	 */
	public EditorToolBar(MainFrame parent) {
		this.frame = parent;
		try {
			initButtons();
		} catch (Exception e) {
			AppLogger.logError("Error initializing Toolbar", e);
		}
	}

	/**
	 * Each button gets its icon, a tooltip from Messages and a listener that calls one do method;
	 * the order of the add calls below is the left-to-right order on the bar.
	 */
	private final void initButtons() throws Exception {
		setLayout(toolLayout);
		this.openIcon = ToolbarIcons.openIcon;
		this.saveIcon = ToolbarIcons.saveIcon;
		this.helpIcon = ToolbarIcons.helpIcon;
		this.newIcon = ToolbarIcons.newIcon;
		this.addIcon = ToolbarIcons.addIcon;
		this.deleteIcon = ToolbarIcons.deleteIcon;
		this.printIcon = ToolbarIcons.printIcon;
		this.pageSetupIcon = ToolbarIcons.pageSetupIcon;
		this.preferencesIcon = ToolbarIcons.preferencesIcon;
		this.propertiesIcon = ToolbarIcons.propertiesIcon;
		this.insertBeforeIcon = ToolbarIcons.rowInsertBeforeIcon;
		this.insertAfterIcon = ToolbarIcons.rowInsertAfterIcon;
		this.printPreviewIcon = ToolbarIcons.printPreviewIcon;
		// The popup opens from a click on the toolbar's own surface; showPopupOnClick keeps only
		// the right button.
		this.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseClicked(MouseEvent e) {
				EditorToolBar.this.showPopupOnClick(e);
			}
		});
		pageSetupGroupItem.setText(Messages.getString("ToolBar_9"));
		pageSetupGroupItem.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent actionevent) {
				EditorToolBar.this.togglePageSetupGroup();
			}
		});
		waypointGroupItem.setText(Messages.getString("ToolBar_10"));
		waypointGroupItem.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent actionevent) {
				EditorToolBar.this.toggleWaypointGroup();
			}
		});
		pageSetupButton.setIcon(this.pageSetupIcon);
		pageSetupButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent actionevent) {
				EditorToolBar.this.doPageSetup();
			}
		});
		pageSetupButton.setToolTipText(Messages.getString("ToolBar_11"));
		// Buttons that need an open document start disabled and wait for setEditEnabled or the
		// other setters; open, new, preferences and help are enabled from the start.
		pageSetupButton.setEnabled(false);

		propertiesButton.setIcon(this.propertiesIcon);
		propertiesButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				EditorToolBar.this.doProperties();
			}
		});
		propertiesButton.setToolTipText(Messages.getString("ToolBar_6"));
		propertiesButton.setEnabled(false);
		preferencesButton.setIcon(this.preferencesIcon);
		preferencesButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				EditorToolBar.this.doPreferences();
			}
		});
		preferencesButton.setToolTipText(Messages.getString("ToolBar_12"));
		insertBeforeButton.setEnabled(false);
		insertBeforeButton.setToolTipText(Messages.getString("ToolBar_13"));
		insertBeforeButton.setIcon(this.insertBeforeIcon);
		insertBeforeButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				EditorToolBar.this.doInsertBefore();
			}
		});
		insertAfterButton.setEnabled(false);
		insertAfterButton.setToolTipText(Messages.getString("ToolBar_14"));
		insertAfterButton.setIcon(this.insertAfterIcon);
		insertAfterButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				EditorToolBar.this.doInsertAfter();
			}
		});
		printPreviewButton.setToolTipText(Messages.getString("ToolBar_15"));
		printPreviewButton.setIcon(this.printPreviewIcon);
		printPreviewButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				EditorToolBar.this.doPrintPreview();
			}
		});
		printPreviewButton.setEnabled(false);
		openButton.setIcon(this.openIcon);
		openButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				EditorToolBar.this.doOpen();
			}
		});
		openButton.setToolTipText(Messages.getString("ToolBar_1"));
		saveButton.setIcon(this.saveIcon);

		saveButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				EditorToolBar.this.doSave();
			}
		});
		saveButton.setEnabled(false);
		saveButton.setToolTipText(Messages.getString("ToolBar_2"));
		newButton.setIcon(this.newIcon);
		newButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				EditorToolBar.this.doNew();
			}
		});
		newButton.setToolTipText(Messages.getString("ToolBar_18"));
		helpButton.setIcon(this.helpIcon);
		helpButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				EditorToolBar.this.doHelp();
			}
		});
		helpButton.setToolTipText(Messages.getString("ToolBar_3"));
		addButton.setToolTipText(Messages.getString("ToolBar_4"));
		addButton.setIcon(this.addIcon);
		addButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				EditorToolBar.this.doAdd();
			}
		});
		addButton.setEnabled(false);

		deleteButton.setToolTipText(Messages.getString("ToolBar_5"));
		deleteButton.setIcon(this.deleteIcon);
		deleteButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				EditorToolBar.this.doDelete();
			}
		});
		deleteButton.setEnabled(false);
		printButton.setToolTipText(Messages.getString("ToolBar_8"));
		printButton.setIcon(this.printIcon);
		printButton.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				EditorToolBar.this.doPrint();
			}
		});
		printButton.setEnabled(false);
		showAllItem.setText(Messages.getString("ToolBar_16"));
		showAllItem.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent actionevent) {
				EditorToolBar.this.showAllGroups();
			}
		});
		hideAllItem.setText(Messages.getString("ToolBar_17"));
		hideAllItem.addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent actionevent) {
				EditorToolBar.this.hideAllGroups();
			}
		});
		// The two check items come first, then Show all and Hide all, whose enabled state
		// showPopupMenu sets each time before the menu appears.
		contextMenu.add(pageSetupGroupItem);
		contextMenu.add(waypointGroupItem);
		contextMenu.addSeparator();
		contextMenu.add(showAllItem);
		contextMenu.add(hideAllItem);
		add(openButton);
		add(newButton);
		add(saveButton);
		// Separators split the bar into file, print and preferences, editing, and help blocks.
		addSeparator();
		add(printPreviewButton);
		add(pageSetupButton);
		add(printButton);
		add(preferencesButton);
		addSeparator();
		add(addButton);
		add(insertBeforeButton);
		add(insertAfterButton);
		add(deleteButton);
		add(propertiesButton);
		addSeparator();
		add(helpButton);
		setRollover(true);
		// Runs after every add so each button gets the same margin, size and centering; separators
		// are not AbstractButtons and keep their own size. Focus is switched off so clicking a
		// button does not take keyboard focus.
		for (int i = 0; i < getComponentCount(); i++) {
			if (getComponent(i) instanceof AbstractButton) {
				AbstractButton b = (AbstractButton) getComponent(i);
				b.setAlignmentX(0.5F);
				b.setAlignmentY(0.5F);
				b.setMargin(new Insets(2, 2, 2, 2));
				b.setFocusable(false);
				b.setFocusPainted(false);
				b.setRequestFocusEnabled(false);
				b.setPreferredSize(new Dimension(buttonWidth, buttonHeight));
			}
		}
		// Applies the static mode once so the groups and check boxes agree before the first paint.
		updateMode();
	}

	/**
	 * 2 shows only pageSetupButton and preferencesButton, 4 shows only the insert buttons and
	 * propertiesButton, and 6 shows both groups. 1, 3, 5 and any other value hide both.
	 */
	private void updateMode() {
		switch (mode) {
		case 2:
			setPageSetupGroupVisible(true);
			setWaypointGroupVisible(false);
			break;
		case 4:
			setPageSetupGroupVisible(false);
			setWaypointGroupVisible(true);
			break;
		case 6:
			// setModeFlags sets both check boxes as well as both groups, so after any case the
			// check boxes match what is visible, which currentMode relies on.
			setModeFlags(true);
			break;
		default:
			setModeFlags(false);
			break;
		}
	}

	/**
	 * The popup is not in the window's component tree, so a look and feel change reaches it only
	 * through here. It is still null while JToolBar's constructor calls this. The new look's UI
	 * puts in a layout of its own, so the wrapping layout is set again.
	 */
	@Override
	public void updateUI() {
		super.updateUI();
		if (toolLayout != null) {
			setLayout(toolLayout);
		}
		if (contextMenu != null) {
			SwingUtilities.updateComponentTreeUI(contextMenu);
		}
	}

	@Override
	protected final void paintComponent(Graphics g) {
		// currentMode is read from the check boxes, so a setMode call since the last paint shows
		// up here as a mismatch. Example: mode 6 with both boxes clear gives 1, not 6, and both
		// groups are shown. A mode such as 3 never equals what currentMode returns, so updateMode
		// runs on every paint and keeps both groups hidden.
		if (currentMode() != mode) {
			updateMode();
		}
		super.paintComponent(g);
	}

	/**
	 * The edit actions act on whatever frame.getSelectedEditor() returns at click time, not on an
	 * editor held by the toolbar.
	 */
	private void doAdd() {
		frame.getSelectedEditor().addCell();
	}

	private void doDelete() {
		frame.getSelectedEditor().deleteSelectedCells();
	}

	private void doSave() {
		frame.saveCurrent();
	}

	private void doOpen() {
		frame.openFile();
	}

	private void doHelp() {
		frame.showHelp();
	}

	private void doNew() {
		frame.newDocumentFrame();
	}

	private void doPrint() {
		frame.printDocument();
	}

	private void showPopupOnClick(MouseEvent e) {
		// Only the right button opens the menu, placed at the click point in toolbar coordinates.
		if (e.getButton() == MouseEvent.BUTTON3) {
			showPopupMenu(e.getX(), e.getY());
		}
	}

	private void togglePageSetupGroup() {
		// The check item has already flipped when its action fires, so isSelected is the new
		// state; refreshState then stores the resulting mode.
		setPageSetupGroupVisible(pageSetupGroupItem.isSelected());
		refreshState();
	}

	private void toggleWaypointGroup() {
		setWaypointGroupVisible(waypointGroupItem.isSelected());
		refreshState();
	}

	private void doPageSetup() {
		frame.showPageDialog();
	}

	private void doPreferences() {
		frame.showPreferences();
	}

	private void doProperties() {
		frame.showProperties();
	}

	private void doInsertBefore() {
		// The two insert actions differ only in the flag: false for the before button, true for
		// the after button.
		frame.getSelectedEditor().insertNewCell(false);
	}

	private void doInsertAfter() {
		frame.getSelectedEditor().insertNewCell(true);
	}

	private void doPrintPreview() {
		frame.startPrintPreview();
	}

	private void showAllGroups() {
		// Show all and Hide all set both groups at once, then store the result like a single
		// toggle.
		setModeFlags(true);
		refreshState();
	}

	private void hideAllGroups() {
		setModeFlags(false);
		refreshState();
	}

	private void refreshState() {
		// Must run after the group change so currentMode reads the updated check boxes; the value
		// goes into the frame's Settings, which are then passed back through applyPreferences.
		Settings settings = frame.getPreferences();
		settings.setToolbarSetting(currentMode());
		frame.applyPreferences(settings);
	}

	private void showPopupMenu(int x, int y) {
		// Show all is disabled only when both groups are already checked, and Hide all is enabled
		// when at least one is. Example: only the page setup group checked leaves both items
		// enabled; none checked enables only Show all.
		boolean showAllEnabled = true;
		boolean hideAllEnabled = false;
		if (pageSetupGroupItem.getState() && waypointGroupItem.getState()) {
			showAllEnabled = false;
		}
		if (pageSetupGroupItem.getState() || waypointGroupItem.getState()) {
			hideAllEnabled = true;
		}
		hideAllItem.setEnabled(hideAllEnabled);
		showAllItem.setEnabled(showAllEnabled);
		contextMenu.show(this, x, y);
	}

	protected final void disableEditButtons() {
		// Switches off the add, delete and insert buttons only; properties, print and the others
		// keep their state, and insertEnabled is left as it was.
		addButton.setEnabled(false);
		deleteButton.setEnabled(false);
		insertAfterButton.setEnabled(false);
		insertBeforeButton.setEnabled(false);
	}

	protected final void enableEditButtons() {
		addButton.setEnabled(true);
		// Delete is enabled only while the selected editor has marked cells.
		if (frame.getSelectedEditor().getSelection().getCheckedCount() > 0) {
			deleteButton.setEnabled(true);
		} else {
			deleteButton.setEnabled(false);
		}
		// The insert buttons come back only if setInsertEnabled(true) was the last call.
		// disableEditButtons leaves insertEnabled unchanged.
		if (insertEnabled) {
			insertAfterButton.setEnabled(true);
			insertBeforeButton.setEnabled(true);
		}
	}

	protected final void setSaveEnabled(boolean value) {
		saveButton.setEnabled(value);
	}

	protected final void setInsertEnabled(boolean value) {
		insertEnabled = value;
		insertBeforeButton.setEnabled(value);
		insertAfterButton.setEnabled(value);
	}

	protected final void setEditEnabled(boolean value) {
		// With value false this turns off add, properties, print preview, delete, save, print and
		// page setup together. With true, delete follows the selected editor's checked-cell count,
		// as in enableEditButtons.
		addButton.setEnabled(value);
		propertiesButton.setEnabled(value);
		printPreviewButton.setEnabled(value);
		if (value) {
			// With value true, saveButton is only ever switched on here, never off. It needs both
			// a file and unsaved changes.
			if (frame.getSelectedEditor().getFile() != null && frame.getSelectedPrintable().isModified()) {
				saveButton.setEnabled(true);
			}
			if (frame.getSelectedEditor().getSelection().getCheckedCount() > 0) {
				deleteButton.setEnabled(true);
			} else {
				deleteButton.setEnabled(false);
			}
		} else {
			deleteButton.setEnabled(false);
			saveButton.setEnabled(false);
		}
		printButton.setEnabled(value);
		pageSetupButton.setEnabled(value);
	}

	private void setPageSetupGroupVisible(boolean value) {
		// Also sets the check item, so the popup and currentMode agree with what is visible;
		// validate lays the bar out again for the changed button set.
		pageSetupButton.setVisible(value);
		preferencesButton.setVisible(value);
		pageSetupGroupItem.setSelected(value);
		validate();
	}

	private boolean isPageSetupGroupSelected() {
		return pageSetupGroupItem.isSelected();
	}

	private void setWaypointGroupVisible(boolean value) {
		// Shows or hides both insert buttons and properties together; their enabled state is
		// handled separately by setInsertEnabled and setEditEnabled.
		insertAfterButton.setVisible(value);
		insertBeforeButton.setVisible(value);
		propertiesButton.setVisible(value);
		waypointGroupItem.setSelected(value);
		validate();
	}

	private boolean isWaypointGroupSelected() {
		return waypointGroupItem.isSelected();
	}

	protected static void setMode(int value) {
		// Every branch stores value unchanged, so any int is accepted here and updateMode decides
		// what it shows. Being static, it affects every toolbar, each on its next paint.
		switch (value) {
		case 2:
		case 4:
		case 6:
		case 1:
		case 3:
		case 5:
			mode = value;
			break;
		default:
			mode = value;
			break;
		}
	}

	// 2 = first group only, 4 = second group only, 6 = both, 1 = neither
	private int currentMode() {
		// Reads only the check item states, not button visibility, and never returns 3 or 5.
		if (isPageSetupGroupSelected() && !isWaypointGroupSelected()) {
			return 2;
		}
		if (isWaypointGroupSelected() && !isPageSetupGroupSelected()) {
			return 4;
		}
		if (isPageSetupGroupSelected() && isWaypointGroupSelected()) {
			return 6;
		}
		return 1;
	}

	private void setModeFlags(boolean value) {
		// Drives both check items and both groups to one value; updateMode uses it for mode 6 and
		// for unmatched values, and Show all and Hide all use it directly.
		pageSetupGroupItem.setState(value);
		waypointGroupItem.setState(value);
		setPageSetupGroupVisible(value);
		setWaypointGroupVisible(value);
	}

	protected final void removeHelpButton() {
		// Only the button is removed; the separator added before it stays at the end of the bar,
		// and revalidate redoes the layout.
		remove(helpButton);
		revalidate();
	}

	static {
		// Mode 1 hides both groups until setMode chooses another value.
		mode = 1;
		buttonHeight = 25;
		buttonWidth = 26;
	}
}
