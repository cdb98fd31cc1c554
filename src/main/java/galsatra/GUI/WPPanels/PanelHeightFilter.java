package galsatra.GUI.WPPanels;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.JTextComponent;

import galsatra.pub.WPPanel;

/**
 * A Document Filter to listen to document updates and auto adjust the height
 * of the StandardWPPanel.
 */
final class PanelHeightFilter extends DocumentFilter {

	/**
	 * Measures this component after every edit and writes the height into the panel.
	 */
	private JTextComponent textComponent;
	private WPPanel panel;

	public PanelHeightFilter(JTextComponent textComp, WPPanel wpPanel) {
		textComponent = textComp;
		panel = wpPanel;
	}

	/**
	 * Adjusts panel height
	 */
	public final void insertString(FilterBypass fb, int offset, String str, AttributeSet attr) throws BadLocationException{
		// The edit has to be applied before measuring, so the new height includes it.
		super.insertString(fb, offset, str, attr);
		updatePanelHeight();
	}

	/**
	 * Adjusts panel height
	 */
	public final void replace(FilterBypass fb, int offset, int length, String str, AttributeSet attrs) throws BadLocationException{
		super.replace(fb, offset, length, str, attrs);
		updatePanelHeight();
	}

	/**
	 * Adjusts panel height
	 */
	public final void remove(FilterBypass fb, int offset, int length) throws BadLocationException{
		super.remove(fb, offset, length);
		updatePanelHeight();
	}

	/**
	 * Adjusts Panel Height
	 */
	private void updatePanelHeight() {
		// Can shrink the panel as well as grow it, unlike StandardWPPanel.paintComponent.
		int h = textComponent.getPreferredScrollableViewportSize().height;
		panel.setWPheight(h);

	}
}
