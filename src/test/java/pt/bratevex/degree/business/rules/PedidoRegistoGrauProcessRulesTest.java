/*
 * Checks each PedidoRegistoGrauProcessRules predicate against every registration state, and
 * against null, without touching the database, by building requests in memory.
 */
package pt.bratevex.degree.business.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

import pt.bratevex.degree.business.types.EstadoRegistoGrau;
import pt.bratevex.degree.model.data.Graduacao;
import pt.bratevex.degree.model.data.PedidoRegistoGrau;
import pt.bratevex.degree.model.data.TableEstadoRegistoGrau;

class PedidoRegistoGrauProcessRulesTest {

	private final PedidoRegistoGrauProcessRules rules = PedidoRegistoGrauProcessRules.getInstance();

	private static PedidoRegistoGrau pedido(TableEstadoRegistoGrau estado) {
		PedidoRegistoGrau pedido = new PedidoRegistoGrau();
		// The request gets a new row with the constant's id and description, so the rules see only
		// those values.
		pedido.setTableEstadoRegistoGrau(new TableEstadoRegistoGrau(estado.getId(), estado.getDescricao()));
		return pedido;
	}

	// Each state's answers: criar (for its graduation), cancelar, atualizar, invalidar, finalizar.
	@Test
	void eachRuleAnswersForEachState() {
		// For example 01111 for PENDENTE_NUMERO_GRAU refuses only a new request, while 10000 for
		// CANCELADO allows only that.
		Object[][] expected = {
				{EstadoRegistoGrau.PENDENTE_GRADUACAO, "01110"},
				{EstadoRegistoGrau.PENDENTE_NUMERO_GRAU, "01111"},
				{EstadoRegistoGrau.FINALIZADO, "00000"},
				{EstadoRegistoGrau.CANCELADO, "10000"},
				{EstadoRegistoGrau.INVALIDO, "10000"}};
		for (Object[] row : expected) {
			PedidoRegistoGrau pedido = pedido((TableEstadoRegistoGrau) row[0]);
			Graduacao graduacao = new Graduacao();
			// Linking the graduation to the request lets canCriarPedidoRegistoGrau see an existing
			// request in that state.
			graduacao.setPedidoRegistoGrau(pedido);
			String answers = "" + (rules.canCriarPedidoRegistoGrau(graduacao) ? 1 : 0)
					+ (rules.canCancelarPedidoRegistoGrau(pedido) ? 1 : 0) + (rules.canAtualizarPedidoRegistoGrau(pedido) ? 1 : 0)
					+ (rules.canInvalidarPedidoRegistoGrau(pedido) ? 1 : 0) + (rules.canFinalizarPedidoRegistoGrau(pedido) ? 1 : 0);
			// The state's description is the failure message, naming the row that differs.
			assertEquals(row[1], answers, ((TableEstadoRegistoGrau) row[0]).getDescricao());
		}
	}

	@Test
	void noRequestAllowsOnlyCreation() {
		// A graduation with no request may get one, while a null argument is refused by every
		// rule.
		assertEquals(true, rules.canCriarPedidoRegistoGrau(new Graduacao()));
		assertFalse(rules.canCriarPedidoRegistoGrau(null));
		assertFalse(rules.canCancelarPedidoRegistoGrau(null));
		assertFalse(rules.canAtualizarPedidoRegistoGrau(null));
		assertFalse(rules.canInvalidarPedidoRegistoGrau(null));
		assertFalse(rules.canFinalizarPedidoRegistoGrau(null));
	}
}
