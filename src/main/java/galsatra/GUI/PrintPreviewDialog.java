package galsatra.GUI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

import galsatra.core.AppLogger;

/**
 * Modal preview of every page of a Printable, with zoom steps, page setup and drag-to-scroll.
 * buildUi ends with setVisible(true), and because the dialog is modal the constructor does not
 * return until the dialog is closed.
 */
public final class PrintPreviewDialog extends JDialog {

	private MainFrame		owner			= null;

	private PrinterJob		printerJob		= null;

	private PageFormat		pageFormat		= null;

	private Printable		printable		= null;

	// page preview options
	private String[]	zoomLevels		= new String[] { "10 %", "25 %", "50 %",
	"75 %", "100 %", "125 %", "150 %", "175 %",
	"200 %", "300 %", "500 %", "800 %" };

	/**
	 * Index 2 is "50 %".
	 */
	private int		defaultZoomIndex	= 2;

	private int				maxZoom, minZoom;

	public PrintPreviewDialog(Printable printable, String title, MainFrame owner) {

		// initialize the modal dialog UI
		super(owner, title, true);

		// hold references to the printable
		this.printable = printable;

		this.owner = owner;

		pageFormat = owner.getPageFormat();

		printerJob = owner.getPrinterJob();

		setSize(owner.getSize());

		try {
			buildUi();
		}
		catch (Exception e) {
			AppLogger.logError("Error initializing PP", e); //$NON-NLS-1$
		}
	}

	private void buildUi() throws Exception {

		// init print zooming options
		minZoom = parseZoomPercent(zoomLevels[0]);
		// Gives minZoom 10 and maxZoom 800. zoomLevels must stay in ascending order, because
		// clamping and the zoom buttons work by list position.
		maxZoom = parseZoomPercent(zoomLevels[zoomLevels.length - 1]);

		// center on the main frame
		setLocationRelativeTo(owner);

		// initialize buttons
		printButton.setText(Messages.getString("PrintPreview_4")); //$NON-NLS-1$
		printButton.setMnemonic(Messages.getString("PrintPreview_single_char_4") //$NON-NLS-1$
				.charAt(0));

		printButton.addActionListener(new ActionListener() {
			public final void actionPerformed(final ActionEvent evt) {
				printDocument();
			}
		});

		// initialize buttons
		closeButton.setText(Messages.getString("Button_6")); //$NON-NLS-1$
		closeButton.setMnemonic(Messages.getString("Button_single_char_6") //$NON-NLS-1$
				.charAt(0));
		closeButton.addActionListener(new ActionListener() {
			public final void actionPerformed(final ActionEvent evt) {
				onCloseButton();
			}
		});

		// initialize toolbar
		toolBar.setRollover(true);
		toolBar.setLayout(new WrapLayout(toolBar));

		pageSetupButton.setText(Messages.getString("PrintPreview_5")); //$NON-NLS-1$
		pageSetupButton.setMnemonic(Messages.getString("PrintPreview_single_char_5") //$NON-NLS-1$
				.charAt(0));

		pageSetupButton.addActionListener(new ActionListener() {
			public final void actionPerformed(final ActionEvent evt) {
				showPageSetup();
			}
		});

		// zoomInButton moves to the next larger zoom entry and zoomOutButton to the next smaller
		// one.
		zoomInButton.addActionListener(new ActionListener() {
			public final void actionPerformed(final ActionEvent evt) {
				zoomIn();
			}
		});
		zoomInButton.setToolTipText(Messages.getString("PrintPreview_2")); //$NON-NLS-1$

		zoomOutButton.addActionListener(new ActionListener() {
			public final void actionPerformed(final ActionEvent evt) {
				zoomOut();
			}
		});
		zoomOutButton.setToolTipText(Messages.getString("PrintPreview_3")); //$NON-NLS-1$

		getContentPane().add(toolBar, BorderLayout.NORTH);

		// initialize zoom combo
		zoomCombo.setMaximumSize(zoomCombo.getPreferredSize());
		// Selected before the item listener is added, so no zoom change fires at this point.
		zoomCombo.setSelectedIndex(defaultZoomIndex);
		zoomCombo.setToolTipText(Messages.getString("PrintPreview_1")); //$NON-NLS-1$
		zoomCombo.addItemListener(new ItemListener() {
			public final void itemStateChanged(ItemEvent evt) {
				onZoomChanged(evt);
			}
		});

		toolBar.add(printButton, null);
		toolBar.add(pageSetupButton, null);
		toolBar.addSeparator();
		toolBar.add(zoomInButton);
		toolBar.add(zoomCombo, null);
		toolBar.add(zoomOutButton);
		toolBar.addSeparator();
		toolBar.add(closeButton, null);

		// initialize pages
		buildPages();

		scrollPane = new JScrollPane(pagesPanel);

		scrollPane.addMouseListener(new MouseAdapter() {
			@Override
			public final void mouseEntered(MouseEvent e) {
				showHandCursor();
			}

			@Override
			public final void mouseExited(MouseEvent e) {
				showDefaultCursor();
			}

			@Override
			public final void mousePressed(MouseEvent e) {
				startDrag(e);
			}
		});

		scrollPane.addMouseMotionListener(new MouseMotionAdapter() {
			@Override
			public final void mouseDragged(MouseEvent e) {
				dragPage(e);
			}
		});

		pagesPanel.setFocusable(true);
		scrollPane.getVerticalScrollBar().setUnitIncrement(25);
		scrollPane.getHorizontalScrollBar().setUnitIncrement(25);
		scrollPane.getViewport().setScrollMode(JViewport.BACKINGSTORE_SCROLL_MODE);
		getContentPane().add(scrollPane, BorderLayout.CENTER);

		scrollPane.setFocusable(true);

		// render the display
		setVisible(true);
	}

