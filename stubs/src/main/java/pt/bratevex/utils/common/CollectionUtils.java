// Stand-in for the DIF framework's collection helpers.
package pt.bratevex.utils.common;

import java.util.List;
import java.util.stream.Collectors;

public class CollectionUtils {

	public static String listToCommaSeparatedString(List<?> list) {
		return list.stream().map(String::valueOf).collect(Collectors.joining(","));
	}
}
