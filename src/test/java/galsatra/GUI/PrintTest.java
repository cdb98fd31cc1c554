/*
 * Prints, previews and sets up pages of a roadbook named NAME in the shared window. Pages are
 * counted in the PostScript that lands in memory, or by calling RbPanel.print directly onto
 * images. Each test rebuilds the roadbook with roadbook(n). The layout tests use a custom page
 * whose printable height is set from one row's height, compare RbPanel.getPageCount with how many
 * indexes print reports PAGE_EXISTS for, and sample pixel columns for ink. After a print or
 * preview, assertBackToTheCells waits for the glass pane to hide and the cells to show again.
 */
package galsatra.GUI;

import static galsatra.GUI.MainWindowFixture.answer;
import static galsatra.GUI.MainWindowFixture.button;
import static galsatra.GUI.MainWindowFixture.click;
import static galsatra.GUI.MainWindowFixture.clickLater;
import static galsatra.GUI.MainWindowFixture.find;
import static galsatra.GUI.MainWindowFixture.menuItem;
import static galsatra.GUI.MainWindowFixture.onEdt;
import static galsatra.GUI.MainWindowFixture.waitClosed;
import static galsatra.GUI.MainWindowFixture.waitForDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import javax.print.DocFlavor;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;
import javax.print.StreamPrintService;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextPane;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import galsatra.core.RBFileManager;
import galsatra.core.RoadbookModel;

/**
 * Print, print preview and page setup from the running main window. CI has no printer: a print
 * service is registered that only answers questions (so the program finds a printer), and each
 * roadbook's printer job gets a PostScript stream service, so the pages that RbPanel.print draws
 * land in memory. The print and page setup dialogs are answered like a user would.
 */
public class PrintTest {

  /**
   * Set on every roadbook; the print header and the preview title are checked for it.
   */
  private static final String NAME = "Dune tour";
  private static MainFrame window;
  /**
   * Volatile because the print system may query the proxy from another thread while tests flip it;
   * when false the proxy supports no flavor, so lookups find no printer.
   */
  private static volatile boolean printerOn = true;

  @BeforeClass
  public static void startWithAPrinter() throws Exception {
    window = MainWindowFixture.start();
    // The proxy passes most calls to this stream service; its output buffer is never read.
    StreamPrintService ps = postScript(new ByteArrayOutputStream());
    // A dynamic proxy that answers some PrintService methods itself and passes the rest to ps.
    PrintServiceLookup.registerService((PrintService) Proxy.newProxyInstance(
        PrintTest.class.getClassLoader(), new Class<?>[] {PrintService.class}, (p, m, a) -> {
          switch (m.getName()) {
          case "isDocFlavorSupported":
            return printerOn && ps.isDocFlavorSupported((DocFlavor) a[0]);
          case "getUnsupportedAttributes":
            // Null tells the caller that none of the requested attributes is unsupported.
            return null;
          case "equals":
            // Identity equality with a constant hash code, which stay consistent with each other.
            return p == a[0];
          case "hashCode":
            return 1;
          case "getName":
          case "toString":
            return "Test printer";
          default:
            return m.invoke(ps, a);
          }
        }));
  }

  @AfterClass
  public static void removePrinter() throws Exception {
    // PrintServiceLookup has no call to unregister a service, so the flag makes the registered
    // proxy refuse every flavor from here on.
    printerOn = false;
    MainWindowFixture.closeAllDocuments();
  }

  @Test
  public void printMenuPrintsEveryPageFromThePrintViewAndReturnsToTheCells() throws Exception {
    RBInternalFrame frame = roadbook(0);
    // With no waypoints, Print shows a message that is answered with OK; waypoints are added only
    // after that.
    clickLater(menuItem("MenuBar_22"));
    answer(Messages.getString("RBEFrame_14"), "OK");
    addWaypoints(12);
    ByteArrayOutputStream out = printTo(frame);
    click(menuItem("MenuBar_22"));
    waitForDialog("Print");
    // While the print dialog is up, the cells are hidden and the header showing the roadbook name
    // is visible.
    assertFalse(onEdt(() -> frame.getCellPanel().isShowing()));
    assertTrue(onEdt(() -> header(frame).isVisible()));
    assertTrue(find(header(frame), JTextPane.class, t -> NAME.equals(t.getText())) != null);
    int pages = onEdt(() -> frame.getCellPanel().getPageCount(frame.getDocument().getPageFormat()));
    answer("Print", "Print");
    assertEquals(pages, postScriptPages(out));
    // Twelve waypoints must need more than one page, so a page break is covered.
    assertTrue(pages > 1);
    assertBackToTheCells(frame);
  }

