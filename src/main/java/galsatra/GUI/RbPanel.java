package galsatra.GUI;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.RepaintManager;

import galsatra.core.AppLogger;
import galsatra.core.RoadbookModel;

/**
 * The panel that handles the editor information associated with a RBInternalFrame item.
 * This panel is where all the RBCells are added to make up the roadbook document.
 *
 */
public final class RbPanel extends JPanel
	implements Printable
	{
	/** The editor BoxLayout. */
	private final BoxLayout boxLayout;
	/** The roadbook model this panel represents. */
	private RoadbookModel model;
	/** The RBInternalFrame that contains this page. */
	private RBInternalFrame editor;
	/** Holds the preview page panel for printing. Always the top field. */
	private InfoPrintPanel contentPanel;
	/** Spring glue for the bottom of the page. */
	private final Component bottomGlue = Box.createVerticalGlue();


	/**
	 * Constructor.
	 * @param parentEditor The RBInternalFrame that contains this page.
	 */
	public RbPanel(RBInternalFrame parentEditor)
		{
		super();
		this.boxLayout = new BoxLayout(this, BoxLayout.Y_AXIS);
		this.editor = parentEditor;
		model = editor.getDocument();
		
		try
			{
			initComponents();
			}
		catch (Exception e)
			{
			AppLogger.logError("Error initializing RBPanel", e);
			}
		}


	/**
	 * Initialize the panel and building GUI.
	 * @throws Exception
	 */
	private void initComponents() throws Exception
		{
		// Set layout
		this.setOpaque(false);
		this.setLayout(boxLayout);
		
		// The content panel
		contentPanel = new InfoPrintPanel(model);
		// Child order is relied on everywhere below: contentPanel at index 0, rows after it,
		// bottomGlue always last.
		super.add(contentPanel);
		
		// Glue is the last component after the content panel
		super.add(bottomGlue);
		
		// Hidden until setPreviewVisible(true).
		contentPanel.setVisible(false);
		}


	/**
	 * Returns the editor window associated with this GalsaTraPanel.
	 * @return The parent RBInternalFrame for this GalsaTraPanel.
	 */
	public final RBInternalFrame getEditor()
		{
		return this.editor;
		}


	/**
	 * Strips the glue, adds the new component, and adds the glue again.
	 * @see java.awt.Container#add(java.awt.Component)
	 */
	@Override
	public final Component add(Component newComp)
		{
		// Removing and re-adding the glue keeps it last, so rows stay packed at the top.
		remove(bottomGlue);
		
		Component retVal = super.add(newComp);
		super.add(bottomGlue);
		
		return retVal;
		}


	/**
	 * Adds a row (RBCell) before the glue of this panel.
	 * @param compRow
	 */
	protected final void addRow(RBCell compRow)
		{
		// Inserts just before the glue, which is at the last index.
		super.add(compRow, this.getComponentCount()-1);
		}


	/**
	 * Adds and shifts a row (RBCell) to this panel.
	 * @param compRow
	 * @param rowNum the row number where the RBCell is to be added.
	 */
	protected final void insertRow(RBCell compRow, int rowNum)
		{
		// rowNum + 1 skips contentPanel at index 0, so row 0 lands right after it. A negative
		// rowNum appends before the glue.
		if (rowNum >= 0)
			super.add(compRow, rowNum+1);
		else
			this.add(compRow);
		}


	/**
	 * Remove all GalsaTraCells from this panel.
	 */
	protected final void removeRows()
		{
		// Iterates a snapshot so removals don't shift the loop. contentPanel and glue stay.
		Component[] compList = this.getComponents();
		
		for (int i = 0; i < compList.length; i++)
			if (compList[i] instanceof RBCell)
				this.remove(compList[i]);
		}


	// PAGE PRINTING METHODS
	/**
	 * Paint the specified page.
	 * @param grx
	 * @param pageFormat
	 * @param pageIndex
	 * @return PAGE_EXISTS if the page was printed, NO_SUCH_PAGE otherwise.
	 * @throws PrinterException
	 * @see java.awt.print.Printable#print(java.awt.Graphics, java.awt.print.PageFormat, int)
	 */
	public final synchronized int print(Graphics grx, PageFormat pageFormat, int pageIndex) throws PrinterException
		{
		Graphics2D g2 = (Graphics2D)grx.create();
		// The origin shifts left by 15 while the clip starts at x 15, so the visible band still
		// begins at the imageable left edge.
		int leftOffset = 15;
		int currentPage = 0;
		int compStart = 0;
		int compEnd = 0;
		
		// The printable height of a page
		double maxHeight = pageFormat.getImageableHeight();
		
		// Translate the printable rectangle
		g2.translate(pageFormat.getImageableX()-leftOffset, pageFormat.getImageableY());
		
		// Clip to the cell width or the page width, whichever is smaller
		double cellWidth = model.getCellWidth();
		// The clip uses the narrower of cell and imageable width. For example, cell 400 and page
		// 468 gives 400.
		double imageableWidth = pageFormat.getImageableWidth();

		// Set the page width
		double clipWidth = (cellWidth < imageableWidth ? cellWidth : imageableWidth);
		g2.setClip(leftOffset, 0, (int)clipWidth, (int)pageFormat.getImageableHeight());
		
		// Number of pages placed side by side on one sheet
		int maxPagesWidth = 1;
		
		// Set the max pages to out the width horizontally if fit to width is used
		if (model.isMultipleColumnPrint())
			maxPagesWidth = (int)Math.max(1, Math.floor(pageFormat.getImageableWidth()/model.getCellWidth()));
		
		// Print across the page
		for (int k = 0; k < maxPagesWidth; k++)
			{
			// Loop the rows
			compStart = 0;
			// Each column rescans from the top. Column k of sheet pageIndex is logical page
			// pageIndex*maxPagesWidth+k. For example, 2 columns, pageIndex 1, k 1 gives page 3.
			maxHeight = pageFormat.getImageableHeight();
			compEnd = 0;
			currentPage = 0;

			// The scan stops at the glue. A row whose bottom lies more than maxHeight below the
			// page's first row starts a new page; a first row taller than the page fills one alone.
			// Index 0 is contentPanel, even while hidden.
			for (int i = 0; (i < this.getComponentCount()) && (!this.getComponent(i).equals(this.bottomGlue)); i++)
				{
				// Test for when the page height runs out
				if ( (i > compStart) && ( (this.getComponent(i).getY()+this.getComponent(i).getHeight()) - this.getComponent(compStart).getY() ) > maxHeight)
					{
					// Compare and print the page
					compEnd = i-1;
					
					// Print current page; else reset reference and keep going
					if (currentPage == (pageIndex*maxPagesWidth) + k)
						break;
					else
						{
						// The next page begins with the row that overflowed.
						currentPage++;
						compStart = i;
						compEnd = i;
						}
					}
				else
					// No page break because space left, set compEnd and keep going
					compEnd = i;
				} // For i...

			// The requested page lies beyond the last page
			if ((pageIndex*maxPagesWidth) > currentPage)
				{
				g2.dispose();
				return NO_SUCH_PAGE;
				}
			else if ((this.getComponent(compStart) instanceof RBCell))
				((RBCell)this.getComponent(compStart)).getPanel().setFullBorder(true);

			// If printing a page
			double minY = this.getComponent(compStart).getY();
			// This is the height from compStart's top to compEnd's bottom. For example, first row
			// at y 100 and last ending at y 700 gives 600.
			double deltaHeight = (this.getComponent(compEnd).getY() + this.getComponent(compEnd).getHeight()) - minY;
			
			// Move the graphics space y-axis up to the correct starting point for the current page
			g2.translate(0, -minY);
			g2.clipRect( g2.getClip().getBounds().x, (int)minY, (int)g2.getClip().getBounds().getWidth(), (int)deltaHeight );
			
			// Double buffering is off only around printAll so components paint straight into the
			// printer graphics.
			disableDoubleBuffering(this);
			this.printAll(g2);
			enableDoubleBuffering(this);
			
			// Remove printing border
			if ((this.getComponent(compStart) instanceof RBCell))
				((RBCell)this.getComponent(compStart)).getPanel().setFullBorder(false);

			// If the finished component is the last component, don't do another page
			if (compEnd == this.getComponentCount()-2)
				break;
			else
				{
				// Move the printable rectangle or graphics space y-axis
				g2.translate(g2.getClip().getBounds().getX()+g2.getClip().getBounds().getWidth()+leftOffset, g2.getClip().getBounds().getY());
				
				// Set the next page width for the component
				g2.setClip(leftOffset, 0, (int)clipWidth, (int)pageFormat.getImageableHeight());
				} // else more pages to go, so move over horizontally
			} // remaining horizontal pages loop

		// Disposes the copy made by create(); grx itself is left to the caller.
		g2.dispose();
      return PAGE_EXISTS;
		}


	/**
	 * Returns the total number of pages this document consists of.
	 * @return The number of pages.
	 */
	public final int getPageCount(PageFormat pgFmt)
		{
		int pageCount = 0;
		int compStart = 0;
		double pageHeight = pgFmt.getImageableHeight();
		
		// Loop the components
		for (int i = 0; (i < this.getComponentCount()) && (!this.getComponent(i).equals(this.bottomGlue)); i++)
			{
			// Test for when page height runs out
			if ( (i > compStart) && ((this.getComponent(i).getY()+this.getComponent(i).getHeight()) - this.getComponent(compStart).getY()) > pageHeight )
				{
				pageCount++;
				compStart = i;
				}
			} // For i...
		// The final partial page counts too, so a panel with no rows gives 1.
		pageCount++;
		
		// Scale to horizontal pages
		if (model.isMultipleColumnPrint())
			pageCount = (int)Math.ceil(pageCount/Math.max(1, Math.floor(pgFmt.getImageableWidth()/model.getCellWidth())));

		return pageCount;
		}


	/**
	 * Turns off double buffering so the component is printed directly.
	 * @param c
	 */
	private static synchronized void disableDoubleBuffering(Component c) {
      // This toggles the shared RepaintManager, so it affects every component, not only c.
      RepaintManager currentManager = RepaintManager.currentManager(c);
      currentManager.setDoubleBufferingEnabled(false);
   	}


	/** Turns double buffering back on. */
	private static synchronized void enableDoubleBuffering(Component c) {
      RepaintManager currentManager = RepaintManager.currentManager(c);
      currentManager.setDoubleBufferingEnabled(true);
   	}


	/**
	 * Copies author, name and description into contentPanel. The model field is not replaced.
	 */
	public final synchronized void loadDocument(RoadbookModel model)
		{
		// Update fields
		contentPanel.setAuthor(model.getRbAuthor());
		contentPanel.setRoadbookName(model.getRbName());
		contentPanel.setDescription(model.getRbDesc());
		this.revalidate();
		}


	/**
	 * Sets whether the preview page is to be shown or not.
	 * @param isVisible Whether the preview page is shown.
	 */
	public final synchronized void setPreviewVisible(boolean isVisible)
		{
		// Reload the document fields
		this.loadDocument(model);

		contentPanel.setVisible(isVisible);
		
		// Refresh
		contentPanel.revalidate();
		this.revalidate();
		this.doLayout();
		this.repaint();
		}
	}