	/**
	 * The owner is told printing has finished before disposal.
	 */
	private void closeDialog() {
		owner.finishPrint();
		dispose();
	}

	/**
	 * Helper function to parse out a number from a percentage value.
	 * 
	 * @param percent
	 *            The percentage value to parse
	 * @return The integer value, or -1 if conversion failed
	 */
	private static int parseZoomPercent(String percent) {

		// Examples: "75 %" gives 75, "12.7%" gives 12 (the fraction is truncated), and text that
		// does not parse gives -1.
		String data = percent.trim();
		int zoom = -1;

		// remove any % sign
		if (data.endsWith("%")) //$NON-NLS-1$
			data = data.substring(0, data.length() - 1).trim();

		// get percent
		try {
			zoom = (int) Double.parseDouble(data);
		}
		catch (NumberFormatException ex) {
			// invalid format, return failure code
		}
		return zoom;
	}

	/**
	 * Adjusts page previews to the specified scale and updates the display.
	 * 
	 * @param zoomPercent
	 *            The new scale
	 */
	private void applyZoom(int zoomPercent) {

		// retrieve all pages
		Component[] components = pagesPanel.getComponents();

		// loop through all pages
		for (int i = 0; i < components.length; i++) {
			// set zoom
			if (components[i] instanceof PagePreviewPanel)
				((PagePreviewPanel) components[i]).setZoom(zoomPercent);

		}

	}

	/**
	 * Creates new page previews and refreshes the layout.
	 */
	private void refreshPages() {

		// build pages with new zoom
		buildPages();

		// force a layout recalculation
		pagesPanel.doLayout();
		// pagesPanel's grandparent is the scroll pane. Validating it updates the scrollbars for
		// the new preferred size.
		pagesPanel.getParent().getParent().validate();

		// restore display
		pagesPanel.getParent().repaint();

	}

	/**
	 * Creates new page previews.
	 */
	private void buildPages() {

		// create graphics context for preview page
		BufferedImage bi = new BufferedImage(1, 1,
		        BufferedImage.TYPE_INT_RGB);

		// Each page is first rendered into a 1x1 image only to find out whether it exists.
		// Building stops at the first index that does not return PAGE_EXISTS or that throws a
		// PrinterException.
		int pageIndex = 0;

		// clear existing pages
		pagesPanel.removeAll();
		Graphics2D g = bi.createGraphics();

		// render pages
		for (;;) {
			try {
				// paint page
				if (printable.print(g, pageFormat,
				        pageIndex) != Printable.PAGE_EXISTS) {

					// done printing
					break;

				}
				else {
					// Every new page uses the zoom currently shown in the combo.
					pagesPanel.add(new PagePreviewPanel(this, pageFormat,
					        printable, pageIndex, parseZoomPercent(zoomCombo
					                .getSelectedItem().toString())));
				}

			}
			catch (PrinterException pe) {
				break;
			}
			pageIndex++;
		}
		g.dispose();
	}

