/*
 * Drives the running main window's Image tab from the test thread. It checks importing a picture
 * into a waypoint cell, the clip library kept in the working folder's clips directory, and images
 * that survive a save and reopen. Each test gets a fresh roadbook of three cells, with the first
 * selected and the document unmodified. Any clip files a test adds are deleted afterwards by
 * comparing against the listing taken in setUp. Test pictures are red on the left and blue on the
 * right, so crops, pans and turns are checked by sampling pixel colours, and modal dialogs are
 * opened with clickLater and then found by polling the open windows.
 */
package galsatra.GUI;

import static galsatra.GUI.MainWindowFixture.*;
import static org.junit.Assert.*;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JSlider;
import javax.swing.UIManager;

import org.junit.After;
import org.junit.Assume;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import galsatra.core.RBFileManager;

/** The Image tab: importing a picture into a waypoint, the image library, images kept in a file. */
public class ImageTabTest {

  /**
   * Shared with the program: tests add clips here, and tearDown removes only the files that were
   * not listed before the test.
   */
  private static final File CLIPS = new File(RBFileManager.workingDir + "clips");
  private static final String YES = UIManager.getString("OptionPane.yesButtonText");

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  private MainFrame window;
  /**
   * Names present in CLIPS before the test; newClips and tearDown compare against it, so clips
   * that already existed are never reported or deleted.
   */
  private List<String> clipsBefore;
  private RBCell[] cells;

  @Before
  public void setUp() throws Exception {
    // The program is started only once per JVM, so roadbooks left by earlier tests are closed
    // before a new one is opened.
    window = start();
    closeAllDocuments();
    RBInternalFrame doc = newDocument();
    cells = onEdt(() -> new RBCell[] {doc.addCell(), doc.addCell(), doc.addCell()});
    onEdt(() -> {
      // Cleared after the cells are added, so the " *" title check in the import test can only be
      // satisfied by the import itself.
      doc.setModified(false);
      cells[0].getPanel().setSelected(true);
      return null;
    });
    // File.list returns null for a missing directory, which Arrays.asList would reject, so the
    // folder is created first.
    CLIPS.mkdirs();
    clipsBefore = Arrays.asList(CLIPS.list());
  }

  @After
  public void tearDown() throws Exception {
    for (File f : CLIPS.listFiles())
      if (!clipsBefore.contains(f.getName()))
        f.delete();
    closeAllDocuments();
  }

  @Test
  public void importPutsThePannedCropIntoTheCellAndMarksTheDocument() throws Exception {
    // 100 pixels square: columns 0 to 49 red, 50 to 99 blue.
    Dialog d = openImport(picture("a.png", 100));
    ImportImagePanel preview = find(d, ImportImagePanel.class, p -> true);
    // drag the picture 20 pixels to the right: its left edge enters the red square
    drag(preview, InputEvent.BUTTON1_DOWN_MASK, 0, 0, 20, 0);
    confirm(d);
    BufferedImage img = cellImage(cells[0]);
    assertEquals(64, img.getWidth());
    assertEquals(68, img.getHeight());
    // Row 34 is the middle row of the 68-pixel crop; red near the left and blue near the right
    // show that the crop spans both halves after the pan.
    assertTrue(isRed(img.getRGB(5, 34)) && isBlue(img.getRGB(60, 34)));
    assertTrue(onEdt(() -> window.getSelectedEditor().getTitle().endsWith(" *")));
  }

  @Test
  public void keptImageGoesToLibraryAndItsButtonFillsAnotherCell() throws Exception {
    // importKept ticks the dialog's check box, after which the imported picture is expected as a
    // new file in CLIPS.
    importKept(picture("b.png", 100));
    List<File> added = newClips();
    assertEquals(1, added.size());
    assertTrue(added.get(0).getName().endsWith(".jpg"));
    // ImageIO.read returns null for content it cannot decode, so this proves the clip is a
    // readable picture.
    assertNotNull(ImageIO.read(added.get(0)));
    // Library buttons carry the clip's file name as their icon description, which is how this
    // button is found.
    ImageButton clip = libraryButton(added.get(0).getName());
    onEdt(() -> {
      cells[2].getPanel().setSelected(true);
      return null;
    });
    // clickLater keeps the test thread free in case the click opens a modal dialog; the loop then
    // polls up to 50 times 100 ms for the icon.
    clickLater(clip);
    for (int i = 0; i < 50 && onEdt(() -> cells[2].getPanel().getImageIcon()) == null; i++)
      Thread.sleep(100);
    assertEquals(68, cellImage(cells[2]).getWidth());
    // a cell with an image is asked about first
    clickLater(clip);
    // answerOption fails the test if no option dialog with this title shows within about ten
    // seconds; No leaves cells[2] with its image.
    answerOption(Messages.getString("RBEFrame_2"), UIManager.getString("OptionPane.noButtonText"));
  }

