/*
 * Builds the application's Swing menu bar: six top-level menus, export and import submenus inside
 * the file menu, and a separate cut/copy/paste popup for text fields. Labels and mnemonics come
 * from Messages keys, and icons come from ToolbarIcons. Every item's listener calls a private on*
 * handler that forwards to the MainFrame controller. Handlers that need an editor first check that
 * getSelectedEditor() is non-null. Enabled, visible and selected states change only through the
 * public setters, which callers invoke as the open document or selection changes. Construction
 * ends with the document-dependent menus disabled.
 */
package galsatra.GUI;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.DefaultEditorKit;

import galsatra.core.AppLogger;
import galsatra.core.ImageUtils;

/**
 * Owns every menu component it shows. The fields are created eagerly at declaration, so initMenus
 * only configures and arranges them. It never replaces them, which lets the public setters reach
 * the same instances at any time after construction.
 */
final class EditorMenuBar extends JMenuBar {

	/**
	 * Target of every handler and the source of editor, printable and desktop state. It is read by
	 * setDocumentActionsEnabled(true), enableDocumentActions and the handlers, so it must be
	 * non-null before any of them runs.
	 */
	private MainFrame controller;
	/**
	 * Popup holding only cutItem, copyItem and pasteItem. It is never added to the bar and appears
	 * only through showContextMenu. updateUI checks it for null because JMenuBar's constructor
	 * calls updateUI before this field initializer has run.
	 */
	private JPopupMenu contextMenu = new JPopupMenu();
	private JMenu fileMenu = new JMenu();
	private JMenu helpMenu = new JMenu();
	private JMenu rbMenu = new JMenu();
	private JMenu exportMenu = new JMenu();
	private JMenu importMenu = new JMenu();
	private JMenu viewMenu = new JMenu();
	private JMenu recentMenu = new JMenu();
	private JMenu windowMenu = new JMenu();
	private JMenuItem exitItem = new JMenuItem();
	private JMenuItem aboutItem = new JMenuItem();
	private JMenuItem preferencesItem = new JMenuItem();
	private JMenuItem openItem = new JMenuItem();
	private JMenuItem saveItem = new JMenuItem();
	private JMenuItem exportTextItem = new JMenuItem();
	private JMenuItem newItem = new JMenuItem();
	private JMenuItem printItem = new JMenuItem();
	private JMenuItem markAllItem = new JMenuItem();
	private JMenuItem unmarkAllItem = new JMenuItem();
	private JMenuItem insertAfterItem = new JMenuItem();
	private JMenuItem addWaypointItem = new JMenuItem();
	private JMenuItem insertBeforeItem = new JMenuItem();
	private JMenuItem reverseItem = new JMenuItem();
	private JMenuItem toggleDistanceResetItem = new JMenuItem();
	private JMenuItem insertRoadbookItem = new JMenuItem();
	private JMenuItem propertiesItem = new JMenuItem();
	private JMenuItem printPreviewItem = new JMenuItem();
	private JMenuItem pageSetupItem = new JMenuItem();
	private JMenuItem exportCoordsItem = new JMenuItem();
	private JMenuItem importCoordsItem = new JMenuItem();
	private JMenuItem importTextItem = new JMenuItem();
	private JMenuItem helpContentsItem = new JMenuItem();
	private JCheckBoxMenuItem showWaypointsItem = new JCheckBoxMenuItem();
	private JCheckBoxMenuItem showInfoItem = new JCheckBoxMenuItem();
	/**
	 * Links showWaypointsItem and showInfoItem so that selecting one deselects the other. This
	 * makes the two check-box items behave as a single either/or view choice.
	 */
	private ButtonGroup viewGroup = new ButtonGroup();
	private JMenuItem deleteItem = new JMenuItem();
	private JMenuItem exportXmlItem = new JMenuItem();
	private JMenuItem tileItem = new JMenuItem();
	private JMenuItem cascadeItem = new JMenuItem();
	private JMenuItem minimizeAllItem = new JMenuItem();
	private JMenuItem maximizeAllItem = new JMenuItem();
	/**
	 * These icon fields are only copies of ToolbarIcons statics, filled in initMenus. Each is read
	 * once when it is assigned to its item, so later changes to ToolbarIcons do not reach items
	 * that were already set up.
	 */
	private ImageIcon openIcon;
	private ImageIcon saveIcon;
	private ImageIcon newIcon;
	private ImageIcon helpIcon;
	private ImageIcon addWaypointIcon;
	private ImageIcon deleteIcon;
	private ImageIcon exportIcon;
	private ImageIcon importIcon;
	private ImageIcon printIcon;
	private ImageIcon informationIcon;
	private ImageIcon editIcon;
	private ImageIcon insertBeforeIcon;
	private ImageIcon insertAfterIcon;
	private ImageIcon aboutIcon;
	private ImageIcon preferencesIcon;
	private ImageIcon propertiesIcon;
	private ImageIcon pageSetupIcon;
	private ImageIcon cutIcon;
	private ImageIcon copyIcon;
	private ImageIcon pasteIcon;
	private ImageIcon printPreviewIcon;
	private JMenuItem moveUpItem = new JMenuItem();
	private JMenuItem moveDownItem = new JMenuItem();
	private EditMenu editMenu = new EditMenu();
	/**
	 * Each of these three items is backed by a DefaultEditorKit text action, which works on the
	 * focused text component. For that reason they get no ActionListener in initMenus. The setText
	 * calls there replace the label the action supplied.
	 */
	private JMenuItem copyItem = new JMenuItem(new DefaultEditorKit.CopyAction());
	private JMenuItem cutItem = new JMenuItem(new DefaultEditorKit.CutAction());
	private JMenuItem pasteItem = new JMenuItem(new DefaultEditorKit.PasteAction());
	private JMenuItem importXmlItem = new JMenuItem();
	private JMenuItem saveAsItem = new JMenuItem();

