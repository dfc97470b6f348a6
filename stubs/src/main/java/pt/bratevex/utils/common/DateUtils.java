// Stand-in for the DIF framework's date helpers (dates as dd-MM-yyyy).
package pt.bratevex.utils.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

	public static String simpleDateToString(Date date) {
		return date == null ? null : new SimpleDateFormat("dd-MM-yyyy").format(date);
	}

	// Takes dd-MM-yyyy or yyyy-MM-dd.
	public static Date stringToSimpleDate(String value) {
		try {
			return new SimpleDateFormat(value.indexOf('-') == 4 ? "yyyy-MM-dd" : "dd-MM-yyyy").parse(value);
		} catch (ParseException e) {
			throw new IllegalArgumentException("Invalid date: " + value, e);
		}
	}
}
