// Stand-in for the DIF framework's filter on a dotted attribute path, its value given as text.
package pt.bratevex.dif.model.dataset;

public class Filter {
	final String attribute;
	final FilterType type;
	final String value;

	public Filter(String attribute, FilterType type, String value) {
		this.attribute = attribute;
		this.type = type;
		this.value = value;
	}
}
