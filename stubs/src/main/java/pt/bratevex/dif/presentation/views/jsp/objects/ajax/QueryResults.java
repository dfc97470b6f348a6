// Stand-in for the DIF framework's raw rows of a grid.
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.util.List;

public class QueryResults<T> {
	private final List<T> results;

	QueryResults(List<T> results) {
		this.results = results;
	}

	public List<T> getResults() {
		return results;
	}
}
