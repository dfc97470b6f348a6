// Stand-in for the DIF framework's grid over a data set: lists the rows its filters select with its fields
// (dotted names kept) and calculated fields, and carries out a REST POST, PUT or DELETE on the data set
// where setHandleRESTActions switched that action on; else it answers the action response the stage set.
package pt.bratevex.dif.presentation.views.jsp.objects.ajax;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.objects.RESTAction;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.dataset.Sort;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.restfull.RESTfullResponse;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.ICalcField;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.common.IBeanAttributes;

public class JSONResponseDataSetGrid<T extends IBeanAttributes> implements IJSONResponse {

	private final IDataSet<T> dataSet;
	private final List<Filter> filters = new ArrayList<Filter>();
	private final Map<Object, JoinType> joins = new LinkedHashMap<Object, JoinType>();
	private final List<Sort> sorts = new ArrayList<Sort>();
	private final Map<String, ICalcField> calculatedFields = new LinkedHashMap<String, ICalcField>();
	private String[] fields = {};
	private boolean[] handledActions = new boolean[RESTAction.values().length];
	private RESTfullResponse actionResponse;
	private Map<String, Object> requestBody;

	public JSONResponseDataSetGrid(IDataSet<T> dataSet) {
		this.dataSet = dataSet;
	}

	public void setFields(String[] fields) {
		this.fields = fields;
	}

	public void addFilter(Filter filter) {
		filters.add(filter);
	}

	public void addJoin(Object path, JoinType joinType) {
		joins.put(path, joinType);
	}

	public void addMandatorySort(Sort sort) {
		sorts.add(sort);
	}

	public void addCalculatedField(String id, ICalcField calcField) {
		calculatedFields.put(id, calcField);
	}

	// The last argument is not used by the stand-in.
	public void setHandleRESTActions(boolean get, boolean post, boolean put, boolean delete, Object options) {
		handledActions = new boolean[] {get, post, put, delete};
	}

	public void setActionResponse(RESTfullResponse actionResponse) {
		this.actionResponse = actionResponse;
	}

	public JSONResponseDataSetGrid<T> getRESTfulExecutor() {
		return this;
	}

	public QueryResults<T> getRawData(IDIFContext context) throws DataSetException {
		Query<T> query = dataSet.query();
		filters.forEach(query::addFilter);
		joins.forEach(query::addJoin);
		sorts.forEach(query::addSort);
		return new QueryResults<T>(query.asList());
	}

	// Body attributes as text, read once from the original request.
	public Map<String, Object> getBeanAttributesFromJSONRequestBody(IDIFContext context) {
		if (requestBody == null) {
			requestBody = new LinkedHashMap<String, Object>();
			try (Reader reader = ((HttpServletRequest) context.getRequest().getAttribute("originalRequest")).getReader()) {
				JsonElement body = JsonParser.parseReader(reader);
				if (body.isJsonObject()) {
					body.getAsJsonObject().entrySet().forEach(e -> requestBody.put(e.getKey(),
							e.getValue().isJsonNull() ? null : e.getValue().getAsString()));
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return requestBody;
	}

	public Map<String, Object> getRecordFromQuery(T bean) throws Exception {
		Map<String, Object> record = new LinkedHashMap<String, Object>();
		for (String field : fields) {
			Object value = bean.getAttribute(field);
			record.put(field, value instanceof Date ? DateUtils.simpleDateToString((Date) value)
					: value instanceof BigDecimal ? ((BigDecimal) value).toPlainString() : value);
		}
		for (Map.Entry<String, ICalcField> calculatedField : calculatedFields.entrySet()) {
			record.put(calculatedField.getKey(), calculatedField.getValue().getValue(bean, calculatedField.getKey()));
		}
		return record;
	}

	public String getErrorMessage(Exception exception, String language) {
		Throwable cause = exception;
		while (cause.getCause() != null) {
			cause = cause.getCause();
		}
		return cause.getMessage() == null ? cause.getClass().getSimpleName() : cause.getMessage();
	}

	@Override
	public Object getResponse(IDIFContext context) throws Exception {
		RESTAction action = context.getRequest().getRestAction();
		if (actionResponse == null && action != RESTAction.GET) {
			actionResponse = handledActions[action.ordinal()] ? execute(action, context)
					: new RESTfullResponse("Acção não permitida", false, null);
		}
		if (actionResponse != null) {
			return actionResponse;
		}
		List<T> results = getRawData(context).getResults();
		for (ICalcField calculatedField : calculatedFields.values()) {
			calculatedField.prepareData(new ArrayList<IBeanAttributes>(results));
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (T bean : results) {
			rows.add(getRecordFromQuery(bean));
		}
		Map<String, Object> response = new LinkedHashMap<String, Object>();
		response.put("success", true);
		response.put("total", rows.size());
		response.put("data", rows);
		return response;
	}

	private RESTfullResponse execute(RESTAction action, IDIFContext context) {
		try {
			Map<String, Object> body = getBeanAttributesFromJSONRequestBody(context);
			String id = (String) body.get("id");
			if (action == RESTAction.DELETE) {
				dataSet.delete(id);
				return new RESTfullResponse(true, null);
			}
			T bean = action == RESTAction.POST ? dataSet.getEntityClass().getDeclaredConstructor().newInstance() : dataSet.get(id);
			for (Map.Entry<String, Object> attribute : body.entrySet()) {
				if (!attribute.getKey().equals("id") && !attribute.getKey().contains(".")) {
					bean.setAttributeFromString(attribute.getKey(), (String) attribute.getValue());
				}
			}
			bean = action == RESTAction.POST ? dataSet.insert(bean) : dataSet.update(bean);
			return new RESTfullResponse(true, getRecordFromQuery(bean));
		} catch (Exception e) {
			return new RESTfullResponse(getErrorMessage(e, context.getLanguage()), false, null);
		}
	}
}
