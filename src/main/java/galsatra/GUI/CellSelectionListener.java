/*
 * Tracks one selected cell and a list of checked cells from property-change events fired by cells,
 * and mirrors that state into the owning frame's main window. A selection event deselects the
 * earlier cell's panel and stores the new cell. It then enables file actions, shows the cell
 * panel's ID as the status page and scrolls the frame to the cell. A check event adds or removes
 * the source cell and enables editing. clearSelection undoes the selection side only.
 */
package galsatra.GUI;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

final class CellSelectionListener implements PropertyChangeListener {

	private transient RBCell	selectedCell	= null;

	private Vector				checkedCells	= new Vector();

	private RBInternalFrame		author;

	public CellSelectionListener(final RBInternalFrame owner) {
		author = owner;
	}

	public final void propertyChange(final PropertyChangeEvent evt) {

		if ("RBCellSelected".equals(evt.getPropertyName())) {

			// Only a false-to-true change counts, so a deselect event or a repeated true is
			// ignored here.
			if (Boolean.TRUE.equals(evt.getNewValue())
			        && Boolean.FALSE.equals(evt.getOldValue())) {

				if (evt.getSource() instanceof RBCell) {

					// The earlier panel is switched off first, so it no longer appears selected
					// once the new cell takes over.
					if (selectedCell instanceof RBCell) {
						// reset
						selectedCell.getPanel().setSelected(false);
					}

					selectedCell = (RBCell) evt.getSource();
					author.getMainWindow().setFileActionsEnabled(true);
					author.getMainWindow().setStatusPageIndex(
					        selectedCell.getPanel().getID());
					author.scrollToCell(selectedCell);
				}
			}

		}
		else if ("RBCellChecked".equals(evt.getPropertyName())) {

			if (evt.getNewValue() != evt.getOldValue()) {

				if (Boolean.TRUE.equals(evt.getNewValue())) {
					// A true value appends without checking for duplicates, and remove drops only
					// the first match.
					checkedCells.add((RBCell) evt.getSource());
				}
				else {
					checkedCells.remove((RBCell) evt.getSource());
				}

				author.getMainWindow().setEditingEnabled(true);
			}

		}
	}

	public final void clearSelection() {

		// The window is touched only if a cell was selected, and the status page goes back to 0.
		if (selectedCell instanceof RBCell) {
			// reset
			selectedCell.getPanel().setSelected(false);
			author.getMainWindow().setFileActionsEnabled(false);
			author.getMainWindow().setStatusPageIndex(0);
		}

		selectedCell = null;
	}

	public final RBCell getSelectedCell() {
		return selectedCell;
	}

	public final Vector getCheckedCells() {
		// The live vector is returned, so callers see later additions and removals.
		return checkedCells;
	}

	public final int getCheckedCount() {
		return checkedCells.size();
	}
}
