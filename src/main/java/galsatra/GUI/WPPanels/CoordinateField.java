package galsatra.GUI.WPPanels;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.ParseException;

import javax.swing.InputVerifier;
import javax.swing.JFormattedTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

import galsatra.core.AppLogger;

/**
 * A masked text field for one coordinate; the mask and default text come from static settings
 * shared by every field.
 */
final class CoordinateField extends JFormattedTextField implements FocusListener {
	// font to use for all Coordinate Fields;
	// if null (default), font is inherited from the GUI
	protected static Font font;

	// internal variables
	private static Color foregroundColor = Color.black;
	private static String mask = "##°##''##\"";
	private static int coordinateSystem = 0;
	private static String defaultValue = "00°00\'00\"";
	
	/**
	 * Each field has its own formatter, as a formatter edits only the field it was last installed
	 * in; configure and applyText give it the mask of the system set by setCoordinateSystem.
	 */
	private MaskFormatter formatter = new MaskFormatter();
	private InputVerifier verifier = new FormattedFieldVerifier();

	// constructors
	public CoordinateField() {
		try {
			// initialize the GUI
			this.configure();

		} catch (Exception e) {
			// log error
			AppLogger.logError("Error initializing coord field", e);
		}
	}

	// initializes the GUI
	private void configure() throws Exception {
		// appearance
		this.setOpaque(false);
		this.setBorder(null);
		this.setForeground(foregroundColor);
		if (font instanceof Font) {
			this.setFont(font);
		}

		// masking formatter
		formatter.setMask(mask);
		setFormatterFactory(new DefaultFormatterFactory(formatter));

		// default text
		setValue(defaultValue);

		// verifier
		setInputVerifier(verifier);

		// listeners
		this.addFocusListener(this);
	}

	/**
	 * Selecting all only on a permanent gain keeps the caret where it was when focus returns from
	 * a temporary loss such as a popup.
	 */
	protected final void processFocusEvent(FocusEvent e) {
		super.processFocusEvent(e);

		// select all when the field permanently gains focus
		if (this.isEditable() && e.getComponent().isShowing()
				&& e.getID() == FocusEvent.FOCUS_GAINED && !e.isTemporary()
				&& e.getComponent().isEnabled()) {

			this.selectAll();
		}
	}

	/**
	 * The static font is re-applied here so a font assigned after construction shows on the next
	 * repaint.
	 */
	public final void paintComponent(Graphics g) {
		// apply font if specified
		if (font instanceof Font && !this.getFont().equals(font)) {
			this.setFont(font);
		}

		super.paintComponent(g);
	}

	public final void applyText() {
		String text = this.getText();

		// The mask of the current system and then the default go in first; the earlier text is
		// restored only if it passes the mask, otherwise the default stays.
		try {
			formatter.setMask(mask);
			setValue(defaultValue);
			formatter.stringToValue(text);
			setValue(text);
		} catch (ParseException e) {
			// invalid text: keep the default value
		}
	}

	// sets the new coordinate system
	public static void setCoordinateSystem(int system) {
		// The latitude/longitude systems 0, 1 and 2 share the degree mask; an unknown value throws
		// before the system, mask or default changes.
		if (system == 0 || system == 1 || system == 2) {
			mask = "##°##''##\"";
			defaultValue = "00°00\'00\"";
		} else if (system == 3) {
			mask = "## ### ##";
			defaultValue = "00 000 00";
		} else if (system == -1) {
			mask = "##########";
			defaultValue = "0000000000";
		} else {
			throw new IllegalArgumentException("Invalid coordinatesystem: "
					+ system);
		}
		coordinateSystem = system;
		// each field takes the new mask in applyText
	}

	public static int getCoordinateSystem() {
		return coordinateSystem;
	}

	final public String formatValue() {
		String formatString = "";

		try {
			formatString = this.getFormatter().valueToString(this.getValue());

		} catch (ParseException e) {
			// A value the formatter cannot format yields an empty string, never null.
			return "";
		}

		return formatString;
	}

	final public void setFormattedValue(String value) {
		try {
			Object coord = this.getFormatter().stringToValue(value);
			this.setValue(coord);

		} catch (ParseException e) {
			// was not able to set the coordinate
		}
	}

	// used to format coordinate fields as they are used and disused
	final public void focusGained(FocusEvent e) {
		if (this.isEditable() && !e.isTemporary() && this.isShowing()) {
			this.setBackground(Color.cyan);
			this.setOpaque(true);
		}
	}

	final public void focusLost(FocusEvent e) {
		// A temporary loss keeps the cyan highlight and skips the commit.
		if (e.isTemporary()) {
			return;
		}

		this.setOpaque(false);
		try {
			// Text that fails the mask is not committed and the previous value stays.
			this.commitEdit();

		} catch (ParseException pe) {
		}
	}
}
