// Stand-in for the DIF framework's filter types: EQUALS, LIKE (contains, case-insensitive), IN (comma-separated values).
package pt.bratevex.dif.model.dataset;

public enum FilterType {
	EQUALS, LIKE, IN
}
