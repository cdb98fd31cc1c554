/*
 * Loads every toolbar image once, when the class is first initialized, and shares it through
 * public static fields that callers read directly; the class itself is abstract. Each path is
 * resolved by Class.getResource relative to MainFrame's package, so the files sit in a Buttons
 * folder next to MainFrame's class file. The fields are not final, so assigning one changes the
 * icon for every later reader.
 */
package galsatra.GUI;

import javax.swing.ImageIcon;

/** Holds all ImageIcon objects for the toolbar.
 */
public abstract class ToolbarIcons {
  /**
   * Initializers run top to bottom; if a file is missing, getResource returns null, the ImageIcon
   * constructor throws, and class initialization fails for every icon.
   */
  public static ImageIcon openIcon = new ImageIcon(MainFrame.class.getResource("Buttons/Open.gif"));
  public static ImageIcon saveIcon = new ImageIcon(MainFrame.class.getResource("Buttons/Save.gif"));
  public static ImageIcon helpIcon = new ImageIcon(MainFrame.class.getResource("Buttons/Help.gif"));
  public static ImageIcon newIcon = new ImageIcon(MainFrame.class.getResource("Buttons/New.gif"));
  public static ImageIcon deleteIcon = new ImageIcon(MainFrame.class.getResource("Buttons/Delete.gif"));
  public static ImageIcon addIcon = new ImageIcon(MainFrame.class.getResource("Buttons/Add.gif"));
  public static ImageIcon exportIcon = new ImageIcon(MainFrame.class.getResource("Buttons/Export.gif"));
  public static ImageIcon importIcon = new ImageIcon(MainFrame.class.getResource("Buttons/Import.gif"));
  public static ImageIcon printIcon = new ImageIcon(MainFrame.class.getResource("Buttons/Print.gif"));
  public static ImageIcon informationIcon = new ImageIcon(MainFrame.class.getResource("Buttons/Information.gif"));
  public static ImageIcon editIcon = new ImageIcon(MainFrame.class.getResource("Buttons/Edit.gif"));
  public static ImageIcon rowInsertBeforeIcon = new ImageIcon(MainFrame.class.getResource("Buttons/RowInsertBefore.gif"));
  public static ImageIcon rowInsertAfterIcon = new ImageIcon(MainFrame.class.getResource("Buttons/RowInsertAfter.gif"));
  /**
   * Each ImageIcon constructor waits until its image has finished loading, so first use of this
   * class blocks until all files are read.
   */
  public static ImageIcon aboutIcon = new ImageIcon(MainFrame.class.getResource("Buttons/About.gif"));
  public static ImageIcon preferencesIcon = new ImageIcon(MainFrame.class.getResource("Buttons/Preferences.gif"));
  public static ImageIcon propertiesIcon = new ImageIcon(MainFrame.class.getResource("Buttons/Properties.gif"));
  public static ImageIcon pageSetupIcon = new ImageIcon(MainFrame.class.getResource("Buttons/PageSetup.gif"));
  public static ImageIcon cutIcon = new ImageIcon(MainFrame.class.getResource("Buttons/Cut.gif"));
  public static ImageIcon copyIcon = new ImageIcon(MainFrame.class.getResource("Buttons/Copy.gif"));
  public static ImageIcon pasteIcon = new ImageIcon(MainFrame.class.getResource("Buttons/Paste.gif"));
  public static ImageIcon printPreviewIcon = new ImageIcon(MainFrame.class.getResource("Buttons/PrintPreview.gif"));
  public static ImageIcon stopIcon = new ImageIcon(MainFrame.class.getResource("Buttons/Stop.gif"));
  public static ImageIcon forwardIcon = new ImageIcon(MainFrame.class.getResource("Buttons/Forward.gif"));
  public static ImageIcon backIcon = new ImageIcon(MainFrame.class.getResource("Buttons/Back.gif"));
  public static ImageIcon zoomInIcon = new ImageIcon(MainFrame.class.getResource("Buttons/ZoomIn.gif"));
  /**
   * Last initializer; once any field is readable from other classes, all of these have loaded.
   */
  public static ImageIcon zoomOutIcon = new ImageIcon(MainFrame.class.getResource("Buttons/ZoomOut.gif"));
}
