/*
 * Turns each integration request that is still unprocessed into a person of its institution and
 * that person's graduations. execute runs the requests oldest first, each in a transaction of its
 * own; processar finds the institution and finds or creates the person, then asks the
 * institution's academic integrator for the graduations; guardarGraduacao matches or creates the
 * course, degree, course-degree and graduation each record needs. A request that throws is rolled
 * back and left unprocessed, and the next request still runs.
 */
package pt.bratevex.degree.business.jobs;

import java.util.List;

import org.hibernate.Session;

import pt.bratevex.degree.business.integration.IIntegradorAcademico;
import pt.bratevex.degree.model.IDeGreeService;
import pt.bratevex.degree.model.data.Curso;
import pt.bratevex.degree.model.data.Graduacao;
import pt.bratevex.degree.model.data.GrauCurso;
import pt.bratevex.degree.model.data.Instituicao;
import pt.bratevex.degree.model.data.PedidoIntegracao;
import pt.bratevex.degree.model.data.Pessoa;
import pt.bratevex.degree.model.data.TableGrau;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Sort;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.utils.jobs.DIFJob;
import pt.bratevex.dif.utils.logging.DIFLogger;

/**
 * Processes the integration requests not yet processed, oldest first: each becomes the institution's person and,
 * through the institution's academic integrator, that person's graduations.
 */
public class ProcessarPedidoIntegracaoJob extends DIFJob {

	/**
	 * The marker of a person that no user has claimed yet.
	 */
	public static final String NAO_ASSOCIADO = "«nao_associado»";

	/**
	 * A request is marked processed in the same transaction as the rows it created, so a failure
	 * partway undoes both together.
	 */
	@Override
	protected void execute() throws DataSetException {
		IDeGreeService degreeService = DIFIoCRegistry.getRegistry().getImplementation(IDeGreeService.class);
		// Only rows whose processado is false are loaded, so a committed request is never picked
		// up again.
		List<PedidoIntegracao> pedidos = degreeService.getPedidoIntegracaoDataSet().query().equals("processado", "false")
				.addSort(new Sort(SortMode.ASCENDING, "dataPedido")).asList();

		for (PedidoIntegracao pedido : pedidos) {
			// Each request gets its own transaction, so a bad request cannot undo the work already
			// committed for the ones before it.
			Session session = degreeService.getPedidoIntegracaoDataSet().getSession();
			session.beginTransaction();
			try {
				processar(degreeService, pedido);
				// This is set even when processar returned early for an unknown institution or a
				// missing integrator, so such requests are not retried either.
				pedido.setProcessado(true);
				degreeService.getPedidoIntegracaoDataSet().update(pedido);
				session.getTransaction().commit();
			} catch (Exception e) {
				// Rolling back keeps processado false in the database, so the failed request is
				// loaded again on the next run; the loop then goes on to the next request.
				session.getTransaction().rollback();
				DIFLogger.getLogger().error("Pedido de integração " + pedido.getId() + " não processado", e);
			}
		}
	}

	private void processar(IDeGreeService degreeService, PedidoIntegracao pedido) throws Exception {
		// The institution is matched on its remote code, as the request carries it.
		Instituicao instituicao = degreeService.getInstituicaoDataSet().query()
				.equals("codigoRemoto", pedido.getCodigoRemotoInstituicao()).singleValue();
		if (instituicao == null) {
			DIFLogger.getLogger().info("Pedido de integração " + pedido.getId() + ": instituição desconhecida "
					+ pedido.getCodigoRemotoInstituicao());
			// Returning normally, not throwing, lets execute mark the request processed even
			// though no person was stored.
			return;
		}

		// A person is keyed by institution and remote code together, so the same remote code at
		// two institutions gives two persons.
		Pessoa pessoa = degreeService.getPessoaDataSet().query()
				.equals(Pessoa.FK().instituicao().ID(), instituicao.getId().toString())
				.equals("codigoRemoto", pedido.getCodigoRemotoPessoa()).singleValue();
		if (pessoa == null) {
			pessoa = new Pessoa();
			pessoa.setInstituicao(instituicao);
			pessoa.setCodigoRemoto(pedido.getCodigoRemotoPessoa());
			// New persons start unclaimed; only the marker distinguishes them from persons a user
			// already owns.
			pessoa.setUtilizadorId(NAO_ASSOCIADO);
			pessoa = degreeService.getPessoaDataSet().insert(pessoa);
		}

		// The integrator is looked up by the id the institution stores; an institution with no id
		// gets none and is left with the person alone.
		IIntegradorAcademico integrador = instituicao.getIdIntegradorAcademico() == null ? null
				: DIFIoCRegistry.getRegistry().getImplementation(IIntegradorAcademico.class, instituicao.getIdIntegradorAcademico());
		// An integrator that is not configured yet is treated like a missing one: the person is
		// kept, no graduations are fetched, and the request still counts as processed.
		if (integrador != null && integrador.isConfigurationReady(instituicao)) {
			for (Graduacao registo : integrador.getGraduacoes(instituicao, pedido.getCodigoRemotoPessoa())) {
				// A name already on the person is never overwritten; only a person without one
				// takes the name from the first record, after which the check is false for the
				// rest.
				if (pessoa.getNome() == null) {
					pessoa.setNome(registo.getPessoa().getNome());
					pessoa = degreeService.getPessoaDataSet().update(pessoa);
				}
				guardarGraduacao(degreeService, instituicao, pessoa, registo);
			}
		}
	}

