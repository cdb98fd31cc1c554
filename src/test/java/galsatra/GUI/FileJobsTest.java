/*
 * Drives the main window's file jobs end to end: save and save as, open, the recent-files menu,
 * drag-and-drop, closing and exit with the save question, inserting another roadbook, text and XML
 * export, and XML and GBE import. Tests click real menu items, fill the shared file chooser
 * through choose and answer questions by their texts. They then poll for results with waitFor,
 * which evaluates its condition on the event thread. Results are checked in the UI, by reading a
 * saved .rbf back in savedTexts, or through status-bar texts that a listener added once in
 * @BeforeClass collects into statusTexts. The roadbook helper gives waypoint i the sub-distance i
 * + 1, which fixes the distances that the totals checks expect.
 */
package galsatra.GUI;

import static galsatra.GUI.MainWindowFixture.answer;
import static galsatra.GUI.MainWindowFixture.button;
import static galsatra.GUI.MainWindowFixture.click;
import static galsatra.GUI.MainWindowFixture.clickLater;
import static galsatra.GUI.MainWindowFixture.find;
import static galsatra.GUI.MainWindowFixture.menuItem;
import static galsatra.GUI.MainWindowFixture.newDocument;
import static galsatra.GUI.MainWindowFixture.onEdt;
import static galsatra.GUI.MainWindowFixture.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Dialog;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Callable;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JInternalFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.UIManager;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import galsatra.core.ArrowTemplates;
import galsatra.pub.CellElement;
import galsatra.pub.RBCellSaveObject;
import galsatra.pub.RBSaveObject;

/** Save, open, recent files, drop, close, exit, insert, export and import from the main window. */
public class FileJobsTest {

  /**
   * JUnit gives each test a fresh folder for its files and deletes it afterwards.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private MainFrame w;

  /**
   * Localized text of the question that closing a modified roadbook brings up; answer uses it to
   * find that question.
   */
  private final String question = Messages.getString("InternalFrame_8");

  /** Every status bar text since the test began, as the status bar blanks its text by a timer. */
  private static final Set<String> statusTexts = ConcurrentHashMap.newKeySet();

  /**
   * The predicate always returns false, so find is used only to visit the status bar's labels and
   * attach a text listener to each.
   */
  @BeforeClass
  public static void listenToTheStatusBar() throws Exception {
    MainFrame w = MainWindowFixture.start();
    onEdt(() -> find(find(w.getContentPane(), StatusBar.class, b -> true), JLabel.class, l -> {
      l.addPropertyChangeListener("text", e -> statusTexts.add(String.valueOf(e.getNewValue())));
      return false;
    }));
  }

  @Before
  public void setUp() throws Exception {
    w = MainWindowFixture.start();
    MainWindowFixture.closeAllDocuments();
    // Emptied per test so that waitStatus matches only messages raised by the current test.
    statusTexts.clear();
  }

  @Test
  public void saveAsksForANameOnceThenSavesToThatFileAndSaveAsAsksAgain() throws Exception {
    RBInternalFrame f = roadbook("one");
    String title = onEdt(f::getTitle);
    clickLater(menuItem("MenuBar_11"));
    OpenSaveDialog c = chooser();
    // The chooser proposes the frame title with its " *" modified mark removed.
    assertEquals(title.replace(" *", ""), onEdt(() -> c.getSelectedFile().getName()));
    choose(new File(tmp.getRoot(), "saved"));
    // Choosing "saved" writes "saved.rbf", so the extension is added to the typed name.
    File saved = new File(tmp.getRoot(), "saved.rbf");
    waitFor("saved title", () -> "saved.rbf".equals(f.getTitle()));
    assertEquals(Arrays.asList("one"), savedTexts(saved));

    addWaypoint(f, "two");
    clickLater(menuItem("MenuBar_11"));
    // The frame now has a file, so Save writes again without the chooser, and the file holds two
    // waypoints.
    waitFor("second save", () -> savedTexts(saved).size() == 2);
    assertFalse(w.fileChooser.isShowing());
    assertEquals("saved.rbf", onEdt(f::getTitle));

    // Save As opens the chooser even for a saved roadbook; cancelling closes it so no dialog is
    // left open.
    clickLater(menuItem("MenuBar_10"));
    chooser();
    onEdt(() -> {
      c.cancelSelection();
      return null;
    });
  }

