// Stand-in for the DIF framework's combo box over a data set: the options its filters select, keyed by the
// key field (id by default), after an empty option when asked for.
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.util.ArrayList;
import java.util.List;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.Option;
import pt.bratevex.utils.common.IBeanAttributes;

public class JSONResponseDataSetComboBox<T extends IBeanAttributes> implements IJSONResponse {

	private final IDataSet<T> dataSet;
	private final String descriptionField;
	private final boolean emptyOption;
	private final List<Filter> filters = new ArrayList<Filter>();
	private String keyField = "id";

	public JSONResponseDataSetComboBox(IDataSet<T> dataSet, String descriptionField, boolean emptyOption) {
		this.dataSet = dataSet;
		this.descriptionField = descriptionField;
		this.emptyOption = emptyOption;
	}

	public void setKeyField(String keyField) {
		this.keyField = keyField;
	}

	public void addFilter(Filter filter) {
		filters.add(filter);
	}

	@Override
	public Object getResponse(IDIFContext context) throws Exception {
		Query<T> query = dataSet.query();
		filters.forEach(query::addFilter);
		List<Option<String>> options = new ArrayList<Option<String>>();
		if (emptyOption) {
			options.add(new Option<String>("", ""));
		}
		options.addAll(Option.listToOptions(query.asList(), keyField, descriptionField));
		return options;
	}
}
