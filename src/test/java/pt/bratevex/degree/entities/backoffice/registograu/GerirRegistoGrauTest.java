/*
 * Checks the gestor's grid of degree-registration requests: which rows each state filter returns,
 * which actions each row offers, what a PUT on a row changes, and how the documents column is
 * built. Requests are set up directly through PedidoRegistoGrauProcessFlow, whose create, update
 * and finalise steps move a request along its states, and then read back through the ajax grid.
 * The linhas helper posts the filter form before each grid read, since the grid answers for the
 * filter last posted by the same gestor Browser.
 */
package pt.bratevex.degree.entities.backoffice.registograu;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import pt.bratevex.degree.TestHost;
import pt.bratevex.degree.TestHost.Browser;
import pt.bratevex.degree.business.jobs.ProcessarPedidoIntegracaoJob;
import pt.bratevex.degree.business.rules.PedidoRegistoGrauProcessFlow;
import pt.bratevex.degree.model.data.Graduacao;
import pt.bratevex.degree.model.data.Instituicao;
import pt.bratevex.degree.model.data.PedidoRegistoGrau;

class GerirRegistoGrauTest {

	/**
	 * The same URL answers the GET that lists rows and the PUT that changes one.
	 */
	private static final String GRID = "ajax?stage=GerirRegistoGrau&event=listaPedidosRegistroGrau";
	private final PedidoRegistoGrauProcessFlow flow = PedidoRegistoGrauProcessFlow.getInstance();
	private final Browser gestor;

	GerirRegistoGrauTest() throws Exception {
		gestor = new Browser().login("gestor");
	}

	// The grid rows of the institution, for the state filter kind and state.
	private List<JsonObject> linhas(Instituicao instituicao, String tipoEstado, String estado) throws Exception {
		// Every call posts all three filter fields, so no filter from an earlier call carries
		// over.
		gestor.post("page?stage=GerirRegistoGrau", "_formsubmitted", "registroGrauFilterForm", "filtroInstituicao",
				instituicao.getId().toString(), "filtroTipoEstado", tipoEstado, "filtroEstado", estado);
		List<JsonObject> linhas = new ArrayList<JsonObject>();
		// Only the "data" array of the reply is kept, one JsonObject per row.
		for (JsonElement linha : JsonParser.parseString(gestor.get(GRID).body()).getAsJsonObject().getAsJsonArray("data")) {
			linhas.add(linha.getAsJsonObject());
		}
		return linhas;
	}

	/**
	 * Sends the row id and the new state id as JSON strings and answers the whole parsed reply,
	 * which carries either "success" and "message" or the updated row in "data".
	 */
	private JsonObject put(PedidoRegistoGrau pedido, long estado) throws Exception {
		return JsonParser.parseString(gestor.send("PUT", GRID, "{\"id\":\"" + pedido.getId() + "\",\"tableEstadoRegistoGrau.id\":\""
				+ estado + "\"}").body()).getAsJsonObject();
	}

