// Stand-in for the DIF framework's sort modes.
package pt.bratevex.dif.model.dataset;

public enum SortMode {
	ASCENDING, DESCENDING
}
