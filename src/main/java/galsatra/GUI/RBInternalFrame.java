package galsatra.GUI;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JInternalFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.InternalFrameEvent;
import javax.swing.event.InternalFrameListener;

import galsatra.GUI.WPPanels.StandardWPPanel;
import galsatra.core.AppLogger;
import galsatra.core.RoadbookModel;
import galsatra.pub.BasicRBCell;
import galsatra.pub.WPPanel;

/**
 * This class extends <code>JInternalFrame</code> and it is the container for a single roadbook. <br>
 * Each instance of this class <i>has</i> the following components:
 * <ul>
 * <li> A <code>JScrollPane</code> containing the panel with the cells of the roadbook;</li>
 * <li> An <code>InfoPanel</code> to edit the properties of the roadbook document;</li>
 * <li> A <code>CellSelectionListener</code> to keep track of marked cells inside it.</li>
 * </ul>
 */
public final class RBInternalFrame extends JInternalFrame implements InternalFrameListener, PropertyChangeListener {

  /** The default dimension for an RB document */
  protected static final Dimension defaultSize = new Dimension(470, 400);

  /** Keep track of selection for this internal frame. */
  private CellSelectionListener selection = new CellSelectionListener(this);

  /** Container for cell panel and info panel */
  private JPanel cardPanel = new JPanel();
  /** Tabs container to switch between cell editing and infos editing */
  private JTabbedPane tabs = new JTabbedPane(SwingConstants.TOP, JTabbedPane.SCROLL_TAB_LAYOUT);
  /** Layout manager for components inside this container */
  private CardLayout cards = new CardLayout();
  /** Panel to view/edit document infos */
  private InfoPanel infoPanel;
  /** Scrollpane for the panel containing the cells */
  private JScrollPane scrollPane = new JScrollPane();
  /** Shown while printing */
  private PrintWaitPanel printPanel = new PrintWaitPanel();
  /** Contains the cells for this roadbook document */
  private RbPanel cellPanel;

  /** The RB document shown in this frame */
  private RoadbookModel document;
  /** The main window owning this frame */
  private MainFrame mainWindow;
  /** This roadbook total distance */
  private Double totalDistance = 0D;
  /** This frame associated file. null if never saved. */
  private File file = null;
  /** Whether the cell view (rather than the info view) is active */
  private boolean cellViewActive = true;


  /**
   * Class constructor.
   *
   * @param window the main window of the application.
   */
  public RBInternalFrame(final MainFrame window) {
    // The arguments make the frame resizable, closable, maximizable and iconifiable.
    super("", true, true, true, true); //$NON-NLS-1$
    // Init the document
    try {
      this.document = new RoadbookModel();
      // Init local variables and components
      this.mainWindow = window;
      this.setFrameIcon(new ImageIcon(window.getIconImage()));
      this.initialize();
    } catch (Exception e) {
      AppLogger.logError("Error initializing InternalFrame", e); //$NON-NLS-1$
    }
  }