	@Test
	void stateFiltersAndActionsPerState() throws Exception {
		Instituicao instituicao = TestHost.instituicao(TestHost.unique("RG"), null);
		// Three requests in one institution: the first only created, the second created and
		// updated, the third also finalised; the second and third graduations have a date and the
		// first has none.
		PedidoRegistoGrau pendente = flow.criarPedidoRegistoGrau(TestHost.graduacao(instituicao, "1", null, null)).getValue();
		PedidoRegistoGrau numero = flow.atualizarPedidoRegistoGrau(
				flow.criarPedidoRegistoGrau(TestHost.graduacao(instituicao, "2", null, "01-07-2020")).getValue()).getValue();
		flow.finalizarPedidoRegistoGrau(flow.atualizarPedidoRegistoGrau(
				flow.criarPedidoRegistoGrau(TestHost.graduacao(instituicao, "3", null, "01-07-2020")).getValue()).getValue());

		// The same state id gives 3 rows with "T" but only 1 with "S", and "A" gives the 2
		// requests that were not finalised.
		assertEquals(3, linhas(instituicao, "T", "3").size());
		assertEquals(1, linhas(instituicao, "S", "3").size());
		List<JsonObject> activos = linhas(instituicao, "A", "");
		assertEquals(2, activos.size());
		for (JsonObject linha : activos) {
			String accoes = linha.get("registoGrauAccoesCalcField").getAsString();
			assertTrue(accoes.contains(TestHost.message(GerirRegistoGrau.class, "invalidarPedido")));
			// Only the row of the updated request offers the action that passes 3 to
			// accaoPedidoRegistoGrau; both rows offer invalidation.
			assertEquals(linha.get("id").getAsLong() == numero.getId(), accoes.contains("accaoPedidoRegistoGrau(3,"), accoes);
		}
		// The finalised row has no actions at all.
		assertEquals("", linhas(instituicao, "S", "3").get(0).get("registoGrauAccoesCalcField").getAsString());
		assertEquals(pendente.getId(), linhas(instituicao, "S", "1").get(0).get("id").getAsLong());
	}

	@Test
	void putUpdatesFinalisesInvalidatesOrAnswersTheRule() throws Exception {
		Instituicao instituicao = TestHost.instituicaoAluno("UNIV-A");
		Graduacao graduacao = TestHost.graduacao(instituicao, "1001", ProcessarPedidoIntegracaoJob.NAO_ASSOCIADO, "15-07-2022");
		PedidoRegistoGrau pedido = flow.criarPedidoRegistoGrau(graduacao).getValue();

		// Moving a newly created request to state 3 is refused with the rule's own message.
		JsonObject recusado = put(pedido, 3);
		assertFalse(recusado.get("success").getAsBoolean());
		assertEquals("O pedido não está pendente de número de grau", recusado.get("message").getAsString());
		// The reply to -1 carries state 2 in its data.
		assertEquals(2, put(pedido, -1).getAsJsonObject("data").get("tableEstadoRegistoGrau.id").getAsLong());
		// The expected number is the institution abbreviation, then "-2022-", the year of the
		// graduation date given above, then the request id; for abbreviation X and request 42 it
		// is "X-2022-42".
		String numero = instituicao.getAbreviatura() + "-2022-" + pedido.getId();
		assertEquals(numero, put(pedido, 3).getAsJsonObject("data").get("numeroGrau").getAsString());
		assertEquals(numero, TestHost.service().getGraduacaoDataSet().get(graduacao.getId().toString()).getNumeroGrau());
		// The same number must show in the student's own grid.
		assertTrue(new Browser().login("aluno").get("ajax?stage=RegistoGrauAluno&event=listaGraduacoes").body().contains(numero));

		PedidoRegistoGrau outro = flow.criarPedidoRegistoGrau(TestHost.graduacao(instituicao, "1001", null, null)).getValue();
		// A request for a second graduation of the same person is moved to state 5, and the reply
		// carries state 5.
		assertEquals(5, put(outro, 5).getAsJsonObject("data").get("tableEstadoRegistoGrau.id").getAsLong());
	}

	@Test
	void documentsColumnDescribesTheRequestDocuments() throws Exception {
		Instituicao instituicao = TestHost.instituicao(TestHost.unique("DOC"), null);
		PedidoRegistoGrau pedido = flow.criarPedidoRegistoGrau(TestHost.graduacao(instituicao, "1", null, null)).getValue();
		// Document ids are stored as a comma-separated text; the grid shows each document's
		// description, joined by "<br />".
		pedido.setPedidosDocumentosIds("101,102");
		TestHost.service().getPedidoRegistoGrauDataSet().update(pedido);
		assertEquals("Certidão de conclusão de curso<br />Suplemento ao diploma",
				linhas(instituicao, "T", "").get(0).get("documentosCalcField").getAsString());
	}
}