  @Test
  public void aLaterPrintOfAGrownRoadbookPrintsEveryPage() throws Exception {
    // The second pass prints after twelve more waypoints, 24 in all, into a fresh stream, so the
    // count must follow the grown roadbook.
    RBInternalFrame frame = roadbook(12);
    for (int print = 0; print < 2; print++) {
      ByteArrayOutputStream out = printTo(frame);
      click(menuItem("MenuBar_22"));
      int pages = onEdt(() -> frame.getCellPanel().getPageCount(frame.getDocument().getPageFormat()));
      answer("Print", "Print");
      assertEquals(pages, postScriptPages(out));
      assertBackToTheCells(frame);
      addWaypoints(12);
    }
  }

  @Test
  public void printPreviewShowsEveryPageZoomsAndPrints() throws Exception {
    RBInternalFrame frame = roadbook(12);
    ByteArrayOutputStream out = printTo(frame);
    click(menuItem("MenuBar_28"));
    Dialog preview = waitForDialog(Messages.getFormattedString("RBEFrame_19", NAME));
    // One PagePreviewPanel per page.
    List<PagePreviewPanel> pages = pages(preview);
    PageFormat pf = frame.getDocument().getPageFormat();
    assertEquals((int) onEdt(() -> frame.getCellPanel().getPageCount(pf)), pages.size());
    // The preview starts at 50 %, and each page is its scaled width plus 3; a 612-point page gives
    // 306 + 3 = 309.
    assertEquals((int) (pf.getWidth() * 0.5) + 3, pages.get(0).getPreferredSize().width);
    click(zoomButton(preview, "PrintPreview_2"));
    assertEquals((int) (pf.getWidth() * 0.75) + 3, pages.get(0).getPreferredSize().width);
    click(button(preview, Messages.getString("PrintPreview_4")));
    answer("Print", "Print");
    assertEquals(pages.size(), postScriptPages(out));
    assertBackToTheCells(frame);
  }

  @Test
  public void pageSetupChangesThePageThatThePreviewShowsAndTheFileKeeps() throws Exception {
    RBInternalFrame frame = roadbook(3);
    printTo(frame);
    RoadbookModel model = frame.getDocument();
    click(menuItem("MenuBar_29"));
    choosePage("Landscape");
    assertEquals(PageFormat.LANDSCAPE, model.getPageFormat().getOrientation());
    // The orientation must also reach the object the file is saved from.
    assertEquals(PageFormat.LANDSCAPE,
        RBFileManager.toRBSaveObject(model).getPrintFormat().getOrientation());
    click(menuItem("MenuBar_28"));
    String title = Messages.getFormattedString("RBEFrame_19", NAME);
    Dialog preview = waitForDialog(title);
    assertTrue(isWide(pages(preview).get(0)));
    click(button(preview, Messages.getString("PrintPreview_5")));
    choosePage("Portrait");
    // Polls up to five seconds for the preview to redraw the page in portrait.
    for (int i = 0; i < 50 && isWide(pages(preview).get(0)); i++)
      Thread.sleep(100);
    assertFalse(isWide(pages(preview).get(0)));
    assertEquals(PageFormat.PORTRAIT, model.getPageFormat().getOrientation());
    answer(title, Messages.getString("Button_6"));
    assertBackToTheCells(frame);
  }