  @Test
  public void openRestoresTheRoadbookAndOpeningItAgainOnlySelectsIt() throws Exception {
    File file = new File(tmp.getRoot(), "full.rbf");
    // Sub-distances are 1, 2 and 3, so the running totals before the checked waypoint are 1 and 3.
    RBInternalFrame made = roadbook("start", "bridge", "finish");
    onEdt(() -> {
      made.setDocumentInfo("Trip", "Me", "Three waypoints", 1, -1);
      cell(made, 1).getPanel().setImageIcon(new ImageIcon(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB)));
      cell(made, 2).getPanel().setCellElements(ArrowTemplates.createArrowElements(ArrowTemplates.ARROW_STRAIGHT));
      cell(made, 2).setResChecked(true);
      PageFormat pf = made.getDocument().getPageFormat();
      pf.setOrientation(PageFormat.LANDSCAPE);
      made.getDocument().setPageFormat(pf);
      return null;
    });
    saveTo(made, file);
    MainWindowFixture.closeAllDocuments();

    RBInternalFrame f = open(file);
    onEdt(() -> {
      assertEquals("Trip", f.getDocument().getRbName());
      assertEquals("Me", f.getDocument().getRbAuthor());
      assertEquals(Arrays.asList("start", "bridge", "finish"), texts(f));
      // Cell 1 has sub-distance 2 and total 1 + 2 = 3.
      assertEquals(2.0, cell(f, 1).getPanel().getSubDistance(), 0.001);
      assertEquals(3.0, cell(f, 1).getPanel().getTotalDistance(), 0.001);
      assertTrue(cell(f, 2).isEditable());
      // The waypoint marked by setResChecked keeps the total 3.0 of the waypoint before it, not
      // 6.0.
      assertEquals(3.0, cell(f, 2).getPanel().getTotalDistance(), 0.001);
      assertEquals(8, cell(f, 1).getPanel().getImageIcon().getIconWidth());
      assertEquals(1, cell(f, 2).getWPDrawCell().getCellElements().size());
      assertEquals(PageFormat.LANDSCAPE, f.getDocument().getPageFormat().getOrientation());
      return null;
    });

