/*
 * Provides the degree model's data sets, one for each entity the service interface names. Each
 * getter goes through dataSet, which wraps the entity class in a Hibernate data set drawing its
 * session from degreeFactory. No data set is cached: every call returns a new one.
 */
package pt.bratevex.degree.model;

import pt.bratevex.degree.model.data.Curso;
import pt.bratevex.degree.model.data.Graduacao;
import pt.bratevex.degree.model.data.GrauCurso;
import pt.bratevex.degree.model.data.Instituicao;
import pt.bratevex.degree.model.data.PedidoIntegracao;
import pt.bratevex.degree.model.data.PedidoRegistoGrau;
import pt.bratevex.degree.model.data.Pessoa;
import pt.bratevex.degree.model.data.TableEstadoRegistoGrau;
import pt.bratevex.degree.model.data.TableGrau;
import pt.bratevex.degree.model.data.TableSituacaoGraduado;
import pt.bratevex.dif.model.dataset.HibernateDataSet;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.utils.common.IBeanAttributes;

/**
 * The degree model's data sets, over the sessions of {@link degreeFactory}.
 */
public class DeGreeServiceImpl implements IDeGreeService {

	/**
	 * The method reference hands over a way to get a session instead of a session, so each data
	 * set asks degreeFactory when it needs one; the entity must implement IBeanAttributes.
	 */
	private static <T extends IBeanAttributes> IDataSet<T> dataSet(Class<T> entity) {
		return new HibernateDataSet<T>(entity, degreeFactory::getSession);
	}

	@Override
	public IDataSet<Curso> getCursoDataSet() {
		return dataSet(Curso.class);
	}

	@Override
	public IDataSet<Graduacao> getGraduacaoDataSet() {
		return dataSet(Graduacao.class);
	}

	@Override
	public IDataSet<GrauCurso> getGrauCursoDataSet() {
		return dataSet(GrauCurso.class);
	}

	@Override
	public IDataSet<Instituicao> getInstituicaoDataSet() {
		return dataSet(Instituicao.class);
	}

	/**
	 * The integration job begins its transactions on this data set's session.
	 */
	@Override
	public IDataSet<PedidoIntegracao> getPedidoIntegracaoDataSet() {
		return dataSet(PedidoIntegracao.class);
	}

	/**
	 * The registration flow begins its transactions on this data set's session.
	 */
	@Override
	public IDataSet<PedidoRegistoGrau> getPedidoRegistoGrauDataSet() {
		return dataSet(PedidoRegistoGrau.class);
	}

	@Override
	public IDataSet<Pessoa> getPessoaDataSet() {
		return dataSet(Pessoa.class);
	}

	@Override
	public IDataSet<TableEstadoRegistoGrau> getTableEstadoRegistoGrauDataSet() {
		return dataSet(TableEstadoRegistoGrau.class);
	}

	@Override
	public IDataSet<TableGrau> getTableGrauDataSet() {
		return dataSet(TableGrau.class);
	}

	@Override
	public IDataSet<TableSituacaoGraduado> getTableSituacaoGraduadoDataSet() {
		return dataSet(TableSituacaoGraduado.class);
	}
}