  @Test
  public void pagesBreakAtTheRowThatOverflowsAndAreCountedInOneOrSeveralColumns()
      throws Exception {
    RBInternalFrame frame = roadbook(12);
    RbPanel panel = frame.getCellPanel();
    int row = onEdt(() -> {
      panel.setPreviewVisible(true);
      // The height of the panel's second child, with the preview on, serves as one row's height.
      return panel.getComponent(1).getHeight();
    });
    int head = onEdt(() -> header(frame).getHeight());
    // A page 5.5 rows tall, so 5 whole rows fit on a page without the header.
    PageFormat pf = page(row * 5.5);
    int first = (int) ((pf.getImageableHeight() - head) / row);
    // The first page holds the rows below the header, each later page 5; e.g. rows of 100 and a
    // header of 120 give a 550-point page, first = 4, and 1 + ceil(8 / 5) = 3 pages.
    int expected = 1 + (int) Math.ceil((12.0 - first) / (int) (pf.getImageableHeight() / row));
    assertEquals(expected, printedPages(panel, pf));
    assertEquals(expected, (int) onEdt(() -> panel.getPageCount(pf)));
    frame.getDocument().setMultipleColumnPrint(true);
    // With several columns, pages are paired side by side, so the count halves, rounding up: 3
    // pages become 2.
    assertEquals((expected + 1) / 2, printedPages(panel, pf));
    assertEquals((expected + 1) / 2, (int) onEdt(() -> panel.getPageCount(pf)));
    onEdt(() -> {
      panel.setPreviewVisible(false);
      return null;
    });
  }

  @Test
  public void aHeaderTallerThanThePageIsPrintedAloneOnTheFirstPage() throws Exception {
    RBInternalFrame frame = roadbook(3);
    RbPanel panel = frame.getCellPanel();
    int row = onEdt(() -> {
      panel.setPreviewVisible(true);
      return panel.getComponent(1).getHeight();
    });
    // A page 10 points shorter than the header, so no row fits beside the header on the first
    // page.
    PageFormat pf = page(onEdt(() -> header(frame).getHeight()) - 10);
    // max(1, …) keeps at least one row per page when a row is taller than the page; e.g. a header
    // of 300 and rows of 100 give a 290-point page, 2 rows per page, and 1 + ceil(3 / 2) = 3
    // pages.
    int expected = 1 + (int) Math.ceil(3.0 / Math.max(1, (int) (pf.getImageableHeight() / row)));
    assertEquals(expected, printedPages(panel, pf));
    assertEquals(expected, (int) onEdt(() -> panel.getPageCount(pf)));
    onEdt(() -> {
      panel.setPreviewVisible(false);
      return null;
    });
  }

  @Test
  public void severalColumnsStandSideBySideAndWideCellsPrintWhole() throws Exception {
    RBInternalFrame frame = roadbook(12);
    RbPanel panel = frame.getCellPanel();
    RoadbookModel model = frame.getDocument();
    int row = onEdt(() -> {
      panel.setPreviewVisible(true);
      return panel.getComponent(1).getHeight();
    });
    PageFormat pf = page(row * 5.5);
    // x is the printable left edge and w the cell width.
    int x = (int) pf.getImageableX(), w = model.getCellWidth();
    // The band from 50 points past the first column to 10 points short of where a second column
    // would end stays blank with one column.
    assertFalse(ink(sheet(panel, pf), x + w + 50, x + 2 * w + 10));
    model.setMultipleColumnPrint(true);
    // With several columns, the second column lands in that band.
    assertTrue(ink(sheet(panel, pf), x + w + 50, x + 2 * w + 10));
    model.setMultipleColumnPrint(false);
    onEdt(() -> {
      // The cell becomes 100 points wider than the printable height; ink is then expected 20 to 90
      // points past that height from the left edge, inside the cell's last 100 points, so the cell
      // is printed whole.
      model.setCellWidth((int) pf.getImageableHeight() + 100);
      panel.setPreviewVisible(true);
      frame.validate();
      return null;
    });
    int right = x + (int) pf.getImageableHeight();
    assertTrue(ink(sheet(panel, pf), right + 20, right + 90));
    onEdt(() -> {
      panel.setPreviewVisible(false);
      return null;
    });
  }