	/**
	 * Any exception from initMenus is logged and swallowed, so the bar is still constructed. If
	 * the exception comes from an early step, later items may be left unconfigured, and the menus
	 * may never be added to the bar at all, because the adds come last.
	 */
	public EditorMenuBar(final MainFrame controller) {
		this.controller = controller;
		try {
			initMenus();
		} catch (final Exception e) {
			AppLogger.logError("Error initializing Menu bar", e);
		}
	}

	/**
	 * Steps run in a required order: copy icons, configure each item and attach its listener, nest
	 * items into menus, put menus on the bar, then disable the document actions. Labels and
	 * mnemonics must be set before the final call so that the disabled state is what the bar shows
	 * first.
	 */
	private void initMenus() throws Exception {
		openIcon = ToolbarIcons.openIcon;
		saveIcon = ToolbarIcons.saveIcon;
		newIcon = ToolbarIcons.newIcon;
		helpIcon = ToolbarIcons.helpIcon;
		// addWaypointIcon reuses newIcon, so addWaypointItem and newItem show the same icon.
		addWaypointIcon = ToolbarIcons.newIcon;
		deleteIcon = ToolbarIcons.deleteIcon;
		exportIcon = ToolbarIcons.exportIcon;
		importIcon = ToolbarIcons.importIcon;
		printIcon = ToolbarIcons.printIcon;
		informationIcon = ToolbarIcons.informationIcon;
		editIcon = ToolbarIcons.editIcon;
		insertBeforeIcon = ToolbarIcons.rowInsertBeforeIcon;
		insertAfterIcon = ToolbarIcons.rowInsertAfterIcon;
		aboutIcon = ToolbarIcons.aboutIcon;
		preferencesIcon = ToolbarIcons.preferencesIcon;
		propertiesIcon = ToolbarIcons.propertiesIcon;
		pageSetupIcon = ToolbarIcons.pageSetupIcon;
		cutIcon = ToolbarIcons.cutIcon;
		copyIcon = ToolbarIcons.copyIcon;
		pasteIcon = ToolbarIcons.pasteIcon;
		printPreviewIcon = ToolbarIcons.printPreviewIcon;

		// Each mnemonic is the first character of its own message key. If a key resolves to an
		// empty string, charAt(0) throws StringIndexOutOfBoundsException, which aborts the rest of
		// initMenus through the constructor's catch.
		fileMenu.setMnemonic(Messages.getString("MenuBar_single_char_2").charAt(0));
            fileMenu.setText(Messages.getString("MenuBar_2"));
            exitItem.setText(Messages.getString("MenuBar_3"));
            exitItem.addActionListener(new ActionListener() {

                public final void actionPerformed(final ActionEvent e) {
			onExit();
		}
	});
		helpMenu.setMnemonic(Messages.getString("MenuBar_single_char_4").charAt(0));
            helpMenu.setText(Messages.getString("MenuBar_4"));
            aboutItem.setIcon(aboutIcon);
		aboutItem.setMnemonic(Messages.getString("MenuBar_single_char_5").charAt(0));
            aboutItem.setText(Messages.getString("MenuBar_5"));
            aboutItem.addActionListener(new ActionListener() {

                public final void actionPerformed(final ActionEvent e) {
			onAbout();
		}
	});
		preferencesItem.setIcon(preferencesIcon);
		preferencesItem.setMnemonic(Messages.getString("MenuBar_single_char_7").charAt(0));
            preferencesItem.setText(Messages.getString("MenuBar_7"));
            preferencesItem.addActionListener(new ActionListener() {

                public final void actionPerformed(final ActionEvent e) {
			onPreferences();
		}
	});
		openItem.setIcon(openIcon);
		openItem.setMnemonic(Messages.getString("MenuBar_single_char_9").charAt(0));
            openItem.setText(Messages.getString("MenuBar_9"));
            // The false argument makes the keystroke fire on key press rather than on release.
            // Event.CTRL_MASK is the old AWT constant with the same value as InputEvent.CTRL_MASK,
            // so the result is a plain Ctrl+O.
            openItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, Event.CTRL_MASK, false));
            openItem.addActionListener(new ActionListener() {

                public final void actionPerformed(final ActionEvent e) {
			onOpen();
		}
	});
		recentMenu.setText(Messages.getString("MenuBar_8"));
            recentMenu.setMnemonic(Messages.getString("MenuBar_single_char_8").charAt(0));
		// Save starts disabled. It is turned on later only by setSaveEnabled, or by
		// setDocumentActionsEnabled(true) when the selected editor has a file and the printable is
		// modified.
		saveItem.setEnabled(false);
		saveItem.setIcon(saveIcon);
		saveItem.setMnemonic(Messages.getString("MenuBar_single_char_11").charAt(0));
            saveItem.setText(Messages.getString("MenuBar_11"));
            saveItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S, Event.CTRL_MASK, false));
            saveItem.addActionListener(new ActionListener() {

                public final void actionPerformed(final ActionEvent e) {
			onSave();
		}
	});
		rbMenu.setActionCommand("RB");
		rbMenu.setMnemonic(Messages.getString("MenuBar_single_char_13").charAt(0));
            rbMenu.setText(Messages.getString("MenuBar_13"));
            // exportMenu and importMenu are JMenus, so their icons show next to the submenu
            // entries in the file menu.
            exportMenu.setIcon(exportIcon);
		exportMenu.setMnemonic(Messages.getString("MenuBar_single_char_15").charAt(0));
            exportMenu.setText(Messages.getString("MenuBar_15"));
            exportTextItem.setText(Messages.getString("MenuBar_16"));
            exportTextItem.setMnemonic(Messages.getString("MenuBar_single_char_16").charAt(0));
            exportTextItem.addActionListener(new ActionListener() {

                public final void actionPerformed(final ActionEvent e) {
			onExportText();
		}
	});
		newItem.setMnemonic(Messages.getString("MenuBar_single_char_20").charAt(0));
            newItem.setText(Messages.getString("MenuBar_20"));
            newItem.setIcon(newIcon);
		newItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_N, Event.CTRL_MASK, false));
		newItem.addActionListener(new ActionListener() {

                public final void actionPerformed(final ActionEvent e) {
			onNew();
		}
	});
		printItem.setIcon(printIcon);
		printItem.setMnemonic(Messages.getString("MenuBar_single_char_22").charAt(0));
            printItem.setText(Messages.getString("MenuBar_22"));
            printItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_P, Event.CTRL_MASK, false));
            printItem.addActionListener(new ActionListener() {

                public final void actionPerformed(final ActionEvent e) {
			onPrint();
		}
	});
		markAllItem.setMnemonic(Messages.getString("MenuBar_single_char_23").charAt(0));
            markAllItem.setText(Messages.getString("MenuBar_23"));
            markAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, Event.CTRL_MASK, false));
            markAllItem.addActionListener(new ActionListener() {

                public final void actionPerformed(final ActionEvent e) {
			onMarkAll();
		}
	});
		unmarkAllItem.setMnemonic(Messages.getString("MenuBar_single_char_24").charAt(0));
            unmarkAllItem.setText(Messages.getString("MenuBar_24"));
            unmarkAllItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_D, Event.CTRL_MASK, false));
            unmarkAllItem.addActionListener(new ActionListener() {

                public final void actionPerformed(final ActionEvent e) {
			onUnmarkAll();
		}
	});
		// Insert after, insert before, distance reset and move up/down all start disabled here.
		// The other rbMenu items start enabled, but the whole rbMenu is disabled at the end of
		// initMenus, so none of them is reachable at first.
		insertAfterItem.setEnabled(false);
		insertAfterItem.setIcon(insertAfterIcon);
		insertAfterItem.setMnemonic(Messages.getString("MenuBar_single_char_25").charAt(0));
            insertAfterItem.setText(Messages.getString("MenuBar_25"));
            // Ctrl+Shift+A differs from markAllItem's Ctrl+A only by Shift. Keep the two
            // distinct if either one changes.
            insertAfterItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_A, Event.CTRL_MASK | Event.SHIFT_MASK, false));
            insertAfterItem.addActionListener(new ActionListener() {

                public final void actionPerformed(final ActionEvent e) {
			onInsertAfter();
		}
	});
		addWaypointItem.setIcon(addWaypointIcon);
		addWaypointItem.setMnemonic(Messages.getString("MenuBar_single_char_26").charAt(0));
            addWaypointItem.setText(Messages.getString("MenuBar_26"));
            addWaypointItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_W, Event.CTRL_MASK | Event.SHIFT_MASK, false));
            addWaypointItem.addActionListener(new ActionListener() {

                public final void actionPerformed(final ActionEvent e) {
			onAddWaypoint();
		}
	});
		insertBeforeItem.setEnabled(false);
		insertBeforeItem.setIcon(insertBeforeIcon);
		insertBeforeItem.setMnemonic(Messages.getString("MenuBar_single_char_27").charAt(0));
            insertBeforeItem.setText(Messages.getString("MenuBar_27"));
            insertBeforeItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_B, Event.CTRL_MASK | Event.SHIFT_MASK, false));
            insertBeforeItem.addActionListener(new ActionListener() {

                public final void actionPerformed(final ActionEvent e) {
			onInsertBefore();
		}
	});
		toggleDistanceResetItem.setEnabled(false);
		toggleDistanceResetItem.setText(Messages.getString("MenuBar_14"));
            toggleDistanceResetItem.setMnemonic(Messages.getString("MenuBar_single_char_14").charAt(0));
            toggleDistanceResetItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_T, Event.CTRL_MASK, false));
            toggleDistanceResetItem.addActionListener(new ActionListener() {

                public final void actionPerformed(final ActionEvent e) {
			onToggleDistanceReset();
		}
	});
		insertRoadbookItem.setText(Messages.getString("MenuBar_17"));
            insertRoadbookItem.setMnemonic(Messages.getString("MenuBar_single_char_17").charAt(0));
            insertRoadbookItem.addActionListener(new ActionListener() {

                public final void actionPerformed(final ActionEvent e) {
			onInsertRoadbook();
		}
	});
		insertRoadbookItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, Event.CTRL_MASK, false));
		// reverseItem gets a literal label, unlike the others, which read Messages keys. It also
		// has no mnemonic or accelerator, so it can only be reached by opening rbMenu.
		// hideUnusedItems hides it.
		reverseItem.setText("Reversera");
		reverseItem.addActionListener(new ActionListener() {

                public final void actionPerformed(final ActionEvent e) {
			onReverse();
		}
	});
		propertiesItem.setIcon(propertiesIcon);
		propertiesItem.setText(Messages.getString("MenuBar_6"));
            propertiesItem.setMnemonic(Messages.getString("MenuBar_single_char_6").charAt(0));
            propertiesItem.addActionListener(new ActionListener() {

                public final void actionPerformed(final ActionEvent e) {
			onProperties();
		}
	});
		printPreviewItem.setIcon(printPreviewIcon);
		printPreviewItem.setMnemonic(Messages.getString("MenuBar_single_char_28").charAt(0));
            printPreviewItem.setText(Messages.getString("MenuBar_28"));
            printPreviewItem.addActionListener(new ActionListener() {

                public final void actionPerformed(final ActionEvent e) {
			onPrintPreview();
		}
	});
		pageSetupItem.setIcon(pageSetupIcon);
		pageSetupItem.setMnemonic(Messages.getString("MenuBar_single_char_29").charAt(0));
            pageSetupItem.setText(Messages.getString("MenuBar_29"));
            pageSetupItem.addActionListener(new ActionListener() {

                public final void actionPerformed(final ActionEvent e) {
			onPageSetup();
		}
	});
		exportCoordsItem.setMnemonic(Messages.getString("MenuBar_single_char_30").charAt(0));
            exportCoordsItem.setText(Messages.getString("MenuBar_30"));
            exportCoordsItem.addActionListener(new ActionListener() {

                public final void actionPerformed(final ActionEvent e) {
			onExportCoords();
		}
	});
		importMenu.setIcon(importIcon);
		importMenu.setMnemonic(Messages.getString("MenuBar_single_char_31").charAt(0));
            importMenu.setText(Messages.getString("MenuBar_31"));
            importCoordsItem.setMnemonic(Messages.getString("MenuBar_single_char_32").charAt(0));
            importCoordsItem.setText(Messages.getString("MenuBar_32"));
            importCoordsItem.addActionListener(new ActionListener() {

                public final void actionPerformed(final ActionEvent e) {
			onImportCoords();
		}
	});
		importTextItem.setMnemonic(Messages.getString("MenuBar_single_char_33").charAt(0));
            importTextItem.setText(Messages.getString("MenuBar_33"));
            importTextItem.addActionListener(new ActionListener() {

                public final void actionPerformed(final ActionEvent e) {
			onImportText();
		}
	});
		// helpContentsItem takes the help icon.
		helpContentsItem.setIcon(helpIcon);
		helpContentsItem.setMnemonic(Messages.getString("MenuBar_single_char_34").charAt(0));
            helpContentsItem.setText(Messages.getString("MenuBar_34"));
            helpContentsItem.addActionListener(new ActionListener() {

                public final void actionPerformed(final ActionEvent e) {
			onHelpContents();
		}
	});
		viewMenu.setMnemonic(Messages.getString("MenuBar_single_char_35").charAt(0));
            viewMenu.setText(Messages.getString("MenuBar_35"));
            showWaypointsItem.setIcon(editIcon);
		showWaypointsItem.setMnemonic(Messages.getString("MenuBar_single_char_36").charAt(0));
            showWaypointsItem.setText(Messages.getString("MenuBar_36"));
            showWaypointsItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_R, Event.CTRL_MASK | Event.ALT_MASK, false));
            showWaypointsItem.addActionListener(new ActionListener() {

                public final void actionPerformed(final ActionEvent e) {
			onShowWaypoints();
		}
	});
		showInfoItem.setIcon(informationIcon);
		showInfoItem.setMnemonic(Messages.getString("MenuBar_single_char_37").charAt(0));
            showInfoItem.setText(Messages.getString("MenuBar_37"));
            showInfoItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_I, Event.CTRL_MASK | Event.ALT_MASK, false));
            showInfoItem.addActionListener(new ActionListener() {

                public final void actionPerformed(final ActionEvent e) {
			onShowInfo();
		}
	});
		deleteItem.setIcon(deleteIcon);
		deleteItem.setMnemonic(Messages.getString("MenuBar_single_char_38").charAt(0));
            deleteItem.setText(Messages.getString("MenuBar_38"));
            deleteItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, Event.CTRL_MASK, false));
            deleteItem.addActionListener(new ActionListener() {

                public final void actionPerformed(final ActionEvent e) {
			onDelete();
		}
	});
		exportXmlItem.setMnemonic(Messages.getString("MenuBar_single_char_39").charAt(0));
            exportXmlItem.setText(Messages.getString("MenuBar_39"));
            exportXmlItem.addActionListener(new ActionListener() {

                public final void actionPerformed(final ActionEvent e) {
			onExportXml();
		}
	});
		moveUpItem.setEnabled(false);
		moveUpItem.setMnemonic(Messages.getString("MenuBar_single_char_40").charAt(0));
            moveUpItem.setText(Messages.getString("MenuBar_40"));
            moveUpItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_UP, Event.CTRL_MASK, false));
            moveUpItem.addActionListener(new ActionListener() {

                public final void actionPerformed(final ActionEvent e) {
			onMoveUp();
		}
	});
		moveDownItem.setEnabled(false);
		moveDownItem.setMnemonic(Messages.getString("MenuBar_single_char_41").charAt(0));
            moveDownItem.setText(Messages.getString("MenuBar_41"));
            moveDownItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, Event.CTRL_MASK, false));
            moveDownItem.addActionListener(new ActionListener() {

                public final void actionPerformed(final ActionEvent e) {
			onMoveDown();
		}
	});
		// The cut, copy and paste items get icons, labels and mnemonics but no accelerators. Their
		// enabled state is set on each popup by showContextMenu.
		cutItem.setIcon(cutIcon);
		cutItem.setMnemonic(Messages.getString("MenuBar_single_char_42").charAt(0));
            cutItem.setText(Messages.getString("MenuBar_42"));
            copyItem.setIcon(copyIcon);
		copyItem.setMnemonic(Messages.getString("MenuBar_single_char_43").charAt(0));
            copyItem.setText(Messages.getString("MenuBar_43"));
            pasteItem.setIcon(pasteIcon);
		pasteItem.setMnemonic(Messages.getString("MenuBar_single_char_44").charAt(0));
            pasteItem.setText(Messages.getString("MenuBar_44"));
            importXmlItem.setMnemonic(Messages.getString("MenuBar_single_char_45").charAt(0));
            importXmlItem.setText(Messages.getString("MenuBar_45"));
            importXmlItem.addActionListener(new ActionListener() {

                public final void actionPerformed(final ActionEvent e) {
			onImportXml();
		}
	});
		saveAsItem.setMnemonic(Messages.getString("MenuBar_single_char_10").charAt(0));
            saveAsItem.setText(Messages.getString("MenuBar_10"));
            saveAsItem.addActionListener(new ActionListener() {

                public final void actionPerformed(final ActionEvent e) {
			onSaveAs();
		}
	});
		// All four window items act on controller.getDesktopPane(). They are not touched by any
		// enable/disable method here, so they stay enabled whether or not a document is open.
		windowMenu.setText(Messages.getString("MenuBar_46"));
            windowMenu.setMnemonic(Messages.getString("MenuBar_single_char_46").charAt(0));
            cascadeItem.setText(Messages.getString("MenuBar_48"));
            cascadeItem.setMnemonic(Messages.getString("MenuBar_single_char_48").charAt(0));
            cascadeItem.addActionListener(new ActionListener() {

                public final void actionPerformed(final ActionEvent e) {
			onCascade();
		}
	});
		tileItem.setText(Messages.getString("MenuBar_47"));
            tileItem.setMnemonic(Messages.getString("MenuBar_single_char_47").charAt(0));
            tileItem.addActionListener(new ActionListener() {

                public final void actionPerformed(final ActionEvent e) {
			onTile();
		}
	});
		minimizeAllItem.setText(Messages.getString("MenuBar_49"));
            minimizeAllItem.setMnemonic(Messages.getString("MenuBar_single_char_49").charAt(0));
            minimizeAllItem.addActionListener(new ActionListener() {

                public final void actionPerformed(final ActionEvent e) {
			onMinimizeAll();
		}
	});
		maximizeAllItem.setText(Messages.getString("MenuBar_50"));
            maximizeAllItem.setMnemonic(Messages.getString("MenuBar_single_char_50").charAt(0));
            maximizeAllItem.addActionListener(new ActionListener() {

                public final void actionPerformed(final ActionEvent e) {
			onMaximizeAll();
		}
	});
		// exportMenu and importMenu are nested as submenus of the file menu, not placed on the bar.
		// This is why setDocumentActionsEnabled reaches exportMenu as a submenu.
		fileMenu.add(newItem);
		fileMenu.addSeparator();
		fileMenu.add(openItem);
		fileMenu.add(recentMenu);
		fileMenu.add(saveItem);
		fileMenu.add(saveAsItem);
		fileMenu.addSeparator();
		fileMenu.add(exportMenu);
		fileMenu.add(importMenu);
		fileMenu.addSeparator();
		fileMenu.add(printPreviewItem);
		fileMenu.add(pageSetupItem);
		fileMenu.add(printItem);
		fileMenu.addSeparator();
		fileMenu.add(preferencesItem);
		fileMenu.addSeparator();
		fileMenu.add(exitItem);
		helpMenu.add(helpContentsItem);
		helpMenu.add(aboutItem);
		exportMenu.add(exportTextItem);
		exportMenu.add(exportXmlItem);
		exportMenu.add(exportCoordsItem);
		rbMenu.add(addWaypointItem);
		rbMenu.add(insertAfterItem);
		rbMenu.add(insertBeforeItem);
		rbMenu.addSeparator();
		rbMenu.add(moveUpItem);
		rbMenu.add(moveDownItem);
		rbMenu.add(toggleDistanceResetItem);
		rbMenu.add(insertRoadbookItem);
		rbMenu.add(reverseItem);
		rbMenu.addSeparator();
		rbMenu.add(deleteItem);
		rbMenu.add(markAllItem);
		rbMenu.add(unmarkAllItem);
		rbMenu.addSeparator();
		rbMenu.add(propertiesItem);
		importMenu.add(importCoordsItem);
		importMenu.add(importTextItem);
		importMenu.add(importXmlItem);
		viewMenu.add(showWaypointsItem);
		viewMenu.add(showInfoItem);
		windowMenu.add(tileItem);
		windowMenu.add(cascadeItem);
		windowMenu.add(minimizeAllItem);
		windowMenu.add(maximizeAllItem);
		contextMenu.add(cutItem);
		contextMenu.add(copyItem);
		contextMenu.add(pasteItem);
		// A ButtonGroup ignores attempts to deselect its selected member. Clicking the checked
		// view item therefore leaves it checked, and the only way to switch views is to pick the
		// other item.
		viewGroup.add(showInfoItem);
		viewGroup.add(showWaypointsItem);
		// The order of these adds is the left-to-right order on the bar. editMenu is an EditMenu
		// placed second, between the file and RB menus.
		this.add(fileMenu);
		this.add(editMenu);
		this.add(rbMenu);
		this.add(viewMenu);
		this.add(windowMenu);
		this.add(helpMenu);
		// With false, setDocumentActionsEnabled takes its else branch and never calls controller.
		// Construction therefore works before any editor or printable exists.
		setDocumentActionsEnabled(false);
	}

	/**
	 * Enables or disables the document-dependent menus and items, along with saveAsItem, then
	 * repaints the bar.
	 */
	public final void setDocumentActionsEnabled(final boolean enabled) {
		// The menus and print items simply follow the flag. Save and delete depend on document
		// state instead, so they are handled separately below.
		rbMenu.setEnabled(enabled);
		viewMenu.setEnabled(enabled);
		exportMenu.setEnabled(enabled);
		pageSetupItem.setEnabled(enabled);
		printItem.setEnabled(enabled);
		printPreviewItem.setEnabled(enabled);
		// The enabled branch calls controller.getSelectedEditor() and getSelectedPrintable()
		// without null checks, so callers must pass true only while an editor is selected.
		if (enabled) {
			// Save is only ever switched on here, never off. When the file is null or the document
			// is unmodified, saveItem keeps whatever state it already had.
			if (controller.getSelectedEditor().getFile() != null
					&& controller.getSelectedPrintable().isModified())
				saveItem.setEnabled(true);
			// Delete follows the editor's checked count. For example, 3 checked cells enables it
			// and 0 disables it.
			if (controller.getSelectedEditor().getSelection().getCheckedCount() > 0)
				deleteItem.setEnabled(true);
			else
				deleteItem.setEnabled(false);
		} else {
			// With no document, save is forced off whatever setSaveEnabled set earlier.
			saveItem.setEnabled(false);
		}
		// Save As follows the flag alone, so a new document with no file can still be saved under
		// a name.
		saveAsItem.setEnabled(enabled);
		repaint();
	}

	/**
	 * Turns off the rbMenu items and selects the info view. reverseItem is left unchanged.
	 */
	public final void disableDocumentActions() {
		// disableDocumentActions covers the rbMenu items but not rbMenu itself, the print items or
		// the export menu. Those belong to setDocumentActionsEnabled, so a full shutdown needs
		// both calls.
		deleteItem.setEnabled(false);
		unmarkAllItem.setEnabled(false);
		insertAfterItem.setEnabled(false);
		insertBeforeItem.setEnabled(false);
		insertRoadbookItem.setEnabled(false);
		markAllItem.setEnabled(false);
		moveDownItem.setEnabled(false);
		moveUpItem.setEnabled(false);
		addWaypointItem.setEnabled(false);
		toggleDistanceResetItem.setEnabled(false);
		// Because of viewGroup, this also deselects showWaypointsItem.
		showInfoItem.setSelected(true);
	}

	/**
	 * Precondition: controller.getSelectedEditor() and controller.getSelectedPrintable() are
	 * non-null. Delete needs a non-empty selection; unmark-all and mark-all need a count above
	 * zero. The remaining items are enabled unconditionally.
	 */
	public final void enableDocumentActions() {
		// Same rule as in setDocumentActionsEnabled: delete needs at least one checked cell.
		if (controller.getSelectedEditor().getSelection().getCheckedCount() > 0)
			deleteItem.setEnabled(true);
		else
			deleteItem.setEnabled(false);
		// Mark all and unmark all depend on the printable's cell count rather than the checked
		// count. With 0 cells both turn off, and with 5 cells both turn on even if none is
		// checked.
		if (controller.getSelectedPrintable().getCellCount() > 0) {
			unmarkAllItem.setEnabled(true);
			markAllItem.setEnabled(true);
		} else {
			unmarkAllItem.setEnabled(false);
			markAllItem.setEnabled(false);
		}
		insertRoadbookItem.setEnabled(true);
		insertAfterItem.setEnabled(true);
		insertBeforeItem.setEnabled(true);
		moveDownItem.setEnabled(true);
		moveUpItem.setEnabled(true);
		addWaypointItem.setEnabled(true);
		toggleDistanceResetItem.setEnabled(true);
		// Because of viewGroup, this also deselects showInfoItem.
		showWaypointsItem.setSelected(true);
	}

	/**
	 * These two helpers always change their pair of items together. They are private and used only
	 * by setEditEnabled.
	 */
	private void setInsertEnabled(final boolean enabled) {
		insertAfterItem.setEnabled(enabled);
		insertBeforeItem.setEnabled(enabled);
	}

	private void setMoveEnabled(final boolean enabled) {
		moveUpItem.setEnabled(enabled);
		moveDownItem.setEnabled(enabled);
	}

	/**
	 * Rebuilds recentMenu from scratch on each call; removeAll first makes a repeated call replace
	 * the entries instead of appending to them. Every element of files must be non-null, since
	 * length() is called on each one.
	 */
	public final void setRecentFiles(final String[] files) {
		recentMenu.removeAll();
		for (int i = 0; i < files.length; i++)
			if (files[i].length() > 0) {
				final File file = new File(files[i]);
				final JMenuItem item = new JMenuItem();
				item.setText(file.getName());
				item.setToolTipText(files[i]);
				item.addActionListener(new ActionListener() {

					public final void actionPerformed(final ActionEvent ae) {
						openRecent(ae);
					}
				});
				// The full path is stored as the action command, and openRecent reads it back to
				// build the File to open. The label alone would lose the directory.
				item.setActionCommand(files[i]);
				recentMenu.add(item);
			}
		// If every path was empty, or the array had length 0, the submenu is disabled instead of
		// opening empty.
		if (recentMenu.getItemCount() == 0)
			recentMenu.setEnabled(false);
		else
			recentMenu.setEnabled(true);
	}

	/**
	 * Toggles insert after/before, move, distance reset and reverse together. Add waypoint,
	 * insert roadbook and the other rbMenu items are left as they are.
	 */
	public final void setEditEnabled(final boolean enabled) {
		setInsertEnabled(enabled);
		setMoveEnabled(enabled);
		toggleDistanceResetItem.setEnabled(enabled);
		reverseItem.setEnabled(enabled);
	}

	/**
	 * A later setDocumentActionsEnabled(false) clears this, and setDocumentActionsEnabled(true)
	 * may set it back to true. Callers that need a fixed save state must call this after those
	 * methods.
	 */
	public final void setSaveEnabled(final boolean enabled) {
		saveItem.setEnabled(enabled);
	}

	public final void hideUnusedItems() {
		// helpContentsItem is detached from helpMenu outright, while the other items stay in their
		// menus and are only hidden. A later change that shows them again needs to re-add
		// helpContentsItem.
		helpMenu.remove(helpContentsItem);
		importCoordsItem.setVisible(false);
		exportCoordsItem.setVisible(false);
		reverseItem.setVisible(false);
	}

	/**
	 * The context menu is not in the window's component tree, so a look and feel change reaches
	 * it only through here. It is still null while JMenuBar's constructor calls this.
	 */
	@Override
	public void updateUI() {
		super.updateUI();
		if (contextMenu != null)
			SwingUtilities.updateComponentTreeUI(contextMenu);
	}

	/**
	 * Only JTextComponent sources get a popup; clicks on any other component are ignored. The cut,
	 * copy and paste enabled states are recomputed on every call, so they reflect the text field
	 * that was clicked.
	 */
	public final void showContextMenu(final java.awt.event.MouseEvent e) {
		if (e.getComponent() instanceof javax.swing.text.JTextComponent) {
			final String selection = ((javax.swing.text.JTextComponent) e
					.getComponent()).getSelectedText();
			// getSelectedText returns null when nothing is selected, which disables cut and copy.
			// Any non-null selection enables them.
			if (selection != null) {
				copyItem.setEnabled(true);
				cutItem.setEnabled(true);
			} else {
				copyItem.setEnabled(false);
				cutItem.setEnabled(false);
			}
			// Paste depends only on ImageUtils.hasClipboardString(). The state of the target
			// field, such as whether it is editable, is not considered.
			if (ImageUtils.hasClipboardString())
				pasteItem.setEnabled(true);
			else
				pasteItem.setEnabled(false);
			// The popup opens at the mouse point, in the clicked component's own coordinates.
			contextMenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	/* ACTIONS */
	private void onExit() {
		// Each handler runs from its item's ActionListener on the event dispatch thread and
		// forwards the work to controller. Handlers without a getSelectedEditor() check, like this
		// one, act even when no document is open.
		controller.confirmExit();
	}

	private void onAbout() {
		controller.showAbout();
	}

	private void onNew() {
		controller.newDocumentFrame();
	}

	private void onSave() {
		controller.saveCurrent();
	}

	private void onMarkAll() {
		// When no editor is selected the handler does nothing. This covers the Ctrl+A accelerator
		// firing while the menus show an enabled state that is out of date.
		if (controller.getSelectedEditor() != null)
			controller.getSelectedEditor().setAllCellsChecked(true);
	}

	private void onUnmarkAll() {
		if (controller.getSelectedEditor() != null)
			controller.getSelectedEditor().setAllCellsChecked(false);
	}

	private void onExportText() {
		controller.exportText();
	}

	private void onAddWaypoint() {
		if (controller.getSelectedEditor() != null)
			controller.getSelectedEditor().addCell();
	}

	private void onInsertAfter() {
		if (controller.getSelectedEditor() != null)
			controller.getSelectedEditor().insertNewCell(true);
	}

	private void onInsertBefore() {
		if (controller.getSelectedEditor() != null)
			controller.getSelectedEditor().insertNewCell(false);
	}

	/**
	 * The editor check only guards the call; the toggle itself runs on the controller.
	 */
	private void onToggleDistanceReset() {
		if (controller.getSelectedEditor() != null)
			controller.toggleDistanceReset();
	}

	private void onInsertRoadbook() {
		// The editor check guards the call, but the roadbook insertion itself is done by the
		// controller, just as with the distance reset above.
		if (controller.getSelectedEditor() != null)
			controller.insertRoadbookFile();
	}

	private void onReverse() {
		if (controller.getSelectedEditor() != null)
			controller.getSelectedEditor().markModifiedNow();
	}

	private void onExportCoords() {
		controller.exportCoordinates();
	}

	private void onImportCoords() {
		controller.ensureImportCoordsDialog();
	}

	private void onImportText() {
		controller.importText();
	}

	private void onHelpContents() {
		controller.showHelp();
	}

	private void onPreferences() {
		controller.showPreferences();
	}

	private void onProperties() {
		controller.showProperties();
	}

	private void onOpen() {
		controller.openFile();
	}

	private void onPrint() {
		controller.printDocument();
	}

	private void onExportXml() {
		controller.exportXml();
	}

	private void onShowWaypoints() {
		if (controller.getSelectedEditor() != null)
			controller.getSelectedEditor().showCellPanel();
	}

	private void onCascade() {
		// The window handlers do not check for a selected editor, because they act on the desktop
		// pane's frames, which exist independently of any selection.
		controller.getDesktopPane().cascadeFrames();
	}

	private void onMinimizeAll() {
		controller.getDesktopPane().iconifyAllFrames();
	}

	private void onMaximizeAll() {
		controller.getDesktopPane().maximizeAllFrames();
	}

	private void onTile() {
		controller.getDesktopPane().tileFrames();
	}

	private void onShowInfo() {
		if (controller.getSelectedEditor() != null)
			controller.getSelectedEditor().showInfoPanel();
	}

	private void onPrintPreview() {
		controller.startPrintPreview();
	}

	private void onPageSetup() {
		controller.showPageDialog();
	}

	private void onDelete() {
		if (controller.getSelectedEditor() != null)
			controller.getSelectedEditor().deleteSelectedCells();
	}

	private void onMoveUp() {
		// moveUpItem passes true and moveDownItem passes false. Both items start disabled and are
		// enabled by enableDocumentActions or setEditEnabled.
		if (controller.getSelectedEditor() != null)
			controller.getSelectedEditor().moveSelectedCell(true);
	}

	private void onMoveDown() {
		if (controller.getSelectedEditor() != null)
			controller.getSelectedEditor().moveSelectedCell(false);
	}

	private void onImportXml() {
		controller.importXml();
	}

	private void onSaveAs() {
		controller.saveAs();
	}

	private void openRecent(final ActionEvent e) {
		// The action command holds the full path set in setRecentFiles, so the file opened is
		// exactly the entry that was shown in the menu.
		controller.openDocument(new File(e.getActionCommand()));
	}
}