	// helper to determine close action
	protected final void processWindowEvent(WindowEvent evt) {
		super.processWindowEvent(evt);
		// Closing the window goes through closeDialog so the owner is notified, the same as with
		// the close button.
		if (evt.getID() == WindowEvent.WINDOW_CLOSING) {
			closeDialog();
		}
	}

	private void onCloseButton() {
		closeDialog();
	}

	private void printDocument() {
		// start actual print job
		owner.printDocument();

		// close this dialog
		closeDialog();

	}

	private void showPageSetup() {

		// PrinterJob.pageDialog returns the original format if the user cancels, so pages are
		// rebuilt either way.
		Runnable doPageSetup = new Runnable() {
			public final void run() {

				// show the page setup UI
				pageFormat = printerJob.pageDialog(pageFormat);

				// accept modifications
				owner.setPageFormat(pageFormat);
				owner.setPrinterJob(printerJob);

				// update and redraw pages
				refreshPages();

			}
		};

		// begin the setup
		SwingUtilities.invokeLater(doPageSetup);

	}

	/**
	 * The combo fires DESELECTED for the old item and SELECTED for the new one, and only the
	 * latter is handled. Out-of-range values are pulled back to the first or last entry. That
	 * selection fires a fresh event, which does the actual update.
	 */
	private void onZoomChanged(ItemEvent evt) {

		// ignore if not yet realized
		if (!isShowing())
			return;

		// only current item (deselected item is also tracked)
		if (evt.getStateChange() == ItemEvent.SELECTED) {

			int zoom = parseZoomPercent(zoomCombo.getSelectedItem().toString());

			// auto clamp zoom level
			if (zoom == -1)
				return;
			if (zoom < minZoom) {
				zoomCombo.setSelectedIndex(0);
				return;
			}
			if (zoom > maxZoom) {
				zoomCombo.setSelectedIndex(zoomCombo.getItemCount() - 1);
				return;
			}

			// toggle next and previous buttons
			zoomOutButton
			        .setEnabled((zoomCombo.getSelectedIndex() == 0) ? false
			                : true);
			// Each zoom button is disabled at its end of the list.
			zoomInButton
			        .setEnabled((zoomCombo.getSelectedIndex() == zoomCombo
			                .getItemCount() - 1) ? false : true);

			// adjust zoom level
			zoomCombo.getEditor().setItem(
			        new StringBuilder().append(zoom).append(" %").toString()); //$NON-NLS-1$

			// set new scale
			applyZoom(zoom);

		}

	}

	/**
	 * Zooms in the page preview display.
	 */
	private void zoomIn() {

		// setSelectedIndex fires the item listener, which applies the zoom. This does nothing at
		// the last entry.
		int i = zoomCombo.getSelectedIndex();

		if (i < zoomCombo.getItemCount() - 1)
			zoomCombo.setSelectedIndex(i + 1);

	}

	/**
	 * Zooms out the page preview display.
	 */
	private void zoomOut() {

		int i = zoomCombo.getSelectedIndex();

		if (i > 0)
			zoomCombo.setSelectedIndex(i - 1);

	}

	private void showHandCursor() {

		// The move cursor appears only when there is something to scroll.
		if (scrollPane.getHorizontalScrollBar().isVisible()
		        || scrollPane.getVerticalScrollBar().isVisible()) {
			scrollPane.setCursor(Cursor
			        .getPredefinedCursor(Cursor.MOVE_CURSOR));
		}
	}

	private void showDefaultCursor() {
		scrollPane.setCursor(Cursor.getDefaultCursor());
	}

	private void dragPage(MouseEvent evt) {
		Point p = scrollPane.getViewport().getViewPosition();

		// horizontal scroll
		if (scrollPane.getHorizontalScrollBar().isVisible()) {
			// The view moves opposite to the mouse. Example: view x 100, last x 50, current x 40
			// gives a new view x of 110. A move is taken only if it stays strictly between 0 and
			// panel width minus viewport width; one that would reach an edge is dropped, not
			// clamped.
			if (p.getX() + lastDragX - evt.getX() > 0
			        && p.getX() + lastDragX - evt.getX() < pagesPanel
			                .getWidth()
			                - scrollPane.getViewport().getWidth()) {
				p.setLocation(p.getX() + lastDragX - evt.getX(), p.getY());
			}
		}

		// vertical scroll
		if (scrollPane.getVerticalScrollBar().isVisible()) {
			if (p.getY() + lastDragY - evt.getY() > 0
			        && p.getY() + lastDragY - evt.getY() < pagesPanel
			                .getHeight()
			                - scrollPane.getViewport().getHeight()) {
				p.setLocation(p.getX(), p.getY() + lastDragY - evt.getY());
			}
		}

		scrollPane.getViewport().setViewPosition(p);

		// Stored even when the move was rejected, so the next delta is measured from here.
		lastDragX = evt.getX();
		lastDragY = evt.getY();

	}