  /**
   * Initializes GUI components for this internal frame.
   *
   * @throws Exception if some component could not be initialized or some other unknown error
   *            occurs.
   */
  private void initialize() throws Exception {
    // Init document proprieties template
    StandardWPPanel template = new StandardWPPanel();
    // A fresh StandardWPPanel provides the template defaults that a new document starts with.
    this.document.setLockGPSFields(template.isGPSCoordinatesLocked());
    this.document.setShowGPS(template.isGPSCoordinatesVisible());
    this.document.setSubDistanceBackground(template.getDefaultSubDistanceFieldBackground());
    this.document.setSubDistanceFont(template.getDefaultSubDistanceFont());
    this.document.setTotalDistanceBackground(template.getDefaultTotalDistanceFieldBackground());
    this.document.setTotalDistanceFont(template.getDefaultTotalDistanceFont());
    this.document.setWpClass(StandardWPPanel.class);
    this.document.setTextFont(template.getDefaultTextFont());
    // Any later document property change reaches propertyChange(), which repaints and marks the
    // frame modified.
    this.document.addPropertyChangeListener(this);

    // Closing is left to internalFrameClosing(), which disposes the frame only after
    // confirmClose() returns 0.
    this.setDefaultCloseOperation(JInternalFrame.DO_NOTHING_ON_CLOSE);
    this.addInternalFrameListener(this);

    this.infoPanel = new InfoPanel(this);
    this.cellPanel = new RbPanel(this);
    this.getContentPane().add(this.cardPanel, BorderLayout.CENTER);

    this.setPreferredSize(RBInternalFrame.defaultSize);
    this.setSize(RBInternalFrame.defaultSize);

    // Set up tabbed panel
    this.tabs.addTab(Messages.getString("InternalFrame_1"), ToolbarIcons.editIcon, this.scrollPane, Messages.getString("InternalFrame_2")); //$NON-NLS-1$ //$NON-NLS-2$
    // The tab change listener below switches views by which tab component is selected, so the info
    // tab must hold infoPanel.
    this.tabs.addTab(Messages.getString("InternalFrame_3"), ToolbarIcons.informationIcon, this.infoPanel, Messages.getString("InternalFrame_4")); //$NON-NLS-1$ //$NON-NLS-2$

    // Ctrl+Up and Ctrl+Down are EditorMenuBar's Move Up/Down accelerators, not tab navigation.
    this.tabs.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ctrl UP"), "none"); //$NON-NLS-1$ //$NON-NLS-2$
    this.tabs.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke("ctrl DOWN"), "none"); //$NON-NLS-1$ //$NON-NLS-2$

    this.tabs.addChangeListener(new ChangeListener() {
      public final void stateChanged(final ChangeEvent cge) {
        if (cge.getSource() instanceof JTabbedPane) {
          JTabbedPane source = (JTabbedPane) cge.getSource();
          if (source.getSelectedComponent().equals(RBInternalFrame.this.infoPanel)) {
            RBInternalFrame.this.showInfoPanel();
          } else {
            RBInternalFrame.this.showCellPanel();
          }
        }
      }
    });

    // Init Card Layout
    this.cardPanel.setLayout(this.cards);
    this.scrollPane.getViewport().add(this.cellPanel);
    this.cardPanel.add(this.printPanel, "printPanel"); //$NON-NLS-1$
    // printPanel is added first, so it would show by default. showCellPanel() below switches to
    // "basePanel".
    this.cardPanel.add(this.tabs, "basePanel"); //$NON-NLS-1$

    // Setup scroll bar
    this.scrollPane.getVerticalScrollBar().setUnitIncrement(50);
    this.scrollPane.getHorizontalScrollBar().setUnitIncrement(50);
    this.scrollPane.getViewport().add(this.cellPanel);

    this.printPanel.setMessage(Messages.getString("InternalFrame_5")); //$NON-NLS-1$

