package galsatra.GUI;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * Represents a page in a scrollable view.
 */
final class PagePreviewPanel extends JPanel {

	/**
	 * Taken from PageFormat, so measured in points of 1/72 inch before scaling.
	 */
	private double			pageWidth, pageHeight;

	private double			scale;

	private Printable		printable			= null;

	private int				pageIndex;

	private PageFormat		pageFormat			= null;

	/**
	 * Initializes the page.
	 * 
	 * @param owner
	 *            The owning dialog box
	 */
	public PagePreviewPanel(PrintPreviewDialog owner, PageFormat format,
	        Printable printable, int pageIndex, int scale) {

		super();

		// determine page size
		setPageFormat(format);

		// set zoom
		setZoom(scale);

		// paint the contents
		this.printable = printable;

		this.pageIndex = pageIndex;

		// set display properties
		setPreferredSize(getPreferredSize());
		setBackground(Color.white);
		setBorder(BorderFactory.createMatteBorder(1, 1, 2, 2, Color.black));

	}

	/**
	 * Sets the paper size and orientation.
	 * 
	 * @param format
	 *            The new page format
	 */
	private void setPageFormat(PageFormat format) {

		// determine page size
		pageWidth = format.getWidth();
		pageHeight = format.getHeight();

		pageFormat = format;
	}

	/**
	 * Sets the preview scale.
	 * 
	 * @param scale
	 *            The new scale, interpreted as a percentage
	 */
	public final void setZoom(int scale) {

		// Zero or negative values, including the -1 returned by a failed parse, leave the current
		// scale unchanged. Before the first valid call the scale is 0 and the preferred size is
		// only the insets.
		if (scale <= 0) {
			return;
		}

		// determine page preview scale
		this.scale = (scale / 100d);

		// avoid an exact quarter scale
		if (this.scale == 0.25d) {
			// Exactly 0.25 is never used. A 25 % zoom renders at 0.251.
			this.scale = 0.251d;
		}

		// repaint the view
		updateUI();

	}

	public final Dimension getPreferredSize() {

		Insets ins = getInsets();

		// return a fixed size
		return new Dimension((int) (pageWidth * scale) + ins.left + ins.right,
		        (int) (pageHeight * scale) + ins.top + ins.bottom

		);

	}

	public final Dimension getMaximumSize() {
		return getPreferredSize();
	}

	public final Dimension getMinimumSize() {
		return getPreferredSize();
	}

	public final void paintComponent(final Graphics g) {

		super.paintComponent(g);

		// render page preview
		paintPage(g);

	}

	private void paintPage(final Graphics g) {

		// Scales a copy of the context so the scale does not affect the border painting, and
		// disposes of the copy afterward. A PrinterException leaves the page blank.
		Graphics2D g2d = (Graphics2D) g.create();

		// zoom graphics context
		g2d.scale(this.scale, this.scale);

		try {

			// paint page
			if (pageFormat != null) {
				printable.print(g2d, pageFormat, pageIndex);

			}

		}
		catch (PrinterException ex) {
			// ignore
		}

		g2d.dispose();

	}

}
