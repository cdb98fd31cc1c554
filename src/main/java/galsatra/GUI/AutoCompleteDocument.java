package galsatra.GUI;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document to handle the autocompletion of ComboBox items.
 *
 */
final class AutoCompleteDocument extends PlainDocument
	{
	/** The parent AutoCompleteField this Document is associated with. */
	final AutoCompleteField textField;

	/**
	 * Default constructor. Returns a new AutoCompleteDocument.
	 * @param textField The parent AutoCompleteField.
	 */
	AutoCompleteDocument(AutoCompleteField textField)
		{
		super();
		this.textField = textField;
		}


	/**
	 * An override of the method from javax.swing.text.PlainDocument.
	 * Called for every insert into the associated AutoCompleteField.
	 * @see javax.swing.text.PlainDocument#insertString(int, java.lang.String, javax.swing.text.AttributeSet)
	 */
	@Override
	public final void insertString(int offs, String str, AttributeSet a) throws BadLocationException
		{
		// Insert unchanged in the event of a null or zero-length string
		if ( (str == null) || (str.length() == 0) )
		   super.insertString(offs, str, a);

	   	// Otherwise iterate through the contents of the ComboBox and append characters
	   // if possible.
		else if (textField.isShowing())
			{
			// Match what is typed against the items in the dropfield and display a valid selection
			String newString = null;
			// This branch runs only while the field is showing. Text inserted while hidden passes
			// through unchanged.
			int i = 0, max = textField.comboBox.getItemCount();

		   	// Check the string to be inserted against the entries in the list
	   		String startString = getText(0, getLength());

			for (i = 0; i < max; i++)
   				{
      		   // Items compare by toString, so a null item throws. The length check below keeps
      		   // the prefix substring in range.
      		   newString = textField.comboBox.getItemAt(i).toString();

			   	// If entered string doesn't exceed the current list item
				if (getLength()+str.length() <= newString.length())
					{
					// If case-insensitive
	            if (!textField.caseSensitive)
		            {
		            // A whole-item match selects that item and rewrites the text in the item's own
		            // case.
		            if ( (startString+str).equalsIgnoreCase(newString) )
		            	{
		               // Then start the list entry insert and move the caret
		               textField.comboBox.setSelectedIndex(i);
						// super.remove and super.insertString bypass this override, so replacing
						// the text does not recurse.
						super.remove(0, getLength());
						super.insertString(0, newString, a);

	               	// Select the rest of the string
	               textField.setSelectionStart(offs + str.length());
		               // Selects the completed tail so the next keystroke overwrites it. For
		               // example, typing "o" at offset 1 toward "road" selects "ad".
		               textField.setSelectionEnd(newString.length());
		               return;
		               }
		            else if (newString.substring(0, getLength()+str.length()).equalsIgnoreCase(startString+str))
		               {
		               // Match!  Append and select the rest of the string
	               	if (!textField.comboBox.isPopupVisible())
	               		textField.comboBox.setPopupVisible(true);
	               	// Opens the popup before selecting, so the match is visible in the list.
	               	textField.comboBox.setSelectedIndex(i);

	               	// Add the string
	               	super.remove(0, getLength());
						super.insertString(0, newString, a);

		               // Select the rest of the string
	               textField.setSelectionStart(offs + str.length());
	               	textField.setSelectionEnd(newString.length());
	               	return;
	               	}
		            }
		         // If case-sensitive
		         else if (textField.caseSensitive)
		            {
		            if ( (startString+str).equals(newString) )
		            	{
		               // Then start the list entry insert and move the caret
		               textField.comboBox.setSelectedIndex(i);
						super.remove(0, getLength());
						super.insertString(0, newString, a);

	               	// Select the rest of the string
		               textField.setSelectionStart(offs + str.length());
		               textField.setSelectionEnd(newString.length());
		               return;
		                }
		            else if (newString.substring(0, getLength()+str.length()).equals(startString+str))
		               {
		               // Match!  Append and select the rest of the string
		               textField.comboBox.setSelectedIndex(i);
		               	if (!textField.comboBox.isPopupVisible())
		               		textField.comboBox.setPopupVisible(true);
		               	super.remove(0, getLength());
		               	super.insertString(0, newString, a);

		               // Select the rest of the string
	               	textField.setSelectionStart(offs + str.length());
		               	textField.setSelectionEnd(newString.length());
		               	return;
		               	}
		            }
   					} // entered string exceeds entry string length
				} // iterate elements

				// No item matched: the text reverts to the selected item, dropping the typed
				// characters. A null selected item would throw.
				super.remove(0, getLength());
				super.insertString(0, textField.comboBox.getSelectedItem().toString(), a);
				// Selection starts at the caret the insert began from. For example, one character
				// at offset 3 gives 3.
				textField.setSelectionStart(offs - 1 + str.length());
				textField.setSelectionEnd(textField.comboBox.getSelectedItem().toString().length());

				// Beeps only when the field's beeper is enabled.
				if (textField.beeper.isEnabled())
					Toolkit.getDefaultToolkit().beep(); // No match found; notify user of invalid selection
			}
		// Text field is not showing, insert unchanged
		else
			super.insertString(offs, str, a);
	   }
	}
