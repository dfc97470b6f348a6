// Stand-in for the DIF framework's sort on a dotted attribute path.
package pt.bratevex.dif.model.dataset;

public class Sort {
	final SortMode mode;
	final String attribute;

	public Sort(SortMode mode, String attribute) {
		this.mode = mode;
		this.attribute = attribute;
	}
}
