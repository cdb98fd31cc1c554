/*
 * Main editor window for documents made of cells, each shown in an RBInternalFrame on a desktop
 * pane and held as a RoadbookModel. The constructor loads the user settings and passes them
 * through applyPreferences before buildUi runs, because buildUi reads cfgSettings and the
 * localized messages. Most actions resolve the target through getSelectedEditor and
 * getSelectedPrintable, so they act on whichever frame the desktop pane has selected at the time.
 * Files are read and written by RBFileManager behind OpenSaveDialog. Printing and preview block
 * the window with the glass pane and a wait cursor, start a background thread, and rely on
 * finishPrint to undo that state.
 */
package galsatra.GUI;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.WindowConstants;

import galsatra.GUI.WPPanels.ShapeDrawCell;
import galsatra.GUI.WPPanels.StandardWPPanel;
import galsatra.core.AnchorHandle;
import galsatra.core.AppLogger;
import galsatra.core.PrinterThread;
import galsatra.core.RBFileManager;
import galsatra.core.RoadbookModel;
import galsatra.core.Settings;

public final class MainFrame extends JFrame{
	private BorderLayout frameLayout;
	private BorderLayout centerLayout;
	private JSplitPane splitPane;    

	private JTabbedPane sidebarTabs;
	private PreDefPanel sidePanel;
	private ImagePanel rulerPanel;

	private FrameDesktopPane desktopPane;
	private JPanel contentPanel;
	private JPanel centerPanel;

	JLabel focusLabel;
	private SplashWindow splashScreen;
	private ImageIcon appIcon;
	private DrawPanel palettePanel;
	private EditorToolBar toolBar;
	protected EditorMenuBar menuBar;
	protected RBFileManager fileManager;
	protected OpenSaveDialog fileChooser;

	private PreferencesDialog preferencesDialog;
	private PrintSetupDialog propertiesDialog;
	private ImportCoordsDialog importCoordsDialog;
	private AboutBox aboutBox;
	private StatusBar statusBar; 
	/**
	 * Starts true but is overwritten by applyPreferences in the constructor. It selects both the
	 * tip dialog in setVisible and whether buildUi disposes the splash screen.
	 */
	private boolean showStartupDialog = true;
	/**
	 * Stays null until applyPreferences accepts a valid Settings object, and is replaced by each
	 * later accepted one.
	 */
	private Settings cfgSettings = null;

	public static Class getStandardWPPanelClass()
	{
		return StandardWPPanel.class;
	}

	/**
	 * Exit only goes ahead when getOpenDocumentCount reports zero frames left after empty frames
	 * are closed. The question to the user is asked only when the settings request it, and only
	 * YES ends the VM.
	 */
	public final void confirmExit()
	{
		if (this.getOpenDocumentCount() != 0){
			return;
		}

		boolean exitConfirmed = true;
		if (this.cfgSettings.isConfirmApplicationExit()){
			int result = JOptionPane.showConfirmDialog(this, 
					Messages.getString("RBEFrame_5"), Messages.getString("RBEFrame_4"), JOptionPane.YES_NO_OPTION);
			if (result != JOptionPane.YES_OPTION){
				exitConfirmed = false;
			}
		}
		if (exitConfirmed){
			System.exit(0);
		}
	}