  @Test
  public void previewZoomsStepByStepWithinItsListAndCloses() throws Exception {
    RBInternalFrame frame = roadbook(2);
    click(menuItem("MenuBar_28"));
    Dialog preview = waitForDialog(Messages.getFormattedString("RBEFrame_19", NAME));
    PagePreviewPanel page = pages(preview).get(0);
    double width = frame.getDocument().getPageFormat().getWidth();
    AbstractButton in = zoomButton(preview, "PrintPreview_2");
    AbstractButton out = zoomButton(preview, "PrintPreview_3");
    JComboBox<?> zoom = find(preview, JComboBox.class, c -> true);
    while (out.isEnabled())
      click(out);
    assertEquals("10 %", zoom.getSelectedItem());
    assertEquals((int) (width * 0.1) + 3, page.getPreferredSize().width);
    onEdt(() -> {
      zoom.setSelectedItem("200 %");
      return null;
    });
    assertEquals((int) (width * 2) + 3, page.getPreferredSize().width);
    while (in.isEnabled())
      click(in);
    assertEquals("800 %", zoom.getSelectedItem());
    assertEquals((int) (width * 8) + 3, page.getPreferredSize().width);
    assertTrue(out.isEnabled());
    answer(preview.getTitle(), Messages.getString("Button_6"));
    assertBackToTheCells(frame);
  }

  @Test
  public void printFromThePreviewWithoutAPrinterReturnsToTheCells() throws Exception {
    RBInternalFrame frame = roadbook(2);
    printerOn = false;
    try {
      // Other printers on the machine would still be found, so the test runs only when the proxy
      // was the sole service.
      assumeTrue(PrinterJob.lookupPrintServices().length == 0);
      click(menuItem("MenuBar_28"));
      Dialog preview = waitForDialog(Messages.getFormattedString("RBEFrame_19", NAME));
      // Printing from the preview with no printer must close the preview and still bring back the
      // cells view.
      click(button(preview, Messages.getString("PrintPreview_4")));
      waitClosed(preview);
      assertBackToTheCells(frame);
    } finally {
      // Restored even on failure, because the other print tests need the proxy to answer.
      printerOn = true;
    }
  }

  // A new roadbook named NAME with the given number of waypoints, added with Roadbook > Add.
  private static RBInternalFrame roadbook(int waypoints) throws Exception {
    MainWindowFixture.closeAllDocuments();
    RBInternalFrame frame = MainWindowFixture.newDocument();
    frame.getDocument().setRbName(NAME);
    addWaypoints(waypoints);
    return frame;
  }

  private static void addWaypoints(int count) throws Exception {
    for (int i = 0; i < count; i++)
      click(menuItem("MenuBar_26"));
  }

  private static StreamPrintService postScript(ByteArrayOutputStream out) {
    // The first stream service for PostScript, writing into out.
    return PrinterJob.lookupStreamPrintServices("application/postscript")[0].getPrintService(out);
  }