    // My Properties
    this.showCellPanel();
    // The frame starts with no file, so it gets an "Untitled" title. setModified(false) then
    // leaves the title without " *".
    this.setFile((File) null);
    this.setVisible(true);
    this.setModified(false);
  }


  /**
   * Returns the <code>Class</code> object for the cells in the current document.
   */
  public final Class getCellClass() {
    return this.document.getWpClass();
  }


  /**
   * Adds a new waypoint at the end of current rb document.
   */
  public final RBCell addCell() {
    // Every new cell uses the document's cell class, and applyDocumentSettings() gives it the
    // document's fonts, colours, coordinate options and width.
    RBCell thisCell = new RBCell(this.cellPanel, this.getCellClass());
    // Properties....
    this.applyDocumentSettings(thisCell);
    this.document.getCells().add(thisCell);
    if (this.document.isShowGPS()) {
      thisCell.getPanel().setGPSCoordinatesVisible(true);
    }
    this.cellPanel.addRow(thisCell);
    this.cellPanel.revalidate();
    this.updateTotals();
    // The cell is added to the document list and to the panel at the same position, because other
    // methods rely on list and panel having the same order.
    this.scrollToCell(thisCell);
    this.setModified(true);
    return thisCell;
  }


  /**
   * Adds the given cell at the end of current rb document.
   */
  public final void appendCell(final RBCell cell) {
    // Unlike addCell(), this neither recalculates totals nor scrolls, so the caller has to call
    // updateTotals() afterwards.
    this.applyDocumentSettings(cell);
    this.document.getCells().add(cell);
    this.cellPanel.addRow(cell);
    this.setModified(true);
  }


  /**
   * Inserts a new cell at the given position.
   *
   * @param cell the cell to add to this roadbook
   * @param offset the position at which the cell is inserted
   */
  public final void insertCell(final RBCell cell, final int offset) {
    this.applyDocumentSettings(cell);
    // offset must be in the range 0 to the cell count, or List.add throws.
    this.document.getCells().add(offset, cell);
    this.cellPanel.insertRow(cell, offset);
    this.setModified(true);
  }


  /**
   * This method sets specified cell properties to the same properties found in the current document
   * proprieties. <br>
   * All the following properties currently in use in this RB are set with the same values found in
   * the active document:
   * <ul>
   * <li> Sub-distance background
   * <li> Sub-distance font
   * <li> Total distance background
   * <li> Total distance font
   * <li> Text font
   * <li> Datum format being used
   * <li> Display or not GPS coordinates
   * <li> Lock or not coordinates fields
   * <li> Cell width
   * </ul>
   *
   * @param cell the cell to edit
   */
  void applyDocumentSettings(final RBCell cell) {
    WPPanel pan = cell.getPanel();
    pan.setSubDistanceFieldBackground(this.document.getSubDistanceBackground());
    pan.setSubDistanceFont(this.document.getSubDistanceFont());
    pan.setTotalDistanceFieldBackground(this.document.getTotalDistanceBackground());
    pan.setTotalDistanceFont(this.document.getTotalDistanceFont());
    pan.setTextFont(this.document.getTextFont());
    pan.setCoordFormat(this.document.getDatumFormat());
    pan.setGPSCoordinatesLocked(this.document.isLockGPSFields());
    pan.setGPSCoordinatesVisible(this.document.isShowGPS());
    pan.setWPwidth(this.document.getCellWidth());
  }


  /**
   * Cycles through all cells in the current document and updates total roadbook distance and
   * partial distances. If there are no cells, the total distance is reset to zero.
   */
  public final void updateTotals() {
    // The running total restarts at every cell whose isEditable() is true, while the overall
    // total sums all sub-distances. For example, sub-distances 2, 3, 4 with only the second cell
    // flagged give totals 2, 3, 7 and an overall total of 9.
    int i = 0;
    int size = 0;
    double subDistance = 0;
    double runningTotal = 0;
    double overallTotal = 0;
    BasicRBCell cell;
    int startID = this.document.getStartID();

    // The menu states that depend on the number of cells follow every change of the count.
    if (this.isSelected() && this.cellViewActive) this.mainWindow.enableEditing();

    // With no cells the total is zero; the status bar shows it like any other total.
    if (this.document.getCells().size() == 0) {
      this.totalDistance = 0D;
      if (this.isSelected()) this.mainWindow.updateStatusBar();
      return;
    }

    size = this.document.getCells().size();
    for (i = 0; i < size; i++) {
      cell = (BasicRBCell) this.document.getCells().get(i);
      // Restart the running total at flagged cells
      if (cell.isEditable()) runningTotal = 0;
      subDistance = cell.getPanel().getSubDistance();
      runningTotal += subDistance;
      overallTotal += subDistance;
      cell.getPanel().setTotalDistance(runningTotal);
      // Cell IDs are renumbered from startID. With startID 1 the cells become 1, 2, 3, and so on.
      cell.getPanel().setID(i + startID);
    }
    this.totalDistance = overallTotal;
    if (this.isSelected()) {
      this.mainWindow.updateStatusBar();
    }
  }


  /**
   * Sets the given value as the document's datum format.
   *
   * @param format the value to pass to the document
   */
  public final void setDatumFormat(final int format) {
    this.document.setDatumFormat(format);
  }


  /**
   * Resets the document being edited to its default properties.
   */
  public final void resetDocument() {
    this.infoPanel.clearFields();
    this.clearSelection();
    this.document.clearCells();
    this.cellPanel.removeRows();
    this.updateTotals();
    this.setFile((File) null);
    // 366 is the cell width a reset document gets back.
    this.document.setCellWidth(366);
    this.setModified(false);
    this.showCellPanel();
    this.cellPanel.updateUI();
  }


  /**
   * Checks for unsaved changes to the rb being shown. If there are any changes, a dialog is shown
   * asking the user whether to save or not current rb before closing the file. <br>
   * If the user chose to save, the value returned from {@link MainFrame#saveCurrent()} is returned.
   * If the user chose not to save, or there are no changes, <i>0</i> is returned. If the dialog box
   * is cancelled or closed by the user, <i>1</i> is returned.
   *
   * @return <i>0</i> if the frame may be closed, otherwise a non-zero value.
   */
  public final int confirmClose() {
    // The flag read by isModified() is the one setModified() writes, so a document without changes
    // closes with 0 and no dialog.
    int choice = 0;
    if (this.document.isModified()) {
      String docName = this.document.getRbName();
      // A blank roadbook name is replaced by a translated placeholder in the prompt.
      if (docName.trim().length() == 0) docName = Messages.getString("InternalFrame_6"); //$NON-NLS-1$

      int res = JOptionPane.showConfirmDialog(this, Messages.getFormattedString("InternalFrame_7", docName), //$NON-NLS-1$
                                              Messages.getString("InternalFrame_8"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE); //$NON-NLS-1$

      if (res == JOptionPane.YES_OPTION) {
        // saveCurrent() saves the selected frame, so this frame is selected first. The close
        // proceeds only if saveCurrent() returns 0.
        FrameDesktopPane.selectFrame(this);
        choice = this.mainWindow.saveCurrent();
      } else if ((res == JOptionPane.CANCEL_OPTION) || (res == JOptionPane.CLOSED_OPTION)) {
        // Closing was cancelled
        choice = 1;
      }
    }
    return choice;
  }


  /**
   * Clears current selection in this RBInternalFrame
   */
  public final void clearSelection() {
    this.selection.clearSelection();
  }


  /**
   * Returns the number of cell this frame document is made of.
   *
   * @return the number of cells composing this frame document.
   */
  protected final int getCellCount() {
    return this.document.getCellCount();
  }


  /**
   * Returns the <code>CellSelectionListener</code> added to this frame.
   */
  public final CellSelectionListener getSelection() {
    return this.selection;
  }


  /**
   * Returns the main window associated with this internal frame.
   *
   * @return a <code>MainFrame</code> object.
   */
  public final MainFrame getMainWindow() {
    return this.mainWindow;
  }


  /**
   * Returns the file associated with this internal frame.
   *
   * @return the <code>File</code> object for this frame, null if document was never saved.
   */
  public final File getFile() {
    return this.file;
  }


  /**
   * Returns the panel containing all the cells for this roadbook document.
   *
   * @return the <code>RbPanel</code> object for this frame.
   */
  public final RbPanel getCellPanel() {
    return this.cellPanel;
  }


  /**
   * Returns the document associated with this RBInternalFrame.
   *
   * @return the internal frame associated <code>RoadbookModel</code> object.
   */
  public final RoadbookModel getDocument() {
    return this.document;
  }


  /**
   * Returns the first selected cell, or null if no selections were made.
   */
  protected final RBCell getSelectedCell() {
    return this.selection.getSelectedCell();
  }


  /**
   * Returns the total length calculated for this roadbook
   *
   * @return the total distance for this roadbook as Double object instance
   */
  public final Double getTotalDistance() {
    return this.totalDistance;
  }


  /**
   * Inserts a new cell next to the selected cell. If no cell is selected, then method returns
   * immediately.
   *
   * @param after true if the new cell should be inserted after the selected cell, false for
   *          inserting it before the selected cell.
   */
  protected final void insertNewCell(final boolean after) {
    RBCell selected = this.getSelectedCell();
    // Nothing happens unless the cell returned as selected is still in the selected state.
    if (selected == null || !selected.isSelected()) { return; }

    // The list and the panel get the new cell at the same index so they stay in the same order.
    int index = this.document.getCells().indexOf(selected);
    RBCell newCell = new RBCell(this.cellPanel, this.getCellClass());
    this.applyDocumentSettings(newCell);
    if (after) {
      // Append new cell
      this.document.getCells().add(index + 1, newCell);
      this.cellPanel.insertRow(newCell, index + 1);
    } else {
      // Insert new cell before selected cell
      this.document.getCells().add(index, newCell);
      this.cellPanel.insertRow(newCell, index);
    }
    // Update all cell's labels indexes, for those change
    this.updateTotals();
    this.setModified(true);
    this.cellPanel.updateUI();
  }


  /**
   * Imports an external roadbook file into this document at the position given by the waypoint
   * number. The document is marked as modified in any case.
   *
   * @param file the file to import
   * @param offset the waypoint number after which the file is inserted
   */
  protected final void insertFile(final File file, final int offset) {
    if ((file != null) && (file.exists())) {
      // offset is a waypoint number, so it is converted to a list index. For example, with startID
      // 1 and offset 3 the index is 3, which places the import after waypoint 3. The cell already
      // at that index is flagged.
      int index = offset + 1 - this.getDocument().getStartID();
      // Flag the cell at the insertion point
      if (this.document.getCellCount() > 0) {
        // An offset before the first waypoint is clamped to index 0. An index past the end flags
        // no cell.
        if (index < 0) {
          index = 0;
          ((RBCell) this.document.getCells().get(0)).setResChecked(true);
        } else if (index < this.document.getCellCount()) {
          ((RBCell) this.document.getCells().get(index)).setResChecked(true);
        }
      } else
        index = 0;

      this.mainWindow.fileManager.insertRBFile(this, file, index, new ProgressDialog(this.mainWindow));
      this.setModified(true);
    }
  }


  /**
   * Returns a <code>boolean</code> indicating whether the cell view is active, or the info view.
   *
   * @return <code>true</code> if current view is cell view, otherwise <code>false</code> for info
   *           view active.
   */
  public final boolean isCellViewActive() {
    return this.cellViewActive;
  }


  /**
   * Moves the selected cell up or down of one position. This method has no effect if no selection
   * is made or the selected cell is already at the top (when moving up) or at the bottom (when
   * moving down).
   *
   * @param up if <code>true</code> The selected row is moved up, if <code>false</code> The
   *           selected row is moved down.
   */
  protected final void moveSelectedCell(final boolean up) {
    this.moveCell(this.getSelectedCell(), up);
  }


  /**
   * Moves the specified cell up or down of one position. If no cell is specified, this method has
   * no effect.
   */
  private void moveCell(final RBCell cell, final boolean up) {
    if (cell == null) return;
    if (this.document.getCells().size() > 0) {
      int thisIndex;
      // The first cell cannot move up and the last cannot move down.
      if (((thisIndex = this.document.getCells().indexOf(cell)) == 0) && up) return;
      if ((thisIndex == this.document.getCells().size() - 1) && (!up)) return;

      // Remove the cell and insert it again at its new position
      this.document.getCells().remove(thisIndex);
      this.cellPanel.remove(cell);
      // The cell is removed from both the list and the panel before being reinserted one step
      // away, so list and panel keep the same order.
      thisIndex += (up) ? -1 : 1;
      this.document.getCells().add(thisIndex, cell);
      this.cellPanel.insertRow(cell, thisIndex);
      cell.requestFocus();
      this.updateTotals();
      this.setModified(true);
    }
  }


  /**
   * Scrolls the internal cell panel to the top of current document.
   */
  public final void scrollToTop() {
    this.scrollPane.getVerticalScrollBar().setValue(this.scrollPane.getVerticalScrollBar().getMinimum());
  }


  /**
   * Deletes the checked cells from the current document, after asking the user for confirmation.
   */
  protected final void deleteSelectedCells() {
    if ((this.document.getCells().size() == 0) || (this.selection.getCheckedCount() == 0)) return;

    int res = JOptionPane.showOptionDialog(this, Messages.getString("InternalFrame_9"), Messages.getString("InternalFrame_10"), JOptionPane.YES_NO_OPTION, //$NON-NLS-1$ //$NON-NLS-2$
                                           JOptionPane.QUESTION_MESSAGE, null, null, null);

    if (res == JOptionPane.YES_OPTION) {
      // The count is taken before the checked list is emptied below, so it can be reported in the
      // status text.
      int sizeBefore = this.selection.getCheckedCount();
      RBCell cell;
      Enumeration cells = ((Vector) this.selection.getCheckedCells()).elements();
      while (cells.hasMoreElements()) {
        cell = (RBCell) cells.nextElement();
        this.document.getCells().remove(cell);
        this.cellPanel.remove(cell);
      }
      // The checked list is cleared in one step after the loop, not while its enumeration is still
      // in use.
      this.selection.getCheckedCells().removeAllElements();
      this.getMainWindow().setEditingEnabled(true);
      this.updateTotals();
      this.clearSelection();
      this.mainWindow.updateStatusBar();
      this.setModified(true);
      this.cellPanel.updateUI();
      this.mainWindow.setStatusText(Messages.getFormattedString("InternalFrame_11", Integer.toString(sizeBefore))); //$NON-NLS-1$
    }
  }


  /**
   * Marks current document as modified.
   */
  protected final void markModifiedNow() {
    this.setModified(true);
  }


  /**
   * Checks or unchecks all cells in the current document.
   */
  protected final void setAllCellsChecked(final boolean checked) {
    int size = this.document.getCells().size();
    for (int i = 0; i < size; i++) {
      ((RBCell) this.document.getCells().get(i)).setChecked(checked);
    }
  }


  /**
   * Sets a value for this internal frame associated file and updates the frame title. If null is
   * passed, or the file has no name, the file field is set to null and the default title is used.
   * A file with a name is also added to the main window's recent files.
   *
   * @param file the <code>File</code> object to be associated with this internal frame.
   */
  public final void setFile(final File file) {
    String name = null;
    // A null file returns early, before the recent-file list is updated.
    if (file == null) {
      this.file = null;
      this.setTitle(this.getDefaultTitle());
      return;
    } else {
      name = file.getName();
      if ((name == null) || (name.length() <= 0)) {
        this.file = null;
        this.setTitle(this.getDefaultTitle());
      } else {
        this.file = file;
        this.setTitle(name);
      }
    }
    this.mainWindow.addRecentFile(this.file);
  }


  /**
   * Returns the "Untitled" title to use for the roadbook if not saved.
   */
  private String getDefaultTitle() {
    return "Untitled-" + this.mainWindow.getDesktopPane().nextFrameNumber() + ".rbf"; //$NON-NLS-1$ //$NON-NLS-2$
  }


  /**
   * Applies the given values to rb document and to the info panel, and reloads the cell panel from
   * the document.
   *
   * @param rbName the title for the roadbook
   * @param rbAuthor the name of the document's author
   * @param rbDesc the description of the document's content
   * @param startID the starting id, a.k.a. the first waypoint number
   * @param cellWidth the cell width to apply. If not greater than <i>0</i>, nothing is changed
   */
  public final void setDocumentInfo(final String rbName, final String rbAuthor, final String rbDesc, final int startID,
                                    final int cellWidth) {
    // Display values
    String _rbName = rbName;
    // Null values are stored as empty strings, both in the info panel and in the document.
    if (_rbName == null) _rbName = ""; //$NON-NLS-1$
    String _rbAuthor = rbAuthor;
    if (_rbAuthor == null) _rbAuthor = ""; //$NON-NLS-1$
    String _rbDesc = rbDesc;
    if (_rbDesc == null) _rbDesc = ""; //$NON-NLS-1$

    this.infoPanel.setNameText(_rbName);
    this.document.setRbName(_rbName);
    this.infoPanel.setAuthorText(_rbAuthor);
    this.document.setRbAuthor(_rbAuthor);
    this.infoPanel.setDescriptionText(_rbDesc);
    this.document.setRbDesc(_rbDesc);
    this.document.setStartID(startID);

    // WPPanel properties
    if (cellWidth > 0) {
      this.document.setCellWidth(cellWidth);
    }
    // The cell panel is rebuilt from the document so the new width and start ID take effect.
    this.cellPanel.loadDocument(this.document);
  }


  /**
   * This method marks this internal frame as being modified or not, and appends or removes the ' *'
   * in the frame title to show it to the user. It takes no action if the flag already has the given
   * value.
   */
  public final void setModified(final boolean modified) {
    // Acting only on a change keeps the " *" suffix from being added twice and keeps setEditMode()
    // from being called again.
    if (this.document.isModified() != modified) {
      this.document.setModified(modified);
      if (modified) {
        if (!super.getTitle().endsWith(" *")) { //$NON-NLS-1$
          super.setTitle(super.getTitle() + " *"); //$NON-NLS-1$
        }
      } else {
        if (super.getTitle().endsWith(" *")) { //$NON-NLS-1$
          // Removes the two-character " *" suffix.
          super.setTitle(super.getTitle().substring(0, super.getTitle().length() - 2));
        }
      }
      this.getMainWindow().setEditMode(modified);
    }
  }


  /**
   * Selects the <i>RB Info</i> tab in the tabbed panel, after loading the document values into it.
   */
  public final void showInfoPanel() {
    // The info panel is refilled from the document each time it is shown.
    this.setDocumentInfo(this.document.getRbName(), this.document.getRbAuthor(), this.document.getRbDesc(),
                         this.document.getStartID(), this.document.getCellWidth());
    this.cards.show(this.cardPanel, "basePanel"); //$NON-NLS-1$
    this.tabs.setSelectedComponent(this.infoPanel);
    this.cellViewActive = false;
    // The cell selection is cleared because cell editing is off while the info view is active.
    this.getMainWindow().disableEditing();
    // Clear cell selection!
    this.clearSelection();
  }


  /**
   * Shows a <i>print</i> panel.
   */
  protected final void showPrintPanel() {
    this.cards.show(this.cardPanel, "printPanel"); //$NON-NLS-1$
  }


  /**
   * Selects the <i>Cell View</i> in the tabbed panel.
   */
  public final void showCellPanel() {
    this.cards.show(this.cardPanel, "basePanel"); //$NON-NLS-1$
    this.tabs.setSelectedComponent(this.scrollPane);
    this.cellViewActive = true;
    this.tabs.requestFocus();
    this.getMainWindow().enableEditing();
  }


  /**
   * This method adjusts the viewport showed inside the panel so that the given cell is visible.
   */
  protected final void scrollToCell(final RBCell cell) {
    int y1 = this.scrollPane.getViewport().getViewPosition().y;
    // y1 and y2 are the top and bottom of the visible part of the cell panel.
    int y2 = y1 + (int) this.scrollPane.getViewport().getExtentSize().getHeight();

    if (cell.getY() < y1) {
      this.scrollPane.getViewport().setViewPosition(cell.getLocation());
    }

    if (cell.getY() + cell.getHeight() > y2) {
      // This scrolls just enough to bring the cell's bottom edge to the bottom of the view. For
      // example, with view top 100, height 300 and a cell at 380 of height 60, the new top is 140.
      this.scrollPane.getViewport().setViewPosition(new Point(0, cell.getY() + cell.getHeight() - y2 + y1));
    }
  }


  /**
   * This method toggles the flag of the selected cell and updates the totals.
   */
  protected final void toggleCellFlag() {
    RBCell cell;

    if ((cell = this.selection.getSelectedCell()) != null) {
      // Toggling the flag moves where the running total restarts, so the totals are recalculated.
      cell.setResChecked(!cell.isEditable());
      this.updateTotals();
      this.setModified(true);
    }
  }


  /*
   * InternalFrame Listener interface
   */

  public final void internalFrameOpened(final InternalFrameEvent e) {
    // Do Nothing...
  }


  /**
   * Only if the user confirms that this document should be closed then it is disposed.
   */
  public final void internalFrameClosing(final InternalFrameEvent e) {
    if (this.confirmClose() == 0) {
      this.dispose();
    }
  }


  public final void internalFrameClosed(final InternalFrameEvent e) {
    // Do Nothing...
  }


  public final void internalFrameIconified(final InternalFrameEvent e) {
    // Do Nothing...
  }


  public final void internalFrameDeiconified(final InternalFrameEvent e) {
    // Do Nothing...
  }


  /**
   * The main window's editing and file actions follow whichever frame is active, so they are set
   * again on each activation.
   */
  public final void internalFrameActivated(final InternalFrameEvent e) {
    this.getMainWindow().setEditingEnabled(true);
    if (this.getSelectedCell() != null) this.getMainWindow().setFileActionsEnabled(true);
    if (this.isCellViewActive()) {
      this.getMainWindow().enableEditing();
    } else {
      this.getMainWindow().disableEditing();
    }
    this.getMainWindow().updateStatusBar();
  }


  public final void internalFrameDeactivated(final InternalFrameEvent e) {
    this.getMainWindow().setEditingEnabled(false);
    this.getMainWindow().setFileActionsEnabled(false);
  }


  /*
   * Properties Listener interface
   */

  public final void propertyChange(final PropertyChangeEvent event) {
    // Null or unchanged values don't mark the document as modified
    if ((event.getNewValue() == null) || (event.getNewValue().equals(event.getOldValue()))) return;

    // These property names need no extra handling, but they still fall through to the repaint and
    // to marking the document modified.
    if (event.getPropertyName().equalsIgnoreCase("RBName") || //$NON-NLS-1$
        event.getPropertyName().equalsIgnoreCase("RBAuthor") || //$NON-NLS-1$
        event.getPropertyName().equalsIgnoreCase("RBDesc") || //$NON-NLS-1$
        event.getPropertyName().equalsIgnoreCase("textFont") || //$NON-NLS-1$
        event.getPropertyName().equalsIgnoreCase("subDistanceFont") || //$NON-NLS-1$
        event.getPropertyName().equalsIgnoreCase("totalDistanceFont") || //$NON-NLS-1$
        event.getPropertyName().equalsIgnoreCase("totalDistanceFieldBackground") || //$NON-NLS-1$
        event.getPropertyName().equalsIgnoreCase("subDistanceFieldBackground") || //$NON-NLS-1$
        event.getPropertyName().equalsIgnoreCase("RBCellWidth")) { //$NON-NLS-1$
      // Do Nothing...
    } else if (event.getPropertyName().equalsIgnoreCase("startID")) { //$NON-NLS-1$
      // A new start ID renumbers every cell.
      this.updateTotals();
    } else if (event.getPropertyName().equalsIgnoreCase("WPClass")) { //$NON-NLS-1$
      // Do nothing...
    } else if (event.getPropertyName().equalsIgnoreCase("multipleColumnPrint")) { //$NON-NLS-1$
      // Do nothing
    }
    this.scrollPane.getViewport().repaint();
    this.setModified(true);
  }
}
