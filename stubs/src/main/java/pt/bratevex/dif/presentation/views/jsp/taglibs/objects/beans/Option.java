// Stand-in for the DIF framework's option of a select list: a key and its description.
package pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.utils.common.IBeanAttributes;

public class Option<T> {
	private final T key;
	private final String value;

	public Option(T key, String value) {
		this.key = key;
		this.value = value;
	}

	public T getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	public static List<Option<String>> listToOptions(List<? extends IBeanAttributes> beans, String keyField, String valueField) {
		List<Option<String>> result = new ArrayList<Option<String>>();
		for (IBeanAttributes bean : beans) {
			result.add(new Option<String>(String.valueOf(bean.getAttribute(keyField)), String.valueOf(bean.getAttribute(valueField))));
		}
		return result;
	}
}