  // Points the roadbook's printer job at PostScript in memory.
  private static ByteArrayOutputStream printTo(RBInternalFrame frame) throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Set with a fresh buffer before each print, so each count sees only that print's pages.
    frame.getDocument().getPrinterJob().setPrintService(postScript(out));
    return out;
  }

  private static int postScriptPages(ByteArrayOutputStream out) throws Exception {
    String ps = "";
    // Polls up to ten seconds for the %%EOF trailer, since printing may finish after the dialog
    // closes.
    for (int i = 0; i < 100 && !ps.contains("%%EOF"); i++) {
      Thread.sleep(100);
      // ISO-8859-1 maps every byte to one character, so decoding never fails on binary content.
      ps = out.toString("ISO-8859-1");
    }
    // With limit -1, split keeps trailing empty pieces, so the piece count is one more than the
    // number of page markers: 3 markers give 4 pieces and 3 pages.
    return ps.split("\n%%Page:", -1).length - 1;
  }

  private static void choosePage(String orientation) throws Exception {
    Dialog setup = waitForDialog("Page Setup");
    // The orientation is a button labelled with its name in the page setup dialog; OK then closes
    // the dialog.
    click(button(setup, orientation));
    answer("Page Setup", "OK");
  }

  private static void assertBackToTheCells(RBInternalFrame frame) throws Exception {
    // Waits up to ten seconds for the glass pane to go, then checks that the cells show and the
    // print header is hidden.
    for (int i = 0; i < 100 && onEdt(() -> window.getGlassPane().isVisible()); i++)
      Thread.sleep(100);
    assertFalse(onEdt(() -> window.getGlassPane().isVisible()));
    assertTrue(onEdt(() -> frame.getCellPanel().isShowing()));
    assertFalse(onEdt(() -> header(frame).isVisible()));
  }

  private static InfoPrintPanel header(RBInternalFrame frame) {
    return find(frame.getCellPanel(), InfoPrintPanel.class, p -> true);
  }

  private static AbstractButton zoomButton(Container preview, String tipKey) {
    String tip = Messages.getString(tipKey);
    // Zoom buttons are found by their tooltip text.
    return find(preview, AbstractButton.class, b -> tip.equals(b.getToolTipText()));
  }

  private static List<PagePreviewPanel> pages(Container preview) throws Exception {
    return onEdt(() -> {
      List<PagePreviewPanel> found = new ArrayList<>();
      collect(preview, found);
      return found;
    });
  }

  private static void collect(Container c, List<PagePreviewPanel> found) {
    for (Component child : c.getComponents()) {
      // A PagePreviewPanel that is found is not searched further.
      if (child instanceof PagePreviewPanel)
        found.add((PagePreviewPanel) child);
      else if (child instanceof Container)
        collect((Container) child, found);
    }
  }

  private static boolean isWide(Component page) throws Exception {
    return onEdt(() -> page.getPreferredSize().width > page.getPreferredSize().height);
  }

  // A sheet 800 points wide (room for two cells of the default width side by side), whose
  // printable height is the given one.
  private static PageFormat page(double imageableHeight) {
    Paper paper = new Paper();
    // 36-point margins on every side: 842 − 72 = 770 printable width, and the paper height is the
    // printable height plus 72.
    paper.setSize(842, imageableHeight + 72);
    paper.setImageableArea(36, 36, 770, imageableHeight);
    PageFormat pf = new PageFormat();
    pf.setPaper(paper);
    return pf;
  }

  private static int printedPages(RbPanel panel, PageFormat pf) throws Exception {
    int pages = 0;
    // Asks for pages 0, 1, 2 and so on until print stops reporting PAGE_EXISTS, each on a fresh
    // image; the cap of 50 ends the loop if it never stops.
    while (pages < 50 && print(panel, pf, pages, image(pf)) == Printable.PAGE_EXISTS)
      pages++;
    return pages;
  }

  private static BufferedImage sheet(RbPanel panel, PageFormat pf) throws Exception {
    BufferedImage image = image(pf);
    // Only page 0 is drawn.
    print(panel, pf, 0, image);
    return image;
  }

  private static BufferedImage image(PageFormat pf) {
    // One pixel per point, so page coordinates index the image directly.
    return new BufferedImage((int) pf.getWidth(), (int) pf.getHeight(),
        BufferedImage.TYPE_INT_RGB);
  }

  private static int print(RbPanel panel, PageFormat pf, int index, BufferedImage image)
      throws Exception {
    Callable<Integer> call = () -> {
      java.awt.Graphics2D g = image.createGraphics();
      g.setColor(java.awt.Color.white);
      // Filled white first, so ink sees only what print drew.
      g.fillRect(0, 0, image.getWidth(), image.getHeight());
      int result = panel.print(g, pf, index);
      g.dispose();
      return result;
    };
    return onEdt(call);
  }

  // Whether anything but white was printed between the two x positions.
  private static boolean ink(BufferedImage image, int from, int to) {
    // Scans columns from to to − 1 over every row, masking off the alpha byte.
    for (int x = from; x < to; x++)
      for (int y = 0; y < image.getHeight(); y++)
        if ((image.getRGB(x, y) & 0xffffff) != 0xffffff)
          return true;
    return false;
  }
}
