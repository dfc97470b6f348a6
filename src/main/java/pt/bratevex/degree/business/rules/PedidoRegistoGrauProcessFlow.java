/*
 * Carries a degree registration request through its states: creation as PENDENTE_GRADUACAO, update
 * to PENDENTE_NUMERO_GRAU once the graduation has a date, finalisation with a degree number, or
 * cancellation or invalidation while pending. Every public action asks
 * PedidoRegistoGrauProcessRules first and hands its work as a lambda to executar, which opens the
 * transaction, commits on success and rolls back on any exception. The graduation and the request
 * point at each other, and creation and finalisation write both sides in the same transaction.
 */
package pt.bratevex.degree.business.rules;

import java.util.Calendar;

import org.hibernate.Session;

import pt.bratevex.degree.business.types.EstadoRegistoGrau;
import pt.bratevex.degree.model.IDeGreeService;
import pt.bratevex.degree.model.data.Graduacao;
import pt.bratevex.degree.model.data.PedidoRegistoGrau;
import pt.bratevex.degree.model.data.TableEstadoRegistoGrau;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.rules.exceptions.flow.FlowException;
import pt.bratevex.dif.rules.objects.flow.FlowActionResult;
import pt.bratevex.dif.rules.objects.flow.FlowActionResults;

/**
 * The actions on a degree registration request. Each checks its rule first and runs in a transaction of its own;
 * it answers SUCCESS with the saved request, or FAILED with an exception whose message says why.
 */
public class PedidoRegistoGrauProcessFlow {

	/**
	 * A single shared instance, reached through getInstance; it has no state besides the rules.
	 */
	private static final PedidoRegistoGrauProcessFlow INSTANCE = new PedidoRegistoGrauProcessFlow();

	private final PedidoRegistoGrauProcessRules rules = PedidoRegistoGrauProcessRules.getInstance();

	public static PedidoRegistoGrauProcessFlow getInstance() {
		return INSTANCE;
	}

	/**
	 * The work of one action, given the data service; the request it returns becomes the result on
	 * success.
	 */
	private interface Accao {
		PedidoRegistoGrau executar(IDeGreeService degreeService) throws Exception;
	}

	/**
	 * When the rule says no, no transaction is opened and nothing is written; the result is FAILED
	 * with motivo as the message.
	 */
	private static FlowActionResult<PedidoRegistoGrau> executar(boolean permitido, String motivo, Accao accao) {
		if (!permitido) {
			return new FlowActionResult<PedidoRegistoGrau>(FlowActionResults.FAILED, null, new FlowException(motivo));
		}
		IDeGreeService degreeService = DIFIoCRegistry.getRegistry().getImplementation(IDeGreeService.class);
		Session session = degreeService.getPedidoRegistoGrauDataSet().getSession();
		// The transaction is begun on the session of the request data set, and the action's writes
		// through the other data sets run inside it.
		session.beginTransaction();
		try {
			PedidoRegistoGrau pedidoRegistoGrau = accao.executar(degreeService);
			session.getTransaction().commit();
			return new FlowActionResult<PedidoRegistoGrau>(FlowActionResults.SUCCESS, pedidoRegistoGrau, null);
		} catch (Exception e) {
			// Any exception from the action, a checked one included, rolls back the whole action
			// and becomes the FAILED result's exception.
			session.getTransaction().rollback();
			return new FlowActionResult<PedidoRegistoGrau>(FlowActionResults.FAILED, null, e);
		}
	}

	/**
	 * The student code is not copied; the degree number is, so after finalisation the request and
	 * the graduation hold the same one.
	 */
	private static void copiarDadosGraduacao(Graduacao graduacao, PedidoRegistoGrau pedidoRegistoGrau) {
		pedidoRegistoGrau.setDataGraduacao(graduacao.getDataGraduacao());
		pedidoRegistoGrau.setNotaGraduacao(graduacao.getNotaGraduacao());
		pedidoRegistoGrau.setNumeroGrau(graduacao.getNumeroGrau());
		pedidoRegistoGrau.setTableSituacaoGraduado(graduacao.getTableSituacaoGraduado());
	}

	/**
	 * A PENDENTE_GRADUACAO request holding the graduation's data, linked to the graduation.
	 */
	public FlowActionResult<PedidoRegistoGrau> criarPedidoRegistoGrau(Graduacao graduacao) {
		// Allowed only for a graduation with no request, or whose request was cancelled or
		// invalidated; a new request then replaces that old link.
		return executar(rules.canCriarPedidoRegistoGrau(graduacao), "A graduação já tem um pedido de registo ativo",
				degreeService -> {
					PedidoRegistoGrau pedidoRegistoGrau = new PedidoRegistoGrau();
					copiarDadosGraduacao(graduacao, pedidoRegistoGrau);
					pedidoRegistoGrau.setGraduacao(graduacao);
					pedidoRegistoGrau.setTableEstadoRegistoGrau(EstadoRegistoGrau.PENDENTE_GRADUACAO);
					// The request is inserted before the graduation points at it, so the
					// graduation is saved with the request's stored row.
					pedidoRegistoGrau = degreeService.getPedidoRegistoGrauDataSet().insert(pedidoRegistoGrau);
					graduacao.setPedidoRegistoGrau(pedidoRegistoGrau);
					degreeService.getGraduacaoDataSet().update(graduacao);
					return pedidoRegistoGrau;
				});
	}

