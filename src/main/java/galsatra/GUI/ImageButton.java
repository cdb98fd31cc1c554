/*
 * A side panel button that, when clicked, either hands its stored icon and index to the top-level
 * MainFrame through applyImage or, with no icon, builds arrow elements for its column and applies
 * them to cells. File actions are enabled only when applyCellElements returns true, and a column
 * below 0 skips that path.
 */
package galsatra.GUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;

import galsatra.core.AppLogger;
import galsatra.core.ArrowTemplates;

final class ImageButton extends SidePanelButton {
	private int index = -1;
	private int column = -1;
	private ImageIcon icon = null;

	public ImageButton() {
		try {
			init();
		} catch (Exception e) {
			AppLogger.logError("Error initializing RBEImageButton", e);
		}
	}

	private void init() throws Exception {
		addActionListener(new ActionListener() {
			public final void actionPerformed(ActionEvent e) {
				ImageButton.this.onAction(e);
			}
		});
	}

	public final void setImageIcon(ImageIcon icon) {
		this.icon = icon;
	}

	public final void setIndex(int index) {
		// The value is stored in column, which picks the arrow elements in onAction.
		column = index;
	}

	public final ImageIcon getImageIcon() {
		return icon;
	}

	private void onAction(ActionEvent e) {
		MainFrame frame = (MainFrame) getTopLevelAncestor();
		int index = ((ImageButton) e.getSource()).index;
		ImageIcon icon;
		if ((icon = ((ImageButton) e.getSource()).getImageIcon()) != null) {
			frame.applyImage(index, icon);
		} else if (column >= 0 && frame.applyCellElements(ArrowTemplates.createArrowElements(column))) {
			frame.setFileActionsEnabled(true);
		}
	}
}
