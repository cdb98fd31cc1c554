/*
 * Holds the state of one roadbook: name, author and description, the list of BasicRBCell cells,
 * GPS and cell-width options, distance-field colours and fonts, and the printer job and page
 * format used for printing. Every setter except setModified and setCreationTime fires a
 * PropertyChangeEvent through one shared PropertyChangeSupport, so listeners added with
 * addPropertyChangeListener can follow the model. The width, panel-class and styling setters also
 * push the new value into each existing cell before firing. No setter changes the modified flag;
 * callers mark unsaved changes with setModified.
 */
package galsatra.core;

import java.awt.Color;
import java.awt.Font;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.Iterator;

import galsatra.pub.BasicRBCell;

/**
 * Central model/storage for all information about a Roadbook
 *
 */
public final class RoadbookModel {

  // rb additional info
  private String rbName;
  private String rbAuthor;
  private String rbDesc;

  private int cellWidth;
  private boolean showGPS;
  private int datumFormat;
  private int startID;
  private boolean lockGPSFields;

  /**
   * Raw ArrayList of BasicRBCell entries. getCells hands out this same list, so adding or removing
   * through it changes the model directly without any event.
   */
  private volatile ArrayList cells; // contains all roadbook cells

  // for printing
  private PrinterJob printerJob;
  private PageFormat pageFormat;
  /**
   * Changed only through setModified; no other method here touches it.
   */
  private boolean modified = false; // unsaved changes or not
  private Color subDistanceBackground, totalDistanceBackground;
  private Font subDistanceFont, totalDistanceFont, textFont;
  /**
   * Panel class that setWpClass applies to every cell; it stays null until set.
   */
  private Class wpClass = null;

  private boolean multipleColumnPrint;

  /**
   * Milliseconds since the epoch, stamped in the constructor and replaceable with setCreationTime.
   */
  private long creationTime = 0l;


  /**
   * Event names are the strings passed in the setters below, and they do not always match the
   * field names; for example, cellWidth fires as "RBCellWidth".
   */
  private transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

  public RoadbookModel() {

  	rbAuthor = "";
  	rbName = "";
  	rbDesc = "";

    // setCellWidth later passes the width to each cell panel's setWPwidth.
    cellWidth = 366;

    showGPS = false;
    datumFormat = -1;
    startID = 1;
    lockGPSFields = false;
    cells = new ArrayList<BasicRBCell>(50);

    // The page format is taken from the platform printer job, so a format exists before any
    // setPageFormat call.
    printerJob = PrinterJob.getPrinterJob();
    pageFormat = printerJob.defaultPage();

    subDistanceBackground = null;
    subDistanceFont = null;
    totalDistanceBackground = null;
    totalDistanceFont = null;
    textFont = null;

    multipleColumnPrint = false;

    creationTime = System.currentTimeMillis();
  }

  public final long getCreationTime() {
    return creationTime;
  }

  public final void setCreationTime(final long creationTime) {
    this.creationTime = creationTime;
  }

  /**
   * Empties the list in place without firing an event or touching the modified flag.
   */
  public final void clearCells() {
    cells.clear();
  }

  public final void setModified(boolean modified) {
    this.modified = modified;
  }

  public final void setSubDistanceBackground(Color newVal) {
    Color oldVal = this.subDistanceBackground;
    this.subDistanceBackground = newVal;

    // Each existing cell's panel is restyled before listeners hear about the change. Cells added
    // after this call are not reached by the loop.
    Iterator<BasicRBCell> iter = getCells().iterator();
    while(iter.hasNext()) {
      BasicRBCell c = iter.next();
      c.getPanel().setSubDistanceFieldBackground(subDistanceBackground);
    }

    // PropertyChangeSupport fires nothing when old and new values are equal and non-null, so
    // setting the same colour again notifies no one.
    changeSupport.firePropertyChange("subDistanceFieldBackground", oldVal, newVal);
  }

  public final void setSubDistanceFont(Font f) {
    Font oldVal = this.subDistanceFont;
    this.subDistanceFont = f;

    Iterator<BasicRBCell> iter = getCells().iterator();
    while(iter.hasNext()) {
      BasicRBCell c = iter.next();
      c.getPanel().setSubDistanceFont(subDistanceFont);
    }

    changeSupport.firePropertyChange("subDistanceFont", oldVal, f);
  }

  public final void setTotalDistanceBackground(Color newVal) {
    Color oldVal = this.totalDistanceBackground;
    this.totalDistanceBackground = newVal;

    Iterator<BasicRBCell> iter = getCells().iterator();
    while(iter.hasNext()) {
      BasicRBCell c = iter.next();
      c.getPanel().setTotalDistanceFieldBackground(totalDistanceBackground);
    }

    changeSupport.firePropertyChange("totalDistanceFieldBackground", oldVal, newVal);
  }

  public final void setTotalDistanceFont(Font f) {
    Font oldVal = this.totalDistanceFont;
    this.totalDistanceFont = f;

    Iterator<BasicRBCell> iter = getCells().iterator();
    while(iter.hasNext()) {
      BasicRBCell c = iter.next();
      c.getPanel().setTotalDistanceFont(totalDistanceFont);
    }

    changeSupport.firePropertyChange("totalDistanceFont", oldVal, f);
  }

  public final void setTextFont(Font f) {
    Font oldVal = this.textFont;
    this.textFont = f;

    Iterator<BasicRBCell> iter = getCells().iterator();
    while(iter.hasNext()) {
      BasicRBCell c = iter.next();
      c.getPanel().setTextFont(textFont);
    }

    changeSupport.firePropertyChange("textFont", oldVal, f);
  }