	/**
	 * Window events reach this method because the constructor calls
	 * enableEvents(WINDOW_EVENT_MASK). Since the close operation is DO_NOTHING_ON_CLOSE, the
	 * window only goes away when confirmExit actually exits.
	 */
	protected final void processWindowEvent(WindowEvent e) 
	{
		super.processWindowEvent(e);
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			confirmExit();
		}
	}

	/**
	 * Settings must be loaded first: applyPreferences fills cfgSettings and the message locales,
	 * which the splash texts and buildUi then use. A config that is missing, of the wrong type or
	 * invalid is logged and handed to FatalErrorDialog.showErrorAndExit().
	 */
	public MainFrame() throws Exception
	{
		super();
		this.enableEvents(AWTEvent.WINDOW_EVENT_MASK);
		this.fileManager = new RBFileManager(this);
		try{
			Object cfg = this.fileManager.loadUserConfig();
			if ((cfg instanceof Settings) && ((Settings) cfg).isSettingsValid()){
				applyPreferences((Settings) cfg);
				Messages.setLocale(((Settings) cfg).getLocale());
				TipMessages.setLocale(((Settings) cfg).getLocale());
			} else {
				throw new Exception("Could not load valid properties");
			}
		} catch (Exception e){
			AppLogger.logError("Error loading properties", e);
			FatalErrorDialog.showErrorAndExit();
		}

		this.splashScreen = new SplashWindow(this);
		this.splashScreen.setVisible(true);

		this.splashScreen.setProgress(Messages.getString("Splash_1"), 0);
		this.splashScreen.setProgress(Messages.getString("Splash_1"), 5);

		try{
			this.buildUi();
		} catch (Exception e){
			throw e;
		}

	}

	/**
	 * Builds the window in a fixed order with splash progress steps between them. Components are
	 * created first, then laid out. The split pane divider starts at 140 plus the left inset,
	 * matching the 140 pixel sidebar width set below.
	 */
	private void buildUi()throws Exception
	{		
		// setup main layout
		getInputContext().setCompositionEnabled(true);
		new FileDropListener(this);
		this.setGlassPane(new ModalBlocker());
		this.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		// A second exit path besides processWindowEvent: the same confirmExit check also runs when
		// the window reports it was closed.
		this.addWindowListener(new WindowAdapter(){
			public final void windowClosed(WindowEvent e)
			{
				confirmExit();
			}
		});
		this.splashScreen.setProgress(Messages.getString("Splash_2"), 10);
		this.appIcon = new ImageIcon(MainFrame.class.getResource("GalsaTraIcon.gif"));
		setIconImage(this.appIcon.getImage());
		this.splashScreen.setProgress(Messages.getString("Splash_3"), 20);
		setSize(new Dimension(660, 580));
		setExtendedState(JFrame.MAXIMIZED_BOTH);
		setTitle(new StringBuilder(String.valueOf(AppResources.getInstance().getString("AppName"))).append(" ").append(AppResources.getInstance().getString("AppVersion")).toString());
		this.frameLayout = new BorderLayout();
		this.centerLayout = new BorderLayout();
		this.centerPanel = new JPanel();
		this.desktopPane = new FrameDesktopPane(this);
		this.desktopPane.setDragMode(JDesktopPane.OUTLINE_DRAG_MODE);
		this.splashScreen.setProgress(Messages.getString("Splash_3"), 25);		
		this.sidebarTabs = new JTabbedPane();		
		this.splitPane = new JSplitPane();
		this.focusLabel = new JLabel();
		this.splashScreen.setProgress(Messages.getString("Splash_3"), 30);		
		this.preferencesDialog = new PreferencesDialog(this, true);
		this.splashScreen.setProgress(Messages.getString("Splash_3"), 35);
		this.propertiesDialog = new PrintSetupDialog(this, true);
		this.fileChooser = new OpenSaveDialog();
		this.splashScreen.setProgress(Messages.getString("Splash_4"), 45);		
		this.splashScreen.setProgress(Messages.getString("Splash_6"), 50);
		this.toolBar = new EditorToolBar(this);
		this.splashScreen.setProgress(Messages.getString("Splash_5"), 55);
		this.menuBar = new EditorMenuBar(this);
		this.menuBar.setRecentFiles(this.cfgSettings.getOpenedFiles());
		this.splashScreen.setProgress(Messages.getString("Splash_7"), 60);
		this.statusBar = new StatusBar();
		this.splashScreen.setProgress(Messages.getString("Splash_8"), 70);
		this.palettePanel = new DrawPanel();
		this.splashScreen.setProgress(Messages.getString("Splash_12"), 75);
		this.rulerPanel = new ImagePanel();
		this.splashScreen.setProgress(Messages.getString("Splash_9"), 85);
		this.splashScreen.setProgress(Messages.getString("Splash_10"), 90);
		this.sidePanel = new PreDefPanel();
		this.splashScreen.setProgress(Messages.getString("Splash_11"), 95);
		this.contentPanel = ((JPanel) this.getContentPane());
		this.contentPanel.setLayout(this.frameLayout);
		this.centerPanel.setLayout(this.centerLayout);
		this.sidebarTabs.setMinimumSize(new Dimension(140, 400));
		this.sidebarTabs.setPreferredSize(new Dimension(140, 400));
		this.addPanelTab(this.palettePanel);
		this.addPanelTab(this.sidePanel);
		this.addPanelTab(this.rulerPanel);

		this.splitPane.setLeftComponent(this.sidebarTabs);
		this.splitPane.setRightComponent(this.desktopPane);
		this.splitPane.setContinuousLayout(true);
		this.splitPane.setDividerSize(8);
		this.splitPane.setResizeWeight(0.0D);
		this.splitPane.setDividerLocation(140 + this.splitPane.getInsets().left);
		this.splitPane.setOneTouchExpandable(true);
		// On every frame resize the divider is put back to the preferred sizes, so the sidebar
		// returns to its 140 pixel preferred width.
		addComponentListener(new ComponentAdapter(){ public final void componentResized(ComponentEvent e)
		{
			resetSplitPane();
		}
		});
		this.splashScreen.setProgress(Messages.getString("Splash_11"), 97);
		this.setJMenuBar(this.menuBar);
		this.centerPanel.add(this.splitPane, "Center");
		this.centerPanel.add(this.statusBar, "South");
		this.contentPanel.add(this.toolBar, "First");
		this.contentPanel.add(this.centerPanel, "Center");
		this.toolBar.removeHelpButton();
		this.menuBar.hideUnusedItems();

		this.splashScreen.setProgress(Messages.getString("Splash_20"), 100);
		// When the tip dialog is going to be shown, the splash is disposed at once; otherwise it
		// is handed over to startSplash.
		if (this.showStartupDialog){
			this.splashScreen.dispose();
		} else {
			this.splashScreen.startSplash();
		}
	}

	/**
	 * The tip dialog only appears when the frame is being shown (b is true) and the settings ask
	 * for it.
	 */
	public final void setVisible(boolean b)
	{
		super.setVisible(b);
		if (b && this.showStartupDialog){
			TipOfTheDayDialog d = new TipOfTheDayDialog(this);
			d.setVisible(true);
		}
	}

	/**
	 * Wraps each sidebar panel in a borderless scroll pane. The tab title is taken from the
	 * panel's getName.
	 */
	private void addPanelTab(SizedFlowPanel aPanel)
	{
		JScrollPane sp = new JScrollPane(aPanel);
		sp.setBorder(null);
		sp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		sp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		this.sidebarTabs.addTab(aPanel.getName(), null, sp, null);
	}

	/**
	 * Returns null when no RBInternalFrame is selected or when the selected frame has no selected
	 * cell.
	 */
	protected final RBCell getSelectedCell()
	{
		RBCell cell = null;
		if (this.getSelectedEditor() instanceof RBInternalFrame){
			cell = this.getSelectedEditor().getSelectedCell();
		}
		return cell;
	}

	protected final void setStatusPageIndex(int aPageNum)
	{
		this.statusBar.setCellIndex(aPageNum);
	}

	public final void setStatusText(String aText)
	{
		this.statusBar.showMessage(aText);
	}

	public final FrameDesktopPane getDesktopPane()
	{
		return this.desktopPane;
	}

	/**
	 * Returns null when no editor frame is selected.
	 */
	public final PageFormat getPageFormat()
	{
		Object obj = getSelectedPrintable();
		if (obj instanceof RoadbookModel){
			return this.getSelectedPrintable().getPageFormat();
		}
		return null;
	}

	/**
	 * A null format resets the document to the default page of its own printer job. A format equal
	 * to the current one changes nothing. PageFormat keeps Object.equals, and
	 * PrinterJob.pageDialog returns the very object it was given when cancelled, so a cancelled
	 * page dialog leaves the document untouched.
	 */
	public final void setPageFormat(PageFormat aPF)
	{
		if (aPF != null){
			if (aPF.equals(this.getSelectedPrintable().getPageFormat())){
				return;
			}
			this.getSelectedPrintable().setPageFormat(aPF);
		} else {
			this.getSelectedPrintable().setPageFormat(this.getSelectedPrintable().getPrinterJob().defaultPage());
		}
	}

	protected final PrinterJob getPrinterJob()
	{
		return this.getSelectedPrintable().getPrinterJob();
	}

	protected final void setPrinterJob(PrinterJob aPrinterJob)
	{
		this.getSelectedPrintable().setPrinterJob(aPrinterJob);
	}

	public final void setFileActionsEnabled(boolean aEnableFlag)
	{
		this.sidePanel.setButtonsEnabled(aEnableFlag);
		this.palettePanel.updateState(aEnableFlag);
		this.toolBar.setInsertEnabled(aEnableFlag);
		this.rulerPanel.setButtonsEnabled(aEnableFlag);
		this.menuBar.setEditEnabled(aEnableFlag);
	}

	/**
	 * Disabling also switches off the file actions. Enabling does not switch them back on, which
	 * is left to a separate call to setFileActionsEnabled.
	 */
	public final void setEditingEnabled(boolean aEnableFlag)
	{
		this.toolBar.setEditEnabled(aEnableFlag);
		this.menuBar.setDocumentActionsEnabled(aEnableFlag);
		if (!aEnableFlag){
			this.setFileActionsEnabled(aEnableFlag);
		}
	}

	/**
	 * Asks before replacing a cell that already has an image or a shape drawing. Any answer but
	 * YES leaves the cell unchanged. setModified(true) follows a change here, and
	 * setModified(false) follows a save or open.
	 */
	public final void applyImage(int imageID, ImageIcon img)
	{
		RBCell cell = this.getSelectedCell();
		if (cell != null){
			// The question appears when the cell already has an image, or when it has a shape
			// drawing holding at least one element.
			if ((cell.getPanel().getImageIcon() instanceof ImageIcon) || ((cell.getWPDrawCell() instanceof ShapeDrawCell) && cell.getWPDrawCell().getCellElements().size() > 0)){
				int ans = JOptionPane.showConfirmDialog(this, 
						Messages.getString("RBEFrame_1"), Messages.getString("RBEFrame_2"), JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
				if (!(ans == JOptionPane.YES_OPTION)){
					return;
				}
			}
			cell.getPanel().setImageID(imageID);
			cell.getPanel().setImageIcon(img);
			this.getSelectedPrintable().setModified(true);
		}
	}

	/**
	 * Returns false only when no cell is selected. It returns true both after replacing the
	 * elements and when the user declines the question, so callers can only tell "no cell" apart
	 * from "handled". Unlike applyImage, it does not mark the document modified.
	 */
	protected final boolean applyCellElements(Vector elements)
	{
		RBCell cell = this.getSelectedCell();
		if (cell != null){
			if (((cell.getWPDrawCell() instanceof ShapeDrawCell) && cell.getWPDrawCell().getCellElements().size() > 0) || (cell.getPanel().getImageIcon() instanceof ImageIcon)){
				int ans = JOptionPane.showConfirmDialog(this,
						Messages.getString("RBEFrame_3"), Messages.getString("RBEFrame_2"), JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
				if (!(ans == JOptionPane.YES_OPTION)){
					return true;
				}
			}
			cell.getPanel().setCellElements(elements);
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Asks as soon as the cell holds any ShapeDrawCell, even an empty one, or an image. On YES it
	 * installs a fresh draw cell from createDrawCell and then resets the cell. The return values
	 * follow applyCellElements.
	 */
	protected final boolean applyDrawCell()
	{
		RBCell cell = this.getSelectedCell();
		if (cell != null){
			if ((cell.getWPDrawCell() instanceof ShapeDrawCell) || (cell.getPanel().getImageIcon() instanceof ImageIcon)){
				int ans = JOptionPane.showConfirmDialog(this,
						Messages.getString("RBEFrame_3"), Messages.getString("RBEFrame_2"), JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE);
				if (!(ans == JOptionPane.YES_OPTION)){
					return true;
				}
			}
			cell.getPanel().setDrawCell(cell.createDrawCell());
			cell.reset();
			return true;
		}else{
			return false;
		}
	}

	protected final void toggleDistanceReset()
	{
		this.getSelectedEditor().toggleCellFlag();
	}

	/**
	 * The dialog is given the range of cell IDs in the current document. For example, with startID
	 * 1 and 10 cells the range is 1 to 10. The selected cell's ID is passed as the preselected
	 * position, or -1 when no cell is selected. The file and insert index the user chooses go to
	 * the editor's insertFile.
	 */
	protected final void insertRoadbookFile()
	{
		InsertRbDialog insertDialog = new InsertRbDialog(this);
		if(getSelectedCell() instanceof RBCell){
			insertDialog.showDialog(getSelectedPrintable().getStartID(),(getSelectedPrintable().getCellCount()+getSelectedPrintable().getStartID()-1), getSelectedCell().getPanel().getID());
		}
		else{
			insertDialog.showDialog(getSelectedPrintable().getStartID(),(getSelectedPrintable().getCellCount()+getSelectedPrintable().getStartID()-1), -1);
		}
		getSelectedEditor().insertFile(insertDialog.getSelectedFile(), insertDialog.getInsertIndex());
	}

	/**
	 * Both branches set the save actions to the flag. Only enabling also refreshes the status bar.
	 */
	public final void setEditMode(boolean aEditFlag)
	{
		if (aEditFlag){
			this.toolBar.setSaveEnabled(aEditFlag);
			this.menuBar.setSaveEnabled(aEditFlag);
			this.updateStatusBar();
		} else {
			this.toolBar.setSaveEnabled(aEditFlag);
			this.menuBar.setSaveEnabled(aEditFlag);
		}
	}

	/**
	 * The distance uses US symbols, so the decimal separator is always a dot. For example, 12.3456
	 * is shown as "12.35". Without a selected editor, all fields show zero values.
	 */
	public final void updateStatusBar()
	{
		Object o = this.getSelectedEditor();
		if ((o instanceof RBInternalFrame)){
			if (((RBInternalFrame) o).getSelectedCell() != null){
				this.statusBar.setCellIndex(((RBInternalFrame) o).getSelectedCell().getPanel().getID());
			} else {
				this.statusBar.setCellIndex(0);
			}
			DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
			double distance = ((RBInternalFrame) o).getTotalDistance();
			this.statusBar.setInfo(df.format(distance));
			this.statusBar.setSelectionCount(((RBInternalFrame) o).getCellCount());
		} else {
			this.statusBar.setCellIndex(0);
			this.statusBar.setInfo("0.00");
			this.statusBar.setSelectionCount(0);
		}
		this.statusBar.repaint();
	}

	public final ModifiedMarkListener getEventHandler()
	{
		return this.eventHandler;
	}

	/**
	 * The count comes from closeEmptyFrames, so asking for it also closes empty frames on the
	 * desktop.
	 */
	private int getOpenDocumentCount()
	{
		return this.getDesktopPane().closeEmptyFrames();
	}

	/**
	 * Passes the editor's current file, so an existing document is saved without a dialog. A
	 * document with no file yet gets null, and saveFile then opens the save dialog. The result is
	 * 0 when saved and 1 when not, matching APPROVE_OPTION and CANCEL_OPTION.
	 */
	public final int saveCurrent()
	{
		int returnValue = 1;
		int ans = this.saveFile(this.getSelectedEditor().getFile());
		if (ans == JFileChooser.CANCEL_OPTION){
			returnValue = 1;
		} else {
			returnValue = JFileChooser.APPROVE_OPTION;
		}
		return returnValue;
	}

	public final void saveAs()
	{
		this.saveFile(null);
	}

	// returns 0 when the document was saved, 1 otherwise
	private int saveFile(File aFile)
	{
		int returnValue = 0;
		int fileAnswer = JFileChooser.APPROVE_OPTION;
		String sFile;
		this.fileChooser.setFilterType(0);
		if (aFile instanceof File){
			this.fileChooser.setSelectedFile(this.getSelectedEditor().getFile());
		} else {
			sFile = this.getSelectedEditor().getTitle();
			if (sFile.endsWith(" *")){
				sFile = sFile.substring(0,sFile.length()-2);
			}
			fileAnswer = this.fileChooser.showSaveDialogFor(this, sFile);
		}
		if (fileAnswer == JFileChooser.APPROVE_OPTION){
			this.setStatusText(Messages.getString("RBEFrame_6"));
			this.fileManager.saveRBFile(this.getSelectedPrintable(),this.fileChooser.getSelectedFile(), new ProgressDialog(this));
			this.getSelectedPrintable().setModified(false);
			this.getSelectedEditor().setFile(this.fileChooser.getSelectedFile());
		} else {
			returnValue = 1;
		}
		return returnValue;
	}

	/**
	 * An empty document only gets a message. Filter type 6 is also the one importXml opens with.
	 */
	public final void exportXml()
	{
		if (this.getSelectedPrintable().getCells().size()==0){
			JOptionPane.showMessageDialog(this, 
					Messages.getString("RBEFrame_7"), Messages.getString("RBEFrame_8"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		this.fileChooser.setFilterType(6);
		int xmlAnswer = this.fileChooser.showSaveDialog(this);
		if (xmlAnswer == JFileChooser.APPROVE_OPTION){
			this.setStatusText(Messages.getString("RBEFrame_9"));
			this.fileManager.exportToXml(this.getSelectedPrintable(), this.fileChooser.getSelectedFile(), new ProgressDialog(this));
		}
	}

	public final RoadbookModel getSelectedPrintable()
	{
		Object o = this.getSelectedEditor();
		if(o instanceof RBInternalFrame){
			return ((RBInternalFrame)o).getDocument();
		}
		return null;
	}

	/**
	 * The cast assumes every frame the desktop pane selects is an RBInternalFrame.
	 */
	public final RBInternalFrame getSelectedEditor()
	{
		return (RBInternalFrame) this.desktopPane.getSelectedFrame();
	}

	/**
	 * Same pattern as exportXml, using filter type 1 and the text export of the file manager.
	 */
	public final void exportText()
	{
		if (this.getSelectedPrintable().getCells().size()==0){
			JOptionPane.showMessageDialog(this, 
					Messages.getString("RBEFrame_7"), Messages.getString("RBEFrame_8"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		this.fileChooser.setFilterType(1);
		int fileAnswer = this.fileChooser.showSaveDialog(this);
		if (fileAnswer == JFileChooser.APPROVE_OPTION){
			this.setStatusText(Messages.getString("RBEFrame_9"));
			this.fileManager.exportToText(this.getSelectedPrintable(), this.fileChooser.getSelectedFile(), new ProgressDialog(this));
		}

	}

	/**
	 * Uses filter type 3. Unlike the other exports, it writes without a progress dialog.
	 */
	public final void exportCoordinates()
	{

		if (this.getSelectedPrintable().getCells().size()==0){
			JOptionPane.showMessageDialog(this, 
					Messages.getString("RBEFrame_7"), Messages.getString("RBEFrame_8"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		this.fileChooser.setFilterType(3);
		int fileAnswer = this.fileChooser.showSaveDialog(this);
		if (fileAnswer == JFileChooser.APPROVE_OPTION){
			this.setStatusText(Messages.getString("RBEFrame_10"));
			this.fileManager.exportCoordinates(this.getSelectedPrintable(), this.fileChooser.getSelectedFile());
		}


	}

	/**
	 * Creates the import dialog on first use and keeps that instance for later calls.
	 */
	public final void ensureImportCoordsDialog()
	{
		if (this.importCoordsDialog == null){
			this.importCoordsDialog = new ImportCoordsDialog(this, true);
		}
	}

	/**
	 * openDocument and importXml call getSelectedEditor right after this method, so they depend on
	 * addNewFrame leaving the new frame selected.
	 */
	public final RBInternalFrame newDocumentFrame()
	{
		RBInternalFrame holder = this.desktopPane.addNewFrame();
		holder.showCellPanel();
		return holder;
	}

	public final void openFile()
	{
		this.fileChooser.setFilterType(0);
		int fileAnswer = this.fileChooser.showOpenDialog(this);
		if (fileAnswer == JFileChooser.APPROVE_OPTION){
			this.openDocument(this.fileChooser.getSelectedFile());
		}
	}

	/**
	 * A file that is already open in a frame, compared with File.equals, only brings that frame to
	 * the front and is not loaded a second time. A new file is loaded into a fresh frame and
	 * starts out unmodified.
	 */
	public final void openDocument(File f)
	{
		if (!(f instanceof File)){
			return;
		}
		Iterator it = this.getDesktopPane().getFrames().iterator();
		while (it.hasNext()) {
			RBInternalFrame rbif = (RBInternalFrame) it.next();
			if (f.equals(rbif.getFile())){
				FrameDesktopPane.selectFrame(rbif);
				return;
			}
		}
		this.newDocumentFrame();
		this.setStatusText(Messages.getString("RBEFrame_11"));
		this.fileManager.openRBFile(this.getSelectedEditor(),f, new ProgressDialog(this));
		FrameDesktopPane.selectFrame(this.getSelectedEditor());
		this.getSelectedPrintable().setModified(false);
	}

	/**
	 * The imported content is not yet stored as a document file, so the new frame is marked
	 * modified. The first save then goes through saveFile's dialog, because the frame has no file.
	 */
	public final void importText()
	{
		this.fileChooser.setFilterType(5);
		int fileAnswer = this.fileChooser.showOpenDialog(this);
		if (fileAnswer == JFileChooser.APPROVE_OPTION){
			this.setStatusText(Messages.getString("RBEFrame_12"));

			RBInternalFrame activeFrame = this.newDocumentFrame();
			this.fileManager.importFromText(activeFrame, this.fileChooser.getSelectedFile(), new ProgressDialog(this));
			this.getSelectedPrintable().setModified(true);
		}
	}

	public final void importXml()
	{
		this.fileChooser.setFilterType(6);
		int fileAnswer = this.fileChooser.showOpenDialog(this);
		if (fileAnswer == JFileChooser.APPROVE_OPTION){
			this.newDocumentFrame();
			this.setStatusText(Messages.getString("RBEFrame_12"));
			this.fileManager.importFromXml(this.getSelectedEditor(), this.fileChooser.getSelectedFile(), new ProgressDialog(this));
			this.getSelectedPrintable().setModified(true);
		}
	}

	/**
	 * Nothing at all happens when no print service is installed. An empty document only gets a
	 * message.
	 */
	public final void printDocument()
	{
		if (PrinterJob.lookupPrintServices().length > 0){
			if (this.getSelectedPrintable().getCells().size()==0){
				JOptionPane.showMessageDialog(this, Messages.getString("RBEFrame_13"), Messages.getString("RBEFrame_14"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			this.runPrintJob(this, false);
		}
	}

	protected final void showPreferences()
	{		
		this.preferencesDialog.showDialog();
	}

	protected final void showProperties()
	{
		this.propertiesDialog.showDialog();
	}

	/**
	 * Deferred to the event thread. The returned format is passed to setPageFormat, whose equality
	 * check turns a cancelled dialog into no change.
	 */
	public final void showPageDialog()
	{
		SwingUtilities.invokeLater(new Runnable(){
			public final void run()
			{
				PageFormat pf = MainFrame.this.getSelectedPrintable().getPrinterJob().pageDialog(MainFrame.this.getSelectedPrintable().getPageFormat());
				MainFrame.this.setPageFormat(pf);
			}
		});
	}

	/**
	 * Goes through applyPreferences, so the flag takes effect at once and is also written to the
	 * config file.
	 */
	public final void setStartupDialogEnabled(boolean aFlag)
	{
		this.cfgSettings.setShowTipOfTheDay(aFlag);
		this.applyPreferences(this.cfgSettings);
	}

	/**
	 * Runs later on the event thread. It switches the editor to its print panel, clears the
	 * selection, updates totals, turns on the preview, and blocks input with the glass pane and a
	 * wait cursor until finishPrint undoes it. Printing runs a PrinterThread at minimum priority.
	 * A preview builds the PrintPreviewDialog on a new thread.
	 */
	private void runPrintJob(final MainFrame aFrame, final boolean aPreviewFlag)
	{
		SwingUtilities.invokeLater(new Runnable(){
			public final void run()
			{
				MainFrame.this.getSelectedEditor().showPrintPanel();				
				MainFrame.this.requestFocusInWindow(false);

				MainFrame.this.getSelectedEditor().clearSelection();
				MainFrame.this.getSelectedEditor().updateTotals();
				MainFrame.this.getSelectedEditor().getCellPanel().setPreviewVisible(true);
				MainFrame.this.focusLabel.requestFocusInWindow();
				MainFrame.this.getGlassPane().setVisible(true);
				MainFrame.this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				Thread printThread;
				if (!aPreviewFlag){
					final WindowCallbacks pw=new WindowCallbacks(this,aFrame);
					// Each print gets a new job, so no page range of an earlier print dialog is kept; the
					// printer chosen before stays.
					PrinterJob job = PrinterJob.getPrinterJob();
					try {
						job.setPrintService(MainFrame.this.getSelectedPrintable().getPrinterJob().getPrintService());
					} catch (PrinterException ex) {
						AppLogger.logError("Printer not kept", ex);
					}
					MainFrame.this.getSelectedPrintable().setPrinterJob(job);
					// The page count is computed here from the current page format, so the thread
					// prints exactly the pages counted at this moment.
					PrinterThread pt = new PrinterThread(MainFrame.this.getSelectedPrintable().getPageFormat(), MainFrame.this.getSelectedPrintable().getPrinterJob(), MainFrame.this.getSelectedPrintable().getRbName(),MainFrame.this.getSelectedEditor().getCellPanel(), MainFrame.this.getSelectedEditor().getCellPanel().getPageCount(MainFrame.this.getSelectedPrintable().getPageFormat()), pw);				
					printThread = new Thread(pt);
					printThread.setPriority(Thread.MIN_PRIORITY);
				} else {
					Runnable runner = new Runnable(){
						public void run()
						{
							try{
								new PrintPreviewDialog(MainFrame.this.getSelectedEditor().getCellPanel(), Messages.getFormattedString("RBEFrame_19", MainFrame.this.getSelectedPrintable().getRbName()), aFrame);
							} catch (Exception ex){
								AppLogger.logError("Error during preview properties", ex);
								JOptionPane.showMessageDialog(aFrame, Messages.getString("RBEFrame_20"),Messages.getString("RBEFrame_21"), JOptionPane.ERROR_MESSAGE);
								// Without this call, a failed preview would leave the window
								// blocked by the glass pane and the wait cursor.
								MainFrame.this.finishPrint();
							}
						}
					};
					printThread = new Thread(runner);
				}
				printThread.start();
			}
		});	
	}

	/**
	 * Reverses the state set up by runPrintJob. The editor returns to its cell view or its info
	 * view, depending on which one was active.
	 */
	protected final void finishPrint()
	{
		this.getSelectedEditor().getCellPanel().setPreviewVisible(false);
		this.getSelectedEditor().getCellPanel().validate();
		if(getSelectedEditor().isCellViewActive()){
			this.getSelectedEditor().showCellPanel();
		}
		else{
			this.getSelectedEditor().showInfoPanel();
		}
		this.getGlassPane().setVisible(false);
		this.setCursor(Cursor.getDefaultCursor());
	}

	protected final void showHelp()
	{
		JOptionPane.showMessageDialog( this, Messages.getString("RBEFrame_15"), Messages.getString("RBEFrame_16"), JOptionPane.INFORMATION_MESSAGE);
	}

	protected final void showAbout()
	{
		if (this.aboutBox == null){
			this.aboutBox = new AboutBox(this);
		}
		this.aboutBox.setLocationRelativeTo(this);
		this.aboutBox.setVisible(true);
	}

	/**
	 * Dialogs are separate windows outside the frame's component tree, so each one that already
	 * exists is updated on its own. The null checks matter because applyPreferences can call this
	 * from the constructor before the dialogs are built. If the class cannot be loaded or used,
	 * setLookAndFeel throws before anything changes and the current look stays.
	 */
	private void changeLookAndFeel(String aLookAndFeel)
	{
		try{
			UIManager.setLookAndFeel(aLookAndFeel);
			SwingUtilities.updateComponentTreeUI(this);
			if (this.fileChooser != null){
				SwingUtilities.updateComponentTreeUI(this.fileChooser);
			}
			if (this.aboutBox != null){
				SwingUtilities.updateComponentTreeUI(this.aboutBox);
			}
			if (this.preferencesDialog != null){
				SwingUtilities.updateComponentTreeUI(this.preferencesDialog);
			}
			if (this.propertiesDialog != null){
				SwingUtilities.updateComponentTreeUI(this.propertiesDialog);
			}
		} catch (UnsupportedLookAndFeelException e){ 
		} catch (IllegalAccessException e){ 
		} catch (InstantiationException e){
		} catch (ClassNotFoundException e){}
	}

	/**
	 * Null or invalid settings are ignored and leave cfgSettings as it was. Accepted settings are
	 * pushed into static fields of AnchorHandle, ShapeDrawCell and EditorToolBar, so they affect
	 * every open document, and are then saved to disk.
	 */
	public final void applyPreferences(Settings aPreferences)
	{
		int anchorSize;
		if (aPreferences == null){
			return;
		}
		if (!aPreferences.isSettingsValid()){
			return;
		}
		this.cfgSettings = aPreferences;
		if (!(UIManager.getLookAndFeel().getClass().getName().equals(this.cfgSettings.getLookAndFeel()))){
			this.changeLookAndFeel(this.cfgSettings.getLookAndFeel());
		}
		anchorSize = this.cfgSettings.getAnchorSize();
		// Anchor size is clamped to the range 3 to 9 and written back, so 12 becomes 9 and 1
		// becomes 3.
		if (anchorSize < 3){
			anchorSize = 3;
		}
		if (anchorSize > 9){
			anchorSize = 9;
		}
		this.cfgSettings.setAnchorSize(anchorSize);
		AnchorHandle.setHandleHeight(anchorSize);
		AnchorHandle.setHandleSize(anchorSize);
		ShapeDrawCell.snapToAnchor = this.cfgSettings.isStickyAnchors();
		ShapeDrawCell.showAnchors = this.cfgSettings.isAlwaysShowAnchors();
		ShapeDrawCell.autoCommit = this.cfgSettings.isContinueDrawSameElement();
		this.showStartupDialog = this.cfgSettings.isShowTipOfTheDay();
		EditorToolBar.setMode(cfgSettings.getToolbarSetting());
		this.savePreferences();
		repaint();
	}

	/**
	 * Copies the current values back from the static fields, so the stored anchor size is the
	 * clamped one. The result is then written to "usrconf.ini".
	 */
	private void savePreferences()
	{
		this.cfgSettings.setContinueDrawSameElement(ShapeDrawCell.autoCommit);
		this.cfgSettings.setAlwaysShowAnchors(ShapeDrawCell.showAnchors);
		this.cfgSettings.setAnchorSize(AnchorHandle.getHandleSize());
		this.cfgSettings.setShowTipOfTheDay(this.showStartupDialog);
		this.cfgSettings.setStickyAnchors(ShapeDrawCell.snapToAnchor);
		this.cfgSettings.setToolbarSetting(EditorToolBar.mode);
		this.fileManager.saveProperties("usrconf.ini", this.cfgSettings);
	}

	/**
	 * Keeps all but the last stored entry, skipping blank ones, puts the new path first, and
	 * removes a later copy of that path. For example, [A,B,C,D,E] with C opened becomes
	 * [C,A,B,C,D] and then [C,A,B,D], while opening F gives [F,A,B,C,D].
	 */
	protected final void addRecentFile(File aFile)
	{
		if (aFile == null){
			return;
		}
		Vector<String> filelist = new Vector<String>(5);
		for (int i = 0; i < this.cfgSettings.getOpenedFiles().length-1; i++) {
			if (this.cfgSettings.getOpenedFiles()[i].trim().length() > 0){
				filelist.add(this.cfgSettings.getOpenedFiles()[i]);
			}
		}
		filelist.insertElementAt(aFile.getAbsolutePath(), 0);
		// The search starts just after the first occurrence at index 0, so it finds the old copy
		// of the path, or returns -1 when there is none.
		int index = filelist.indexOf(aFile.getAbsolutePath(), filelist.indexOf(aFile.getAbsolutePath())+1);
		if (index != -1){
			filelist.remove(index);
		}
		filelist.trimToSize();
		String[] recentFiles = new String[filelist.size()];
		for (int i = 0; i < recentFiles.length; i++) {
			recentFiles[i] = (String) filelist.get(i);
		}
		this.cfgSettings.setOpenedFiles(recentFiles);
		this.savePreferences();
		this.menuBar.setRecentFiles(this.cfgSettings.getOpenedFiles());
	}

	public final Settings getPreferences()
	{
		return this.cfgSettings;
	}

	protected final void disableEditing()
	{
		RBInternalFrame editor = this.getSelectedEditor();
		if (editor != null){
			this.toolBar.disableEditButtons();
			this.menuBar.disableDocumentActions();
			this.statusBar.setDetailsVisible(false);
		}
	}

	/**
	 * The edit menu is enabled only when the selected editor has a selected cell.
	 */
	protected final void enableEditing()
	{
		RBInternalFrame editor = this.getSelectedEditor();
		if (editor != null){
			this.toolBar.enableEditButtons();
			this.menuBar.enableDocumentActions();
			this.menuBar.setEditEnabled(((editor.getSelectedCell() != null)));
			this.updateStatusBar();
			this.statusBar.setDetailsVisible(true);
		}
	}

	protected final void startPrintPreview()
	{
		if (this.getSelectedPrintable().getCells().size()==0){
			JOptionPane.showMessageDialog(this, Messages.getString("RBEFrame_17"), Messages.getString("RBEFrame_18"), JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		this.runPrintJob(this, true);
	}

	private void resetSplitPane()
	{
		this.splitPane.resetToPreferredSizes();
		this.doLayout();
	}

	/**
	 * Field initializers run before the constructor body, so this listener already exists when
	 * buildUi runs, even though it is declared last.
	 */
	private ModifiedMarkListener eventHandler = new ModifiedMarkListener(this);

}