	private void startDrag(MouseEvent evt) {
		lastDragX = evt.getX();
		lastDragY = evt.getY();
	}

	private int				lastDragX		= 0;
	private int				lastDragY		= 0;

	// user controls
	private JToolBar		toolBar			= new JToolBar();
	private JButton			closeButton		= new JButton(
	ToolbarIcons.stopIcon);
	private JButton			printButton		= new JButton(
	ToolbarIcons.printIcon);
	private JButton			zoomInButton		= new JButton(
	ToolbarIcons.zoomInIcon);
	private JButton			zoomOutButton	= new JButton(
	ToolbarIcons.zoomOutIcon);
	private JComboBox		zoomCombo		= new JComboBox(zoomLevels);

	private JPanel			pagesPanel		= new JPanel() {

		/**
		 * Horizontal space between pages.
		 */
		protected int			horizontalGap		= 16;

		/**
		 * Vertical space between pages.
		 */
		protected int			verticalGap			= 10;

		// Every page is assumed to be the size of the first. Example: parent 1000 wide, page 200,
		// gap 16 gives (1000-16)/216, which truncates to 4 columns. Ten pages then need 3 rows,
		// and the width is 4*216+16 = 880. There is always at least one column.
		public final Dimension getPreferredSize() {

			int nmembers;

			// auto-size
			if ((nmembers = getComponentCount()) == 0) {
				return new Dimension(horizontalGap, verticalGap);
			}

			// page page size & padding area
			Component comp = getComponent(0);
			Dimension dim = comp.getPreferredSize();
			int w = dim.width;
			int h = dim.height;

			// get size of parent container
			Dimension pdim = getParent().getSize();

			// determine how many columns the view can support
			int ncols = (int) Math.max((pdim.width - horizontalGap)
			        / (double) (w + horizontalGap), 1);

			// calculate rows using ideal column count
			int nrows = nmembers / ncols;
			if (nrows * ncols < nmembers) {
				nrows++;
			}

			int totalWidth = ncols * (w + horizontalGap) + horizontalGap;
			int totalHeight = nrows * (h + verticalGap) + verticalGap;

			Insets insets = getInsets();

			return new Dimension(
			        totalWidth + insets.left + insets.right,
			        totalHeight + insets.top + insets.bottom
			        );
		}

		// Minimum and maximum equal the preferred size, so the scroll pane shows the computed grid
		// unstretched.
		public final Dimension getMaximumSize() {
			return getPreferredSize();
		}

		public final Dimension getMinimumSize() {
			return getPreferredSize();
		}

		// Uses the same column and row arithmetic as getPreferredSize, and the two must stay in
		// step.
		public final void doLayout() {

			Insets insets = getInsets();

			int x = insets.left + horizontalGap;
			int y = insets.top + verticalGap;

			int nmembers;

			// determine size and number of components
			if ((nmembers = getComponentCount()) == 0) {
				return;
			}

			// page page size
			Component comp = getComponent(0);
			Dimension dim = comp.getPreferredSize();
			int w = dim.width;
			int h = dim.height;

			// get size of parent container
			Dimension pdim = getParent().getSize();

			// determine how many columns the view can support
			int ncols = (int) Math.max((pdim.width - horizontalGap)
			        / (double) (w + horizontalGap), 1);

			// calculate rows using ideal column count
			int nrows = nmembers / ncols;
			if (nrows * ncols < nmembers) {
				nrows++;
			}

			int n = 0;

			// layout components
			for (int c, r = 0; r < nrows; r++, y += h + verticalGap) {

				for (c = 0, x = insets.left + horizontalGap; c < ncols; c++, x += w
				        + horizontalGap) {

					// The last row may be only partly filled.
					if (n >= nmembers) {
						return;
					}

					comp = getComponent(n++);
					comp.setBounds(x, y, w, h);
					comp = null;
				}

			}

		}

	};

	private JScrollPane		scrollPane		= null;

	private JButton			pageSetupButton	= new JButton(
	ToolbarIcons.pageSetupIcon);

}
