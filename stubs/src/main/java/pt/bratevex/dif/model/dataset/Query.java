// Stand-in for the DIF framework's query: builds HQL from filters, joins and sorts on dotted attribute paths,
// which may cross collections; text values are converted to the attribute's type.
package pt.bratevex.dif.model.dataset;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import javax.persistence.metamodel.Attribute;
import javax.persistence.metamodel.PluralAttribute;

import org.hibernate.Session;

import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;

public class Query<T extends IBeanAttributes> {

	private final HibernateDataSet<T> dataSet;
	private final List<Filter> filters = new ArrayList<Filter>();
	private final Map<String, JoinType> joins = new LinkedHashMap<String, JoinType>();
	private final List<Sort> sorts = new ArrayList<Sort>();

	Query(HibernateDataSet<T> dataSet) {
		this.dataSet = dataSet;
	}

	public Query<T> equals(String attribute, String value) {
		return addFilter(new Filter(attribute, FilterType.EQUALS, value));
	}

	public Query<T> addFilter(Filter filter) {
		filters.add(filter);
		return this;
	}

	// The path is a relation of the entity's FK(), or its dotted name.
	public Query<T> addJoin(Object path, JoinType joinType) {
		joins.put(path.toString(), joinType);
		return this;
	}

	public Query<T> addSort(Sort sort) {
		sorts.add(sort);
		return this;
	}

	public T singleValue() throws DataSetException {
		List<T> result = asList();
		return result.isEmpty() ? null : result.get(0);
	}

	public List<T> asList() throws DataSetException {
		return dataSet.execute(this::list);
	}

	private List<T> list(Session session) {
		StringBuilder from = new StringBuilder("select e from " + dataSet.getEntityClass().getName() + " e");
		Map<String, String> aliases = new HashMap<String, String>();
		aliases.put("", "e");
		joins.forEach((path, joinType) -> alias(path, joinType, from, aliases));

		List<String> conditions = new ArrayList<String>();
		Map<String, Object> parameters = new HashMap<String, Object>();
		for (Filter filter : filters) {
			String attribute = alias(parent(filter.attribute), JoinType.NORMAL, from, aliases) + "."
					+ filter.attribute.substring(filter.attribute.lastIndexOf('.') + 1);
			String parameter = "p" + parameters.size();
			Class<?> type = type(session, filter.attribute);
			if (filter.value == null) {
				conditions.add(attribute + " is null");
				continue;
			}
			switch (filter.type) {
			case LIKE:
				conditions.add("lower(" + attribute + ") like :" + parameter);
				parameters.put(parameter, "%" + filter.value.toLowerCase() + "%");
				break;
			case IN:
				conditions.add(attribute + " in (:" + parameter + ")");
				parameters.put(parameter, Arrays.stream(filter.value.split(",")).map(v -> StringUtils.convert(v, type)).toList());
				break;
			default:
				conditions.add(attribute + " = :" + parameter);
				parameters.put(parameter, StringUtils.convert(filter.value, type));
			}
		}
		List<String> order = new ArrayList<String>();
		for (Sort sort : sorts) {
			order.add(alias(parent(sort.attribute), JoinType.LEFT_OUTER_JOIN, from, aliases) + "."
					+ sort.attribute.substring(sort.attribute.lastIndexOf('.') + 1)
					+ (sort.mode == SortMode.DESCENDING ? " desc" : ""));
		}
		if (!conditions.isEmpty()) {
			from.append(" where ").append(String.join(" and ", conditions));
		}
		if (!order.isEmpty()) {
			from.append(" order by ").append(String.join(", ", order));
		}
		org.hibernate.query.Query<T> query = session.createQuery(from.toString(), dataSet.getEntityClass());
		parameters.forEach((name, value) -> {
			if (value instanceof List) {
				query.setParameterList(name, (List<?>) value);
			} else {
				query.setParameter(name, value);
			}
		});
		// A join across a collection repeats the entity: each is kept once, in order.
		return new ArrayList<T>(new LinkedHashSet<T>(query.list()));
	}

	private static String parent(String path) {
		return path.contains(".") ? path.substring(0, path.lastIndexOf('.')) : "";
	}

	private String alias(String path, JoinType joinType, StringBuilder from, Map<String, String> aliases) {
		String alias = aliases.get(path);
		if (alias == null) {
			String owner = alias(parent(path), joinType, from, aliases);
			alias = "j" + aliases.size();
			from.append(joinType == JoinType.LEFT_OUTER_JOIN ? " left join " : " join ").append(owner).append('.')
					.append(path.substring(path.lastIndexOf('.') + 1)).append(' ').append(alias);
			aliases.put(path, alias);
		}
		return alias;
	}

	private Class<?> type(Session session, String path) {
		Class<?> type = dataSet.getEntityClass();
		for (String name : path.split("\\.")) {
			Attribute<?, ?> attribute = session.getMetamodel().managedType(type).getAttribute(name);
			type = attribute instanceof PluralAttribute ? ((PluralAttribute<?, ?, ?>) attribute).getElementType().getJavaType()
					: attribute.getJavaType();
		}
		return type;
	}
}
