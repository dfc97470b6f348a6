/*
 * Gives the business code one data set per entity of the degree model, reached by type through the
 * IoC registry. The integration job and the registration flow and rules query, insert and update
 * every row through these.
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
import pt.bratevex.dif.model.dataset.IDataSet;

/**
 * The data sets of the degree model, one per entity.
 */
public interface IDeGreeService {

	IDataSet<Curso> getCursoDataSet();

	/**
	 * The integration job matches graduations by person and course-degree.
	 */
	IDataSet<Graduacao> getGraduacaoDataSet();

	IDataSet<GrauCurso> getGrauCursoDataSet();

	IDataSet<Instituicao> getInstituicaoDataSet();

	/**
	 * The integration job reads the unprocessed requests from here and marks them processed.
	 */
	IDataSet<PedidoIntegracao> getPedidoIntegracaoDataSet();

	IDataSet<PedidoRegistoGrau> getPedidoRegistoGrauDataSet();

	IDataSet<Pessoa> getPessoaDataSet();

	IDataSet<TableEstadoRegistoGrau> getTableEstadoRegistoGrauDataSet();

	/**
	 * Degrees are matched by abbreviation across all institutions.
	 */
	IDataSet<TableGrau> getTableGrauDataSet();

	/**
	 * The job resolves a record's situation here by id.
	 */
	IDataSet<TableSituacaoGraduado> getTableSituacaoGraduadoDataSet();
}
