/*
 * Tests of PedidoRegistoGrauProcessFlow against the running host's database: each test builds a
 * graduation in a new institution, drives a request through the flow's actions and checks the
 * stored state after every success. The helpers reload from the data sets, so checks see what was
 * saved rather than the objects passed in.
 */
package pt.bratevex.degree.business.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

import pt.bratevex.degree.TestHost;
import pt.bratevex.degree.business.types.EstadoRegistoGrau;
import pt.bratevex.degree.model.data.Graduacao;
import pt.bratevex.degree.model.data.Instituicao;
import pt.bratevex.degree.model.data.PedidoRegistoGrau;
import pt.bratevex.dif.rules.objects.flow.FlowActionResult;
import pt.bratevex.dif.rules.objects.flow.FlowActionResults;

class PedidoRegistoGrauProcessFlowTest {

	private final PedidoRegistoGrauProcessFlow flow = PedidoRegistoGrauProcessFlow.getInstance();

	/**
	 * Asserts success, reads the request back by the returned id and checks its stored state id,
	 * returning the reloaded request for the next step.
	 */
	private static PedidoRegistoGrau sucesso(FlowActionResult<PedidoRegistoGrau> result, Long estado) throws Exception {
		assertEquals(FlowActionResults.SUCCESS, result.getResult());
		PedidoRegistoGrau pedido = TestHost.service().getPedidoRegistoGrauDataSet().get(result.getValue().getId().toString());
		assertEquals(estado, pedido.getTableEstadoRegistoGrau().getId());
		return pedido;
	}

	/**
	 * A refused action must fail with a non-blank message.
	 */
	private static void falha(FlowActionResult<PedidoRegistoGrau> result) {
		assertEquals(FlowActionResults.FAILED, result.getResult());
		assertEquals(false, result.getException().getMessage().isBlank());
	}

	/**
	 * Reloads so the flow sees the graduation's current link to its request, which an earlier
	 * action stored.
	 */
	private static Graduacao recarregar(Graduacao graduacao) throws Exception {
		return TestHost.service().getGraduacaoDataSet().get(graduacao.getId().toString());
	}

	@Test
	void createHoldsTheGraduationDataAndLinksItOnce() throws Exception {
		// A dated graduation, yet the request still starts in PENDENTE_GRADUACAO.
		Graduacao graduacao = TestHost.graduacao(TestHost.instituicao(TestHost.unique("FC"), null), "1", null, "20-07-2021");
		PedidoRegistoGrau pedido = sucesso(flow.criarPedidoRegistoGrau(graduacao), EstadoRegistoGrau.PENDENTE_GRADUACAO.getId());
		assertEquals(graduacao.getId(), pedido.getGraduacao().getId());
		// compareTo rather than equals, so 15 and 15.00 count as the same grade.
		assertEquals(0, graduacao.getNotaGraduacao().compareTo(pedido.getNotaGraduacao()));
		assertEquals(pedido.getId(), recarregar(graduacao).getPedidoRegistoGrau().getId());
		// A graduation that already has a request cannot get a second one.
		falha(flow.criarPedidoRegistoGrau(recarregar(graduacao)));
	}

	@Test
	void cancelThenCreateAgain() throws Exception {
		Graduacao graduacao = TestHost.graduacao(TestHost.instituicao(TestHost.unique("FX"), null), "1", null, null);
		PedidoRegistoGrau pedido = flow.criarPedidoRegistoGrau(graduacao).getValue();
		pedido = sucesso(flow.cancelarPedidoRegistoGrau(pedido), EstadoRegistoGrau.CANCELADO.getId());
		// A cancelled request cannot be cancelled again, but its graduation can get a new request.
		falha(flow.cancelarPedidoRegistoGrau(pedido));
		sucesso(flow.criarPedidoRegistoGrau(recarregar(graduacao)), EstadoRegistoGrau.PENDENTE_GRADUACAO.getId());
	}

	@Test
	void updateWaitsForTheDateThenFinaliseGivesTheNumber() throws Exception {
		Instituicao instituicao = TestHost.instituicao(TestHost.unique("FU"), null);
		Graduacao graduacao = TestHost.graduacao(instituicao, "1", null, null);
		PedidoRegistoGrau pedido = flow.criarPedidoRegistoGrau(graduacao).getValue();
		// Without a graduation date, updating keeps the request in PENDENTE_GRADUACAO and
		// finalising is refused.
		pedido = sucesso(flow.atualizarPedidoRegistoGrau(pedido), EstadoRegistoGrau.PENDENTE_GRADUACAO.getId());
		falha(flow.finalizarPedidoRegistoGrau(pedido));

		graduacao = recarregar(graduacao);
		graduacao.setDataGraduacao(pt.bratevex.utils.common.DateUtils.stringToSimpleDate("30-06-2023"));
		TestHost.service().getGraduacaoDataSet().update(graduacao);
		// Once the date is set, the update moves the request to PENDENTE_NUMERO_GRAU without
		// assigning a number yet.
		pedido = sucesso(flow.atualizarPedidoRegistoGrau(pedido), EstadoRegistoGrau.PENDENTE_NUMERO_GRAU.getId());
		assertNull(pedido.getNumeroGrau());

		pedido = sucesso(flow.finalizarPedidoRegistoGrau(pedido), EstadoRegistoGrau.FINALIZADO.getId());
		// For example abbreviation FU7 and request id 42 give FU7-2023-42, the year coming from
		// the graduation date.
		String numero = instituicao.getAbreviatura() + "-2023-" + pedido.getId();
		assertEquals(numero, pedido.getNumeroGrau());
		assertEquals(numero, recarregar(graduacao).getNumeroGrau());
		// A finalised request accepts no further update or finalisation.
		falha(flow.atualizarPedidoRegistoGrau(pedido));
		falha(flow.finalizarPedidoRegistoGrau(pedido));
	}

	@Test
	void invalidateOnlyAPendingRequest() throws Exception {
		Graduacao graduacao = TestHost.graduacao(TestHost.instituicao(TestHost.unique("FI"), null), "1", null, null);
		PedidoRegistoGrau pedido = flow.criarPedidoRegistoGrau(graduacao).getValue();
		pedido = sucesso(flow.invalidarPedidoRegistoGrau(pedido), EstadoRegistoGrau.INVALIDO.getId());
		falha(flow.invalidarPedidoRegistoGrau(pedido));
	}
}
