// Stand-in for the DIF framework's data set over Hibernate. getSession() is the thread's current session:
// an operation inside its transaction joins it, one outside runs in a transaction of its own.
package pt.bratevex.dif.model.dataset;

import java.io.Serializable;
import java.util.function.Function;
import java.util.function.Supplier;

import org.hibernate.Session;

import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;

public class HibernateDataSet<T extends IBeanAttributes> implements IDataSet<T> {

	private final Class<T> entityClass;
	private final Supplier<Session> sessions;

	public HibernateDataSet(Class<T> entityClass, Supplier<Session> sessions) {
		this.entityClass = entityClass;
		this.sessions = sessions;
	}

	@Override
	public Class<T> getEntityClass() {
		return entityClass;
	}

	@Override
	public Session getSession() {
		return sessions.get();
	}

	<R> R execute(Function<Session, R> work) throws DataSetException {
		Session session = getSession();
		boolean own = !session.getTransaction().isActive();
		if (own) {
			session.beginTransaction();
		}
		try {
			R result = work.apply(session);
			if (own) {
				session.getTransaction().commit();
			}
			return result;
		} catch (RuntimeException e) {
			if (own && session.getTransaction().isActive()) {
				session.getTransaction().rollback();
			}
			throw new DataSetException(e);
		}
	}

	@Override
	public Query<T> query() {
		return new Query<T>(this);
	}

	@Override
	public T get(String id) throws DataSetException {
		return execute(session -> session.get(entityClass, key(session, id)));
	}

	@Override
	public T insert(T bean) throws DataSetException {
		return execute(session -> {
			session.persist(bean);
			return bean;
		});
	}

	@Override
	public T update(T bean) throws DataSetException {
		return execute(session -> entityClass.cast(session.merge(bean)));
	}

	@Override
	public void delete(String id) throws DataSetException {
		execute(session -> {
			session.remove(session.get(entityClass, key(session, id)));
			return null;
		});
	}

	private Serializable key(Session session, String id) {
		return (Serializable) StringUtils.convert(id, session.getMetamodel().entity(entityClass).getIdType().getJavaType());
	}
}