    // A new document is selected first, so the wait below proves that opening the same file again
    // brings the existing frame forward; only two frames exist, not three.
    newDocument();
    clickLater(menuItem("MenuBar_9"));
    choose(file);
    waitFor("frame to front", () -> w.getSelectedEditor() == f);
    assertEquals(2, (int) onEdt(() -> w.getDesktopPane().getAllFrames().length));
  }

  @Test
  public void recentFilesListTheLastOpenedFirstAndOpenTheirFile() throws Exception {
    File[] files = new File[3];
    for (int i = 0; i < 3; i++) {
      files[i] = new File(tmp.getRoot(), "recent" + i + ".rbf");
      saveTo(roadbook("r" + i), files[i]);
    }
    MainWindowFixture.closeAllDocuments();
    // Opening files 0, 1 and 2 in turn should leave the recent menu ordered 2, 1, 0, with each
    // item's tooltip holding its path.
    for (File file : files)
      open(file);
    MainWindowFixture.closeAllDocuments();
    JMenu menu = (JMenu) menuItem("MenuBar_8");
    List<String> order = Arrays.asList(files[2].getPath(), files[1].getPath(), files[0].getPath());
    // subList throws while the menu has fewer than three items; waitFor treats that as not yet.
    waitFor("recent order " + order, () -> recent(menu).subList(0, 3).equals(order));

    // Item 2 is files[0]; opening it moves it to the front, which gives the order 0, 2, 1.
    click(onEdt(() -> menu.getItem(2)));
    waitFor("recent file opened", () -> w.getSelectedEditor() != null && files[0].equals(w.getSelectedEditor().getFile()));
    List<String> after = Arrays.asList(files[0].getPath(), files[2].getPath(), files[1].getPath());
    waitFor("recent order " + after, () -> recent(menu).subList(0, 3).equals(after));
  }

  @Test
  public void aDroppedRbfFileOpensWhenTheDropOffersOtherFlavorsToo() throws Exception {
    File file = new File(tmp.getRoot(), "dropped.rbf");
    saveTo(roadbook("dropped"), file);
    MainWindowFixture.closeAllDocuments();
    // The drop offers a string flavor before the file list, to check that the .rbf still opens
    // when the first flavor is not a file list.
    Transferable t = new Transferable() {
      public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { DataFlavor.stringFlavor, DataFlavor.javaFileListFlavor };
      }

      public boolean isDataFlavorSupported(DataFlavor flavor) {
        return Arrays.asList(getTransferDataFlavors()).contains(flavor);
      }

      public Object getTransferData(DataFlavor flavor) {
        return flavor.equals(DataFlavor.stringFlavor) ? file.toURI().toString() : Collections.singletonList(file);
      }
    };
    boolean[] completed = new boolean[1];
    // Overrides the flavor checks and getTransferable to serve t. acceptDrop does nothing, and
    // dropComplete records the success flag that the frame reports.
    DropTargetDropEvent drop = new DropTargetDropEvent(w.getDropTarget().getDropTargetContext(), new Point(400, 300),
        DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
      public DataFlavor[] getCurrentDataFlavors() {
        return t.getTransferDataFlavors();
      }

      public boolean isDataFlavorSupported(DataFlavor flavor) {
        return t.isDataFlavorSupported(flavor);
      }

      public Transferable getTransferable() {
        return t;
      }

      public void acceptDrop(int action) {
      }

      public void dropComplete(boolean success) {
        completed[0] = success;
      }
    };
    onEdt(() -> {
      // Calls the frame's DropTarget directly on the event thread, so completed[0] is set by the
      // time the call returns.
      w.getDropTarget().drop(drop);
      return null;
    });
    assertTrue(completed[0]);
    waitFor("dropped file opened", () -> w.getSelectedEditor() != null && texts(w.getSelectedEditor()).contains("dropped"));
  }

  @Test
  public void closingAModifiedRoadbookAsksSaveDontSaveCancelAndSavesThatRoadbook() throws Exception {
    File fileA = new File(tmp.getRoot(), "close-a.rbf");
    File fileB = new File(tmp.getRoot(), "close-b.rbf");
    // Each roadbook is saved with one waypoint and then given a second, so both are modified; b,
    // created last, is selected.
    RBInternalFrame a = savedThenChanged("a", fileA), b = savedThenChanged("b", fileB);
    assertSame(b, onEdt(w::getSelectedEditor));

    clickLater(closeBox(a));
    // Cancel keeps a open and unsaved.
    answer(question, UIManager.getString("OptionPane.cancelButtonText"));
    assertFalse(a.isClosed());
    clickLater(closeBox(a));
    // Yes saves a, so its file gets "a2", and closes it; b's file stays as it was.
    answer(question, UIManager.getString("OptionPane.yesButtonText"));
    waitFor("a closed", a::isClosed);
    assertEquals(Arrays.asList("a", "a2"), savedTexts(fileA));
    assertEquals(Arrays.asList("b"), savedTexts(fileB));

    clickLater(closeBox(b));
    // No closes b without writing, so its file still holds only "b".
    answer(question, UIManager.getString("OptionPane.noButtonText"));
    waitFor("b closed", b::isClosed);
    assertEquals(Arrays.asList("b"), savedTexts(fileB));
  }

  /** The exit question is answered No, so the test JVM goes on after the per-frame questions. */
  @Test
  public void exitAsksForEachModifiedRoadbookThenWhetherToExit() throws Exception {
    File fileA = new File(tmp.getRoot(), "exit-a.rbf");
    File fileB = new File(tmp.getRoot(), "exit-b.rbf");
    savedThenChanged("a", fileA);
    savedThenChanged("b", fileB);
    // Turns on the exit confirmation, so the final exit question appears and can be answered No;
    // finally turns it off again for later tests.
    w.getPreferences().setConfirmApplicationExit(true);
    try {
      clickLater(menuItem("MenuBar_3"));
      answer(question, UIManager.getString("OptionPane.yesButtonText"));
      answer(question, UIManager.getString("OptionPane.yesButtonText"));
      answer(Messages.getString("RBEFrame_4"), UIManager.getString("OptionPane.noButtonText"));
    } finally {
      w.getPreferences().setConfirmApplicationExit(false);
    }
    assertEquals(Arrays.asList("a", "a2"), savedTexts(fileA));
    assertEquals(Arrays.asList("b", "b2"), savedTexts(fileB));
    // The roadbooks' frames are closed even though exit was refused.
    assertEquals(0, (int) onEdt(() -> w.getDesktopPane().getAllFrames().length));
  }

  @Test
  public void insertRoadbookAfterWaypointOneRenumbersAndTotals() throws Exception {
    File other = new File(tmp.getRoot(), "insert.rbf");
    saveTo(roadbook("x1", "x2"), other);
    MainWindowFixture.closeAllDocuments();
    RBInternalFrame f = roadbook("a", "b", "c");
    Dialog d = insertDialog(other);
    onEdt(() -> {
      // Picks the insert-after-waypoint option and the spinner value 1, so x1 and x2 go between a
      // and b.
      find(d, JRadioButton.class, b -> Messages.getString("InsertRBDialog_5").equals(b.getText())).doClick();
      find(d, JSpinner.class, s -> true).setValue(1);
      return null;
    });
    click(button(d, Messages.getString("InsertRBDialog_7")));
    waitStatus(galsatra.core.Messages.getFormattedString("RBECore_22", "insert.rbf"));
    onEdt(() -> {
      assertEquals(Arrays.asList("a", "x1", "x2", "b", "c"), texts(f));
      // Sub-distances after the insert are a 1, x1 1, x2 2, b 2, c 3, and each cell's ID is
      // renumbered 1 to 5. The expected per-cell totals are 1, 1, 3, 2 and 5. The roadbook total 9
      // is the sum 1 + 1 + 2 + 2 + 3.
      double[] totals = { 1, 1, 3, 2, 5 };
      for (int i = 0; i < 5; i++) {
        assertEquals(i + 1, cell(f, i).getPanel().getID());
        assertEquals(totals[i], cell(f, i).getPanel().getTotalDistance(), 0.001);
      }
      assertEquals(9.0, f.getTotalDistance(), 0.001);
      return null;
    });
  }

  @Test
  public void exportTextWritesAHeaderAndFiveColumnRows() throws Exception {
    roadbook("first", "second");
    clickLater(menuItem("MenuBar_16"));
    // Choosing "export" writes "export.txt".
    choose(new File(tmp.getRoot(), "export"));
    File out = new File(tmp.getRoot(), "export.txt");
    waitStatus(galsatra.core.Messages.getFormattedString("RBECore_5", "export.txt"));
    List<String> lines = Files.readAllLines(out.toPath());
    // The file has three lines before the header and one row per waypoint, six lines in all for
    // two waypoints.
    assertEquals("WPID;Distance;Text;X;Y", lines.get(3));
    assertEquals(6, lines.size());
    // The -1 limit keeps trailing empty fields, so a row splits into five columns even when X and
    // Y are blank. The second row has ID 2 and distance 2.0 from sub-distance i + 1 with i = 1.
    String[] row = lines.get(5).split(";", -1);
    assertEquals(5, row.length);
    assertEquals(Arrays.asList("2", "2.0", "second"), Arrays.asList(row).subList(0, 3));
  }

  @Test
  public void exportXmlThenImportXmlGivesANewRoadbookWithNumbersAndTotals() throws Exception {
    roadbook("one", "two", "three");
    clickLater(menuItem("MenuBar_39"));
    choose(new File(tmp.getRoot(), "trip"));
    waitStatus(galsatra.core.Messages.getFormattedString("RBECore_5", "trip.xml"));
    MainWindowFixture.closeAllDocuments();

    // The import must open exactly one new frame, since every document was closed after the
    // export.
    clickLater(importItem("MenuBar_45"));
    choose(new File(tmp.getRoot(), "trip.xml"));
    waitStatus(galsatra.core.Messages.getFormattedString("RBECore_8", "trip.xml"));
    RBInternalFrame f = onEdt(w::getSelectedEditor);
    onEdt(() -> {
      assertEquals(1, w.getDesktopPane().getAllFrames().length);
      assertEquals(Arrays.asList("one", "two", "three"), texts(f));
      assertEquals(3, cell(f, 2).getPanel().getID());
      // The third waypoint's total is 1 + 2 + 3 = 6, the same as the roadbook total.
      assertEquals(6.0, cell(f, 2).getPanel().getTotalDistance(), 0.001);
      assertEquals(6.0, f.getTotalDistance(), 0.001);
      return null;
    });
  }

  /** The GBE header splits into name, description, author, description; rows at the commas. */
  @Test
  public void importGbeSplitsItsLinesAndMapsSymbolsToTemplatesAndTexts() throws Exception {
    File gbe = tmp.newFile("gbe.txt");
    Files.write(gbe.toPath(), Arrays.asList("\"GBE trip\",\"First part\",\"Gina\",\"Second part\"",
        "1,0,\"\",\"\",\"church\",14", "2,1,\"\",\"\",\"\",16", "3,2,\"\",\"\",\"station\",76"));
    clickLater(importItem("MenuBar_33"));
    choose(gbe);
    waitStatus(galsatra.core.Messages.getFormattedString("RBECore_8", "gbe.txt"));
    RBInternalFrame f = onEdt(w::getSelectedEditor);
    onEdt(() -> {
      assertEquals(1, w.getDesktopPane().getAllFrames().length);
      assertEquals("GBE trip", f.getDocument().getRbName());
      assertEquals("Gina", f.getDocument().getRbAuthor());
      assertEquals("First part\nSecond part", f.getDocument().getRbDesc());
      // The expected texts show how each row's symbol and text combine: "church" with 14, the
      // empty text with 16, and "station" with 76.
      assertEquals(Arrays.asList("Turn right church", "Turn left", "Fuel station"), texts(f));
      assertEquals(21, lastElement(f, 0).getEndAnchorID());
      assertEquals(1, lastElement(f, 1).getEndAnchorID());
      assertEquals(CellElement.SHAPE, lastElement(f, 2).getType());
      return null;
    });

    File bad = tmp.newFile("unmapped.txt");
    // A row whose symbol the import does not map brings up the "RBECore_11" message, which is
    // answered OK.
    Files.write(bad.toPath(), Arrays.asList("\"Bad\",\"a\",\"b\",\"c\"", "1,0,\"\",\"\",\"odd\",12"));
    clickLater(importItem("MenuBar_33"));
    choose(bad);
    answer(galsatra.core.Messages.getString("RBECore_11"), UIManager.getString("OptionPane.okButtonText"));
  }

  @Test
  public void insertPositionFollowsTheDialogChoiceAndTheCloseBoxCancels() throws Exception {
    File other = new File(tmp.getRoot(), "position.rbf");
    saveTo(roadbook("x1", "x2"), other);
    MainWindowFixture.closeAllDocuments();
    RBInternalFrame f = roadbook("a", "b");
    // The first choice puts the inserted waypoints before a and b, and the second puts them after,
    // which gives the expected order x1, x2, a, b, x1, x2.
    String[] choices = { "InsertRBDialog_4", "InsertRBDialog_6" };
    for (int i = 0; i < choices.length; i++) {
      Dialog d = insertDialog(other);
      click(button(d, Messages.getString(choices[i])));
      click(button(d, Messages.getString("InsertRBDialog_7")));
      // Each insert adds two waypoints to the two already there, so the count goes 4 and then 6.
      int count = 4 + 2 * i;
      waitFor("insert", () -> f.getDocument().getCellCount() == count);
    }
    assertEquals(Arrays.asList("x1", "x2", "a", "b", "x1", "x2"), onEdt(() -> texts(f)));
    assertTrue(f.getTitle().endsWith(" *"));

    onEdt(() -> {
      f.setModified(false);
      return null;
    });
    // The modified flag is cleared first, so the final title check shows that neither cancel path
    // marks the roadbook changed.
    InsertRbDialog d = (InsertRbDialog) insertDialog(other);
    onEdt(() -> {
      // Closing the dialog by its window close box must leave no selected file.
      d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
      return null;
    });
    MainWindowFixture.waitClosed(d);
    assertNull(d.getSelectedFile());
    clickLater(menuItem("MenuBar_17"));
    // Cancelling the insert dialog at once must leave the six waypoints as they were.
    answer(Messages.getString("InsertRBDialog_1"), UIManager.getString("OptionPane.cancelButtonText"));
    assertEquals(6, (int) onEdt(() -> f.getDocument().getCellCount()));
    assertFalse("nothing inserted, nothing modified", onEdt(f::getTitle).endsWith(" *"));
  }

  // ---- helpers ----

  /** A new roadbook with one waypoint per text; waypoint i has the sub-distance i + 1. */
  private RBInternalFrame roadbook(String... texts) throws Exception {
    RBInternalFrame f = newDocument();
    onEdt(() -> {
      for (int i = 0; i < texts.length; i++) {
        RBCell c = f.addCell();
        c.getPanel().setText(texts[i]);
        c.getPanel().setSubDistance(i + 1);
      }
      // Totals are recomputed only after every sub-distance is set.
      f.updateTotals();
      return null;
    });
    return f;
  }

  /** A roadbook with the waypoint text, saved to the file, then given a waypoint text + "2". */
  private RBInternalFrame savedThenChanged(String text, File file) throws Exception {
    RBInternalFrame f = roadbook(text);
    saveTo(f, file);
    addWaypoint(f, text + "2");
    return f;
  }

  private static void addWaypoint(RBInternalFrame f, String text) throws Exception {
    onEdt(() -> {
      f.addCell().getPanel().setText(text);
      return null;
    });
  }

  private void saveTo(RBInternalFrame f, File file) throws Exception {
    onEdt(() -> {
      // Saves through the file manager directly, then sets the file and clears the modified flag.
      // This leaves the frame as a menu save would, but without a dialog.
      w.fileManager.saveRBFile(f.getDocument(), file, new ProgressDialog(w));
      f.setFile(file);
      f.setModified(false);
      return null;
    });
  }

  private RBInternalFrame open(File file) throws Exception {
    clickLater(menuItem("MenuBar_9"));
    choose(file);
    // The frame must also be unmodified, so the wait does not end while the document is still
    // loading.
    waitFor("opened " + file.getName(), () -> w.getSelectedEditor() != null && file.equals(w.getSelectedEditor().getFile())
        && !w.getSelectedEditor().getDocument().isModified());
    return onEdt(w::getSelectedEditor);
  }

  private Dialog insertDialog(File file) throws Exception {
    clickLater(menuItem("MenuBar_17"));
    Dialog d = waitForDialog(Messages.getString("InsertRBDialog_1"));
    // Clicks the dialog's "InsertRBDialog_2" button, which brings up the file chooser, then
    // chooses the file and waits until the chooser has gone.
    clickLater(button(d, Messages.getString("InsertRBDialog_2")));
    choose(file);
    waitFor("chosen file", () -> !w.fileChooser.isShowing());
    return d;
  }

  private OpenSaveDialog chooser() throws Exception {
    waitFor("file dialog", () -> w.fileChooser.isShowing());
    return w.fileChooser;
  }

  /** Types the path into the showing file dialog and presses its approve button. */
  private void choose(File file) throws Exception {
    OpenSaveDialog c = chooser();
    onEdt(() -> {
      // The path goes into the first text field the chooser holds, and its look-and-feel's default
      // button approves it.
      find(c, JTextField.class, t -> true).setText(file.getPath());
      c.getUI().getDefaultButton(c).doClick();
      return null;
    });
  }

  private JButton closeBox(JInternalFrame f) throws Exception {
    // The close button is found by the accessible name that the look and feel gives the internal
    // frame's close button.
    String name = UIManager.getString("InternalFrameTitlePane.closeButtonAccessibleName");
    return onEdt(() -> find(f, JButton.class, b -> name.equals(b.getAccessibleContext().getAccessibleName())));
  }

  private JMenuItem importItem(String key) throws Exception {
    JMenu menu = (JMenu) menuItem("MenuBar_31");
    String text = Messages.getString(key);
    return onEdt(() -> {
      // Skips null entries in the import submenu and returns null if no item has the text.
      for (int i = 0; i < menu.getItemCount(); i++)
        if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText()))
          return menu.getItem(i);
      return null;
    });
  }

  private static List<String> recent(JMenu menu) {
    List<String> paths = new ArrayList<>();
    // Each recent item's tooltip holds its file path.
    for (int i = 0; i < menu.getItemCount(); i++)
      paths.add(menu.getItem(i).getToolTipText());
    return paths;
  }

  private void waitStatus(String text) throws Exception {
    waitFor(text, () -> statusTexts.contains(text));
  }

  private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
    // Tries up to 200 times at 50 ms, about 10 s. An exception or AssertionError from the
    // condition counts as not yet, so conditions may assert or index freely.
    for (int i = 0; i < 200; i++) {
      try {
        if (Boolean.TRUE.equals(onEdt(condition)))
          return;
      } catch (Exception | AssertionError e) {
        // not yet
      }
      Thread.sleep(50);
    }
    fail("timed out waiting for " + what);
  }

  private static RBCell cell(RBInternalFrame f, int index) {
    return (RBCell) f.getDocument().getCells().get(index);
  }

  private static CellElement lastElement(RBInternalFrame f, int index) {
    List<?> elements = cell(f, index).getWPDrawCell().getCellElements();
    // Throws if the cell has no elements.
    return (CellElement) elements.get(elements.size() - 1);
  }

  private static List<String> texts(RBInternalFrame f) {
    List<String> texts = new ArrayList<>();
    for (Object c : f.getDocument().getCells())
      texts.add(((RBCell) c).getPanel().getText().trim());
    return texts;
  }

  private static List<String> savedTexts(File file) throws Exception {
    // A saved file starts with an RBSaveObject, followed by getNoOfRBCells RBCellSaveObjects read
    // in order.
    try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
      RBSaveObject o = (RBSaveObject) in.readObject();
      List<String> texts = new ArrayList<>();
      for (int i = 0; i < o.getNoOfRBCells(); i++)
        texts.add(((RBCellSaveObject) in.readObject()).getText());
      return texts;
    }
  }
}
