// Stand-in for the DIF framework's data set of an entity.
package pt.bratevex.dif.model.dataset;

import org.hibernate.Session;

import pt.bratevex.utils.common.IBeanAttributes;

public interface IDataSet<T extends IBeanAttributes> {
	Query<T> query();

	T get(String id) throws DataSetException;

	T insert(T bean) throws DataSetException;

	T update(T bean) throws DataSetException;

	void delete(String id) throws DataSetException;

	Session getSession();

	Class<T> getEntityClass();
}