	public FlowActionResult<PedidoRegistoGrau> cancelarPedidoRegistoGrau(PedidoRegistoGrau pedidoRegistoGrau) {
		return mudarEstado(rules.canCancelarPedidoRegistoGrau(pedidoRegistoGrau), "O pedido já não pode ser cancelado",
				pedidoRegistoGrau, EstadoRegistoGrau.CANCELADO);
	}

	public FlowActionResult<PedidoRegistoGrau> invalidarPedidoRegistoGrau(PedidoRegistoGrau pedidoRegistoGrau) {
		return mudarEstado(rules.canInvalidarPedidoRegistoGrau(pedidoRegistoGrau), "O pedido já não pode ser invalidado",
				pedidoRegistoGrau, EstadoRegistoGrau.INVALIDO);
	}

	private FlowActionResult<PedidoRegistoGrau> mudarEstado(boolean permitido, String motivo,
			PedidoRegistoGrau pedidoRegistoGrau, TableEstadoRegistoGrau estado) {
		// Only the state changes; the request's copied graduation data is left as it was.
		return executar(permitido, motivo, degreeService -> {
			pedidoRegistoGrau.setTableEstadoRegistoGrau(estado);
			return degreeService.getPedidoRegistoGrauDataSet().update(pedidoRegistoGrau);
		});
	}

	/**
	 * Copies the graduation's current data onto the request, which waits for its degree number once the graduation
	 * has its date.
	 */
	public FlowActionResult<PedidoRegistoGrau> atualizarPedidoRegistoGrau(PedidoRegistoGrau pedidoRegistoGrau) {
		return executar(rules.canAtualizarPedidoRegistoGrau(pedidoRegistoGrau), "O pedido já não pode ser atualizado",
				degreeService -> {
					// The graduation is read again by id, so the copy takes what is stored now,
					// such as data the integration job updated since the request was made.
					Graduacao graduacao = degreeService.getGraduacaoDataSet()
							.get(pedidoRegistoGrau.getGraduacao().getId().toString());
					copiarDadosGraduacao(graduacao, pedidoRegistoGrau);
					// Without a date the state is left unchanged, so a request still in
					// PENDENTE_GRADUACAO stays there and one already in PENDENTE_NUMERO_GRAU keeps
					// that state.
					if (graduacao.getDataGraduacao() != null) {
						pedidoRegistoGrau.setTableEstadoRegistoGrau(EstadoRegistoGrau.PENDENTE_NUMERO_GRAU);
					}
					return degreeService.getPedidoRegistoGrauDataSet().update(pedidoRegistoGrau);
				});
	}

	/**
	 * Gives the request and its graduation a degree number: the institution's abbreviation, the graduation year and
	 * the request's id, joined by '-'.
	 */
	public FlowActionResult<PedidoRegistoGrau> finalizarPedidoRegistoGrau(PedidoRegistoGrau pedidoRegistoGrau) {
		return executar(rules.canFinalizarPedidoRegistoGrau(pedidoRegistoGrau), "O pedido não está pendente de número de grau",
				degreeService -> {
					Graduacao graduacao = pedidoRegistoGrau.getGraduacao();
					// The year comes from the request's copied date, which atualizar fills in when
					// it moves the request to PENDENTE_NUMERO_GRAU, the only state this action
					// accepts; it is taken in the default time zone.
					Calendar dataGraduacao = Calendar.getInstance();
					dataGraduacao.setTime(pedidoRegistoGrau.getDataGraduacao());
					// For example, an institution abbreviated ABC, a request with id 42 and a
					// graduation date in year Y give "ABC-Y-42"; the request id keeps numbers for
					// the same institution and year apart.
					String numeroGrau = graduacao.getGrauCurso().getCurso().getInstituicao().getAbreviatura() + "-"
							+ dataGraduacao.get(Calendar.YEAR) + "-" + pedidoRegistoGrau.getId();
					graduacao.setNumeroGrau(numeroGrau);
					degreeService.getGraduacaoDataSet().update(graduacao);
					pedidoRegistoGrau.setNumeroGrau(numeroGrau);
					pedidoRegistoGrau.setTableEstadoRegistoGrau(EstadoRegistoGrau.FINALIZADO);
					return degreeService.getPedidoRegistoGrauDataSet().update(pedidoRegistoGrau);
				});
	}
}
