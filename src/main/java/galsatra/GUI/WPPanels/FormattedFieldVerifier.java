/*
 * Stops focus from leaving a formatted text field while its text cannot be parsed by the field's
 * current formatter, beeping when it refuses.
 */
package galsatra.GUI.WPPanels;

import java.awt.Toolkit;
import java.text.ParseException;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;

/**
 * Static verifier for all formatted Fields
 * 
 */
final class FormattedFieldVerifier extends InputVerifier {

	public final boolean verify(JComponent input) {
		if (input instanceof JFormattedTextField) {
			JFormattedTextField ftf = (JFormattedTextField) input;
			JFormattedTextField.AbstractFormatter formatter = ftf.getFormatter();
			if (formatter != null) {
				String text = ftf.getText();
				try {
					// Only whether parsing succeeds matters; the parsed value is discarded and the
					// field's value is left alone.
					formatter.stringToValue(text);
					return true;
				} catch (ParseException pe) {
					Toolkit.getDefaultToolkit().beep();
					return false;
				}
			}
		}
		// Components that are not formatted fields, or have no formatter, are never held back.
		return true;
	}

	public final boolean shouldYieldFocus(JComponent input) {
		return verify(input);
	}
}
