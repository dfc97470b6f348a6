// Stand-in for the DIF framework's string helpers.
package pt.bratevex.utils.common;

import java.math.BigDecimal;
import java.util.Date;

public class StringUtils {

	public static boolean isBlank(String value) {
		return value == null || value.trim().isEmpty();
	}

	public static boolean isNotBlank(String value) {
		return !isBlank(value);
	}

	public static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}

	public static String nvl(String value, String valueIfNull) {
		return value == null ? valueIfNull : value;
	}

	// Converts a text value to the given type; a blank value converts to null.
	public static Object convert(String value, Class<?> type) {
		if (type == String.class || value == null) {
			return value;
		}
		if (isBlank(value)) {
			return null;
		}
		value = value.trim();
		if (type == Long.class || type == long.class) {
			return Long.valueOf(value);
		}
		if (type == Integer.class || type == int.class) {
			return Integer.valueOf(value);
		}
		if (type == Boolean.class || type == boolean.class) {
			return Boolean.valueOf(value) || "on".equals(value);
		}
		if (type == BigDecimal.class) {
			return new BigDecimal(value);
		}
		if (Date.class.isAssignableFrom(type)) {
			return DateUtils.stringToSimpleDate(value);
		}
		throw new IllegalArgumentException("Cannot convert to " + type.getName());
	}
}