  public final void setShowGPS(boolean newVal) {
    boolean oldVal = this.showGPS;
    this.showGPS = newVal;
    // Boxed values compare with equals, so setting the same flag twice fires only once.
    changeSupport.firePropertyChange("showGPS", new Boolean(oldVal), new Boolean(newVal));
  }

  public final void setDatumFormat(int newVal) {
    int oldVal = this.datumFormat;
    this.datumFormat = newVal;
    changeSupport.firePropertyChange("datumFormat", new Integer(oldVal), new Integer(newVal));
  }

  public final void setLockGPSFields(boolean newVal) {
    boolean oldVal = this.lockGPSFields;
    this.lockGPSFields = newVal;
    changeSupport.firePropertyChange("lockGPSFields", new Boolean(oldVal), new Boolean(newVal));
  }

  public final void setStartID(int newVal) {
    // Start IDs are clamped to at least 1: setStartID(0) or setStartID(-5) stores and reports 1.
    if(newVal < 1) newVal = 1;

    int oldVal = this.startID;
    this.startID = newVal;
    changeSupport.firePropertyChange("startID", new Integer(oldVal), new Integer(newVal));
  }

  public final void setPageFormat(PageFormat newVal) {
    // Locks the page format object being replaced while the new one is swapped in and the event
    // fires.
    synchronized(this.pageFormat) {
      PageFormat oldVal = this.pageFormat;
      this.pageFormat = newVal;
      changeSupport.firePropertyChange("pageFormat", oldVal, newVal);
    }
  }

  /**
   * Holds both the model's monitor and the current printer job's monitor during the swap and
   * notification.
   */
  public final synchronized void setPrinterJob(PrinterJob newVal) {
    synchronized(this.printerJob) {
      PrinterJob oldVal = this.printerJob;
      this.printerJob = newVal;
      changeSupport.firePropertyChange("printerJob", oldVal, newVal);
    }
  }

  public final void setWpClass(Class newVal) {
    Class oldVal = this.wpClass;
    this.wpClass = newVal;

    // Applies the class to every existing cell by index before firing. The cast relies on the list
    // holding BasicRBCell objects.
    for(int i=0; i < cells.size(); i++) {
      ((BasicRBCell)cells.get(i)).setPanelClass(wpClass);
    }

    changeSupport.firePropertyChange("wpClass", oldVal, newVal);
  }

  public final void setCellWidth(int newVal) {
    int oldVal = this.cellWidth;
    this.cellWidth = newVal;

    for(int i=0; i < cells.size(); i++) {
      ((BasicRBCell)cells.get(i)).getPanel().setWPwidth(cellWidth);
    }
    // Listeners must match the name "RBCellWidth" to react to width changes.
    changeSupport.firePropertyChange(
			"RBCellWidth", new Integer(oldVal), new Integer(newVal));
  }

  public final void setRbDesc(String desc) {
    String oldVal = this.rbDesc;
    this.rbDesc = desc;
    // Author, name and description fire as "RBAuthor", "RBName" and "RBDesc".
    changeSupport.firePropertyChange("RBDesc", oldVal, rbDesc);
  }

  public final void setRbName(String name) {
    String oldVal = this.rbName;
    this.rbName = name;
    changeSupport.firePropertyChange("RBName", oldVal, rbName);
  }

  public final void setRbAuthor(String author) {
    String oldVal = this.rbAuthor;
    this.rbAuthor = author;
    changeSupport.firePropertyChange("RBAuthor", oldVal, rbAuthor);
  }


  public final boolean isModified() {
    return modified;
  }

  public final Color getSubDistanceBackground() {
    return subDistanceBackground;
  }

  public final Font getSubDistanceFont() {
    return subDistanceFont;
  }

  public final Color getTotalDistanceBackground() {
    return totalDistanceBackground;
  }

  public final Font getTotalDistanceFont() {
    return totalDistanceFont;
  }

  public final Font getTextFont() {
    return textFont;
  }

  public final boolean isShowGPS() {
    return showGPS;
  }

  public final int getDatumFormat() {
    return datumFormat;
  }

  public final boolean isLockGPSFields() {
    return lockGPSFields;
  }

  public final int getStartID() {
    return startID;
  }

  public final PageFormat getPageFormat() {
    return pageFormat;
  }

  public final PrinterJob getPrinterJob() {
    return printerJob;
  }

  public final Class getWpClass() {
    return  wpClass;
  }

  public final int getCellWidth() {
    return cellWidth;
  }

  public final String getRbDesc() {
    return rbDesc;
  }

  public final String getRbName() {
    return rbName;
  }

  public final String getRbAuthor() {
    return rbAuthor;
  }

  public final int getCellCount() {
    return cells.size();
  }

  /**
   * Returns the live list, not a copy; the styling setters iterate this same list.
   */
  public final ArrayList getCells() {
    return cells;
  }

  public final synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
    changeSupport.addPropertyChangeListener(listener);
  }

  public final boolean isMultipleColumnPrint() {
    return multipleColumnPrint;
  }

  public final void setMultipleColumnPrint(boolean multipleColumnPrint) {
    boolean oldVal = this.multipleColumnPrint;
    this.multipleColumnPrint = multipleColumnPrint;
    changeSupport.firePropertyChange("multipleColumnPrint", new Boolean(oldVal), new Boolean(multipleColumnPrint));
  }
}