  @Test
  public void rightClickOnLibraryButtonDeletesItsFileAfterTheQuestion() throws Exception {
    File pic = picture("c.png", 100);
    // The same picture is imported twice, into cells[0] and then cells[1], to get two distinct
    // clips.
    importKept(pic);
    onEdt(() -> {
      cells[1].getPanel().setSelected(true);
      return null;
    });
    importKept(pic);
    List<File> added = newClips();
    assertEquals(2, added.size());
    ImageButton clip = libraryButton(added.get(1).getName());
    // A right click sent straight to the button, queued with invokeLater because the handler asks
    // a modal question that the next line answers.
    EventQueue.invokeLater(() -> clip.dispatchEvent(new MouseEvent(clip, MouseEvent.MOUSE_CLICKED,
        0, 0, 5, 5, 1, false, MouseEvent.BUTTON3)));
    answerOption(Messages.getString("ImagePanel_5"), YES);
    assertFalse(added.get(1).exists());
    assertTrue(added.get(0).exists());
    assertNull(onEdt(() -> find(imagePanel(), ImageButton.class, b -> b == clip)));
  }

  @Test
  public void imageInCellIsKeptBySaveAndOpen() throws Exception {
    confirm(openImport(picture("d.png", 100)));
    int[] before = pixels(cellImage(cells[0]));
    File rbf = new File(tmp.getRoot(), "images.rbf");
    clickLater(menuItem("MenuBar_10"));
    choose(rbf);
    // The title turning into the file name is taken as the sign that saving finished; this polls
    // for up to ten seconds.
    for (int i = 0; i < 100 && !onEdt(() -> window.getSelectedEditor().getTitle().equals("images.rbf")); i++)
      Thread.sleep(100);
    // Closing first means the image checked below can only come from the reopened file.
    closeAllDocuments();
    clickLater(menuItem("MenuBar_9"));
    choose(rbf);
    RBCell first = null;
    for (int i = 0; i < 100 && first == null; i++) {
      Thread.sleep(100);
      // Null until an editor is selected and its document holds all three cells, so the loop keeps
      // waiting while the file loads.
      first = onEdt(() -> window.getSelectedEditor() == null
          || window.getSelectedPrintable().getCells().size() < 3 ? null
              : (RBCell) window.getSelectedPrintable().getCells().get(0));
    }
    assertNotNull(first);
    assertArrayEquals(before, pixels(cellImage(first)));
  }

  @Test
  public void confirmingWithoutPictureWarnsAndKeepsTheChooserOpen() throws Exception {
    // A picture suffix with text contents, so reading it as an image fails.
    File broken = tmp.newFile("broken.png");
    try (FileOutputStream out = new FileOutputStream(broken)) {
      out.write("no picture".getBytes());
    }
    Dialog d = openImport(broken);
    clickLater(button(d, Messages.getString("ImportImageDialog_2")));
    // The warning is acknowledged with OK; the import dialog must still be open afterwards.
    answerOption(Messages.getString("ImportImageDialog_5"), UIManager.getString("OptionPane.okButtonText"));
    assertTrue(d.isShowing());
    clickLater(button(d, UIManager.getString("FileChooser.cancelButtonText")));
    waitClosed(d);
    assertNull(cells[0].getPanel().getImageIcon());
  }

  // Rules

  @Test
  public void cropOfTurnedAndZoomedPictureIsTheRedSquare() throws Exception {
    Dialog d = openImport(picture("e.png", 50));
    ImportImagePanel preview = find(d, ImportImagePanel.class, p -> true);
    onEdt(() -> {
      find(d, JSlider.class, s -> true).setValue(200);
      return null;
    });
    // Shift and the right button from the right of the square's centre to its upper right: the
    // picture snaps to 45 degrees clockwise (unsnapped it would turn 45 degrees the other way)
    drag(preview, InputEvent.BUTTON3_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK, 30, 0, 30, -30);
    confirm(d);
    BufferedImage img = cellImage(cells[0]);
    // 50 pixels zoomed to 100 cover the whole 68 x 68 square; unzoomed the crop would be 50 wide
    assertEquals(68, img.getWidth());
    assertEquals(68, img.getHeight());
    // turned clockwise, the red left half lies above the diagonal from top right to bottom left
    assertTrue(isRed(img.getRGB(50, 6)));
    assertTrue(isBlue(img.getRGB(18, 62)));
  }

