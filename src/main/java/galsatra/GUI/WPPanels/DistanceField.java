package galsatra.GUI.WPPanels;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.ParseException;

import javax.swing.JFormattedTextField;
import javax.swing.JTextField;

import galsatra.core.AppLogger;

/**
 * Decimal field that is right aligned and transparent while idle, left aligned and highlighted
 * while editing. It commits on permanent focus loss and records its value at the last permanent
 * focus gain.
 */
final class DistanceField extends JFormattedTextField implements FocusListener {

	// GUI constants
	private static Color foreground = Color.black, emptyBackground = Color.lightGray,
			focusBackground = new Color(204, 204, 255), selectionColor = new Color(49, 106, 197),
			selectedTextColor = Color.white;

	// Default value
	private static double defaultValue = 0.0;

	// Formatters
	private final DecimalFormatter formatter = new DecimalFormatter();

	/**
	 * The same formatter is returned in every state, so display and edit formats are identical.
	 */
	private final AbstractFormatterFactory formatterFactory = new AbstractFormatterFactory() {

		public final AbstractFormatter getFormatter(JFormattedTextField tf) {
			return formatter;
		}

	};

	// static verifier
	private static final FormattedFieldVerifier verifier = new FormattedFieldVerifier();

	// tracking variables

	private Object lastValue = null;

	public DistanceField() {
		super();
		try {
			initField();
		} catch (Exception e) {
			AppLogger.logError("Error initializing distance field", e);
		}
	}

	private void initField() throws Exception {
		setFormatterFactory(formatterFactory);
		setBackground(emptyBackground);
		setForeground(foreground);

		// set custom highlight color
		setSelectionColor(selectionColor);
		setSelectedTextColor(selectedTextColor);
		// default value of zero
		setDistance(defaultValue);

		// align to right
		setHorizontalAlignment(JTextField.RIGHT);

		// add focus listener
		this.addFocusListener(this);

		// ensures only valid values will be input into the field
		this.setInputVerifier(verifier);
		
		// initialize last Value tracker
		lastValue = this.getValue();

	}

	/**
	 * Sets decimal places
	 * 
	 * @param places
	 *            # of decimal places to show
	 */
	public final void setDecimals(int places) {
		formatter.setDecimalPlaces(places);
	}

	public final void setDistance(double dist) {
		// Negative values and NaN fail this test and are ignored, so the field keeps its previous
		// value; 0.0 and -0.0 both pass.
		if (dist >= -0.00)
			setValue(dist);
	}

	public final double getDistance() {
		// Assumes the value is a Double, which setDistance always stores.
		return (Double) getValue();
	}

	/**
	 * Returns the value tracked when the field last gained focus.
	 * @return dist the distance field had before changes were requested.
	 */
	public final Double getLastValue() {
		return (Double)lastValue;
	}

	/*********** GUI Specific Overrides ****************/
	public final void paintComponent(Graphics g) {
		super.paintComponent(g);

	}

	protected final void processFocusEvent(FocusEvent evt) {
		// super dispatches to the registered focus listeners first, so they run before the
		// selection and the snapshot below.
		super.processFocusEvent(evt);

		if (evt.getID() == FocusEvent.FOCUS_GAINED) {
			// on permanent focus gain select all
			if (!evt.isTemporary() && evt.getComponent().isEnabled()) {
				selectAll();
				// This snapshot is the baseline StandardWPPanel.adjustSubDistance subtracts from
				// the new total.
				lastValue = this.getValue();
			}

		}
	}

	/************************** Focus Listening Methods ***************************************************************/

	public final void focusGained(FocusEvent e) {

		if (!e.isTemporary()) {
			if (isEnabled()) {
				setBackground(focusBackground);
				this.setOpaque(true);
				setHorizontalAlignment(JTextField.LEFT);
			}
		}
	}

	public final void focusLost(FocusEvent e) {

		if (!e.isTemporary()) {
			setBackground(emptyBackground);
			this.setOpaque(false);
			setHorizontalAlignment(JTextField.RIGHT);
			try {
				// On a parse error the previous value is kept; the shared verifier normally stops
				// focus from leaving while the text does not parse.
				this.commitEdit();
			} catch (ParseException pe) {
				/* invalid input, value stays unchanged */
			}

		}
	}

}
