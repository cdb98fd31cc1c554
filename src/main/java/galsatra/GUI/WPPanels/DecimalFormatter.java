package galsatra.GUI.WPPanels;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;

import javax.swing.text.NumberFormatter;

/**
 * Number formatter that always shows '.' as the separator and accepts either '.' or ',' on input.
 */
final class DecimalFormatter extends NumberFormatter {
	//internal
	private DecimalFormatSymbols symbols = new DecimalFormatSymbols();
	private DecimalFormat format;
	
	//constructor
	public DecimalFormatter() {
		//create default format
		symbols.setDecimalSeparator('.');
		// Fixed '.' and no grouping: 1234.5 formats as "1234.50", never "1,234.50".
		format = new DecimalFormat("0.00", symbols);
		format.setGroupingUsed(false);
		
		//set properties
		setFormat(format);
		// Parsed values must be 0 or more; a negative entry fails the range check with a
		// ParseException.
		setMinimum(new Double("0.00"));
		setMaximum(new Double(Double.MAX_VALUE));    
	}
	
	/**
	 * Rebuilds the pattern: 3 gives "0.000"; 0 or a negative count gives "0", whole numbers only.
	 */
	public final void setDecimalPlaces(int places) {
		String pattern = "0";
		if (places > 0) { 
			pattern += ".";
			for (int i=0; i<places; i++) {
				pattern += "0";
			}
		}
		
		//set the format
		format.applyPattern(pattern);
	}
	
	public final String valueToString(Object value) throws ParseException {
		//get standard string
		String stringedvalue = super.valueToString(value);
		
		//replace the format's decimal separator with '.'
		char native_separator = format.getDecimalFormatSymbols().getDecimalSeparator();
		return stringedvalue.replace(native_separator, '.');
	}
	
	public final Object stringToValue(String text) throws ParseException {
		//if no value, set to "0.00"
		if (text.equals("")) {
			// Empty input is read as zero.
			text = "0.00";
		}
		
		//get native decimal separator
		char native_separator = format.getDecimalFormatSymbols().getDecimalSeparator();
		
		//replace '.' and ',' with the format's decimal separator
		if ('.' != native_separator) {
			text = text.replace('.', format.getDecimalFormatSymbols().getDecimalSeparator());
		}
		
		// With '.' as the separator only ',' gets rewritten, so "1,5" parses as 1.5.
		if (',' != native_separator) {
			text = text.replace(',', format.getDecimalFormatSymbols().getDecimalSeparator());
		}
		
		//return default algorithm parsing given string
		return super.stringToValue(text);
	}
}