	/**
	 * Course and course-degree are matched by their remote code within the institution, the degree by its
	 * abbreviation; each is created from the record when missing.
	 */
	private void guardarGraduacao(IDeGreeService degreeService, Instituicao instituicao, Pessoa pessoa, Graduacao registo)
			throws DataSetException {
		// Course and course-degree are scoped to this institution through this id; the degree
		// lookup further down is not.
		String instituicaoId = instituicao.getId().toString();
		GrauCurso registoGrauCurso = registo.getGrauCurso();

		Curso curso = degreeService.getCursoDataSet().query().equals(Curso.FK().instituicao().ID(), instituicaoId)
				.equals("codigoRemoto", registoGrauCurso.getCurso().getCodigoRemoto()).singleValue();
		// The record's own course object is stored, now tied to this institution.
		if (curso == null) {
			curso = registoGrauCurso.getCurso();
			curso.setInstituicao(instituicao);
			curso = degreeService.getCursoDataSet().insert(curso);
		}

		// Degrees are shared across institutions: any stored degree with the same abbreviation is
		// reused.
		TableGrau grau = degreeService.getTableGrauDataSet().query()
				.equals("abreviatura", registoGrauCurso.getTableGrau().getAbreviatura()).singleValue();
		if (grau == null) {
			grau = degreeService.getTableGrauDataSet().insert(registoGrauCurso.getTableGrau());
		}

		GrauCurso grauCurso = degreeService.getGrauCursoDataSet().query()
				.equals(GrauCurso.FK().curso().instituicao().ID(), instituicaoId)
				.equals("codigoRemoto", registoGrauCurso.getCodigoRemoto()).singleValue();
		// Before a new course-degree is stored it is pointed at the stored course and degree, so
		// it does not reference the record's unsaved objects.
		if (grauCurso == null) {
			registoGrauCurso.setCurso(curso);
			registoGrauCurso.setTableGrau(grau);
			grauCurso = degreeService.getGrauCursoDataSet().insert(registoGrauCurso);
		}

		Graduacao graduacao = degreeService.getGraduacaoDataSet().query()
				.equals(Graduacao.FK().pessoa().ID(), pessoa.getId().toString())
				.equals(Graduacao.FK().grauCurso().ID(), grauCurso.getId().toString()).singleValue();
		// One graduation per person and course-degree; a second record for the same pair updates
		// that row instead of adding another.
		if (graduacao == null) {
			graduacao = new Graduacao();
			graduacao.setPessoa(pessoa);
			graduacao.setGrauCurso(grauCurso);
		}
		// Only these four fields come from the record; the degree number and the registration
		// request already on a stored graduation are kept.
		graduacao.setCodigoEstudante(registo.getCodigoEstudante());
		graduacao.setDataGraduacao(registo.getDataGraduacao());
		graduacao.setNotaGraduacao(registo.getNotaGraduacao());
		// The situation is looked up again by the record's id, so the graduation points at the
		// stored row; a record with no situation clears it.
		graduacao.setTableSituacaoGraduado(registo.getTableSituacaoGraduado() == null ? null
				: degreeService.getTableSituacaoGraduadoDataSet().get(registo.getTableSituacaoGraduado().getId().toString()));
		// A graduation just built here has no id yet and is inserted; one found above already has
		// an id and is updated.
		if (graduacao.getId() == null) {
			degreeService.getGraduacaoDataSet().insert(graduacao);
		} else {
			degreeService.getGraduacaoDataSet().update(graduacao);
		}
	}
}