  @Test
  public void libraryFileIsNamedAfterTheRootOfTheTimeAndSkipsTakenNames() throws Exception {
    // The test expects a clip to be named after the rounded square root of the time in
    // milliseconds; near 10^12 ms that root is about 10^6 and grows by one roughly every 2×10^6
    // ms.
    long n = Math.round(Math.sqrt(System.currentTimeMillis()));
    // Occupying n.jpg forces the import to skip to the next name; assertTrue fails if the name was
    // already taken.
    assertTrue(new File(CLIPS, n + ".jpg").createNewFile());
    importKept(picture("f.png", 100));
    // If the rounded root changed during the import, the expected name no longer holds, so the
    // test is skipped instead of failed.
    Assume.assumeTrue(n == Math.round(Math.sqrt(System.currentTimeMillis())));
    List<File> added = newClips();
    assertEquals(2, added.size());
    // Sorted by name, the clip follows n.jpg, e.g. 1300000.jpg then 1300001.jpg.
    assertEquals((n + 1) + ".jpg", added.get(1).getName());
  }

  @Test
  public void libraryListsOnlyThePicturesInClipsFolder() throws Exception {
    // Two readable pictures, a text file, a .jpg that does not decode and a subdirectory; only the
    // first two should get buttons.
    ImageIO.write(solid(10), "jpg", new File(CLIPS, "i9-list-a.jpg"));
    ImageIO.write(solid(10), "png", new File(CLIPS, "i9-list-b.png"));
    new File(CLIPS, "i9-list-c.txt").createNewFile();
    try (FileOutputStream out = new FileOutputStream(new File(CLIPS, "i9-list-d.jpg"))) {
      out.write("no picture".getBytes());
    }
    new File(CLIPS, "i9-list-e").mkdir();
    List<String> listed = onEdt(() -> {
      List<String> names = new ArrayList<>();
      ImagePanel started = new ImagePanel();
      // The name prefix ignores clips left by other tests and earlier runs.
      for (java.awt.Component c : started.getComponents())
        if (c instanceof ImageButton && ((ImageButton) c).getImageIcon().getDescription().startsWith("i9-list"))
          names.add(((ImageButton) c).getImageIcon().getDescription());
      return names;
    });
    listed.sort(null);
    assertEquals(Arrays.asList("i9-list-a.jpg", "i9-list-b.png"), listed);
  }

  // Helpers

  /** A picture of the given size, its left half red and its right half blue. */
  private File picture(String name, int size) throws Exception {
    // Red first, then the right part painted blue; for an odd size the blue part is one wider,
    // e.g. size 5 gives red columns 0–1 and blue 2–4.
    BufferedImage img = solid(size);
    Graphics2D g = img.createGraphics();
    g.setColor(Color.BLUE);
    g.fillRect(size / 2, 0, size - size / 2, size);
    g.dispose();
    File f = new File(tmp.getRoot(), name);
    ImageIO.write(img, "png", f);
    return f;
  }

  private static BufferedImage solid(int size) {
    BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
    Graphics2D g = img.createGraphics();
    g.setColor(Color.RED);
    g.fillRect(0, 0, size, size);
    g.dispose();
    return img;
  }

  private ImagePanel imagePanel() {
    return find(window.getContentPane(), ImagePanel.class, p -> true);
  }

  private ImageButton libraryButton(String fileName) throws Exception {
    return onEdt(() -> find(imagePanel(), ImageButton.class,
        b -> fileName.equals(b.getImageIcon().getDescription())));
  }

  /** Presses the Image tab's import button and chooses the file in the dialog it opens. */
  private Dialog openImport(File picture) throws Exception {
    // The import button is the side-panel button that is not a library ImageButton.
    AbstractButton importButton = onEdt(() -> find(imagePanel(), SidePanelButton.class,
        b -> !(b instanceof ImageButton)));
    // Clicked later because the import dialog is modal and would block the caller.
    clickLater(importButton);
    Dialog d = waitForDialog(Messages.getString("ImportImageDialog_4"));
    // moving the slider first shows the zoom label, so the preview keeps its size from here on
    onEdt(() -> {
      find(d, JSlider.class, s -> true).setValue(150);
      return null;
    });
    onEdt(() -> {
      find(d, JFileChooser.class, c -> true).setSelectedFile(picture);
      return null;
    });
    return d;
  }

  /** Presses Import and says yes to the question. */
  private void confirm(Dialog d) throws Exception {
    clickLater(button(d, Messages.getString("ImportImageDialog_2")));
    answerOption(Messages.getString("ImportImageDialog_7"), YES);
    waitClosed(d);
  }

