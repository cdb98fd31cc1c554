package galsatra.GUI;

import javax.swing.ButtonModel;
import javax.swing.DefaultButtonModel;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Text field that completes what is typed with the items of a ComboBox, through an
 * AutoCompleteDocument.
 */
final class AutoCompleteField extends JTextField
	{
	/** The ComboBox whose items complete the typed text. */
	final JComboBox comboBox;
	/** Whether the typed text is matched case-sensitively. */
	boolean caseSensitive = false;
	/** Beeps on a failed match while enabled. */
	final ButtonModel beeper = new DefaultButtonModel();

	/**
	 * Default constructor. Returns a new AutoCompleteField.
	 * @param comboBox The ComboBox whose items complete the typed text.
	 */
	AutoCompleteField(JComboBox comboBox)
		{
		super();
		this.comboBox = comboBox;
		this.setDocument(new AutoCompleteDocument(this));
		}
	}
