package galsatra.GUI;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Accepts inserted or replacing text only when Integer.parseInt accepts it, so only an optionally
 * signed whole number in int range passes.
 */
final class NumericDocumentFilter extends DocumentFilter
{
	/**
	 * Null or empty text fails, so a replace with it is dropped, selection included.
	 */
	private static boolean isNumeric(String text)
	{
		boolean numeric = false;
		try{
			Integer.parseInt(text);
			numeric = true;
		} catch (NumberFormatException e){
			numeric = false;
		}
		return numeric;
	}
	
	// subclass DocumentFilter to let only numeric text be inserted 
	public final void insertString(DocumentFilter.FilterBypass fb, int offsetIn, String stringIn, AttributeSet aset) throws BadLocationException 
	{		 
		if(isNumeric(stringIn)){		 
			super.insertString(fb, offsetIn, stringIn, aset); 
		}// end if 		 
	}// end method insertString() 
	
	// subclass DocumentFilter to let only numeric text replace existing text 
	public final void replace(DocumentFilter.FilterBypass fb, int offsetIn, int length, String stringIn, AttributeSet aset) throws BadLocationException 
	{ 
		if (isNumeric(stringIn)){ 
			super.replace(fb, offsetIn, length, stringIn, aset); 
		}// end if 			
	}// end method replace() 
}