  private void importKept(File picture) throws Exception {
    Dialog d = openImport(picture);
    click(onEdt(() -> find(d, JCheckBox.class, c -> true)));
    confirm(d);
    // the clip is written after the dialog closes
    onEdt(() -> null);
  }

  /** Presses the button of the question or message dialog with the given title. */
  private static void answerOption(String title, String buttonText) throws Exception {
    Dialog found = null;
    for (int i = 0; i < 100 && found == null; i++) {
      // Requiring a JOptionPane inside skips other showing windows that happen to share the title.
      for (Window w : Window.getWindows())
        if (w instanceof Dialog && w.isShowing() && title.equals(((Dialog) w).getTitle())
            && find((Dialog) w, JOptionPane.class, p -> true) != null)
          found = (Dialog) w;
      if (found == null)
        Thread.sleep(100);
    }
    assertNotNull("no question titled " + title, found);
    // Clicked later because the answer may start work that opens another modal dialog.
    clickLater(button(found, buttonText));
    waitClosed(found);
  }

  /** Chooses the file in the file dialog the program shows. */
  private static void choose(File file) throws Exception {
    // Scans for any showing dialog holding an OpenSaveDialog, sleeping 100 ms before each scan,
    // for up to about ten seconds.
    JFileChooser chooser = null;
    for (int i = 0; i < 100 && chooser == null; i++) {
      Thread.sleep(100);
      for (Window w : Window.getWindows())
        if (w instanceof Dialog && w.isShowing() && find((Dialog) w, OpenSaveDialog.class, c -> true) != null)
          chooser = find((Dialog) w, OpenSaveDialog.class, c -> true);
    }
    JFileChooser c = chooser;
    Window d = javax.swing.SwingUtilities.getWindowAncestor(c);
    onEdt(() -> {
      c.setSelectedFile(file);
      c.approveSelection();
      return null;
    });
    waitClosed(d);
  }

  /** Drags the mouse in the preview with the given buttons and keys, points relative to its centre. */
  private static void drag(ImportImagePanel preview, int modifiers, int fromX, int fromY, int toX, int toY)
      throws Exception {
    onEdt(() -> {
      // Offsets are from the preview's centre, so in the import test the press is at the centre
      // and the drag and release are 20 pixels to its right.
      int x = preview.getWidth() / 2, y = preview.getHeight() / 2;
      // The whole sequence runs in one event-thread task, so painting happens synchronously before
      // and after the events with nothing queued in between.
      preview.paintImmediately(0, 0, preview.getWidth(), preview.getHeight());
      preview.dispatchEvent(new MouseEvent(preview, MouseEvent.MOUSE_PRESSED, 0, modifiers, x + fromX, y + fromY, 1, false));
      preview.dispatchEvent(new MouseEvent(preview, MouseEvent.MOUSE_DRAGGED, 0, modifiers, x + toX, y + toY, 1, false));
      preview.dispatchEvent(new MouseEvent(preview, MouseEvent.MOUSE_RELEASED, 0, modifiers, x + toX, y + toY, 1, false));
      preview.paintImmediately(0, 0, preview.getWidth(), preview.getHeight());
      return null;
    });
  }

  private List<File> newClips() {
    List<File> added = new ArrayList<>();
    for (File f : CLIPS.listFiles())
      if (!clipsBefore.contains(f.getName()))
        added.add(f);
    added.sort((a, b) -> a.getName().compareTo(b.getName()));
    return added;
  }

  private static BufferedImage cellImage(RBCell cell) throws Exception {
    ImageIcon icon = onEdt(() -> cell.getPanel().getImageIcon());
    assertNotNull("the cell has no image", icon);
    // Drawing into an ARGB buffer of the icon's size makes getRGB usable whatever kind of Image
    // the icon holds.
    BufferedImage img = new BufferedImage(icon.getIconWidth(), icon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
    Graphics2D g = img.createGraphics();
    g.drawImage(icon.getImage(), 0, 0, null);
    g.dispose();
    return img;
  }

  private static int[] pixels(BufferedImage img) {
    return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
  }

  private static boolean isRed(int rgb) {
    Color c = new Color(rgb);
    // Loose thresholds leave room for colour shifts from JPEG compression and scaling; new
    // Color(int) ignores the alpha byte.
    return c.getRed() > 200 && c.getGreen() < 60 && c.getBlue() < 60;
  }

  private static boolean isBlue(int rgb) {
    Color c = new Color(rgb);
    return c.getBlue() > 200 && c.getRed() < 60 && c.getGreen() < 60;
  }
}
