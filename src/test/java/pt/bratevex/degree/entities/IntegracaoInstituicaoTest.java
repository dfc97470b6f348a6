package pt.bratevex.degree.entities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import pt.bratevex.degree.TestHost;
import pt.bratevex.degree.TestHost.Browser;
import pt.bratevex.degree.business.integration.IIntegradorAcademico;
import pt.bratevex.degree.business.jobs.ProcessarPedidoIntegracaoJob;
import pt.bratevex.degree.business.types.EstadoRegistoGrau;
import pt.bratevex.degree.entities.frontoffice.registograu.RegistoGrauAluno;
import pt.bratevex.degree.model.data.Graduacao;
import pt.bratevex.degree.model.data.Instituicao;
import pt.bratevex.degree.model.data.PedidoIntegracao;
import pt.bratevex.degree.model.data.Pessoa;
import pt.bratevex.dif.ioc.DIFIoCRegistry;

class IntegracaoInstituicaoTest {

	/**
	 * The registration call with person code 1002 fixed; callers append the institution's remote
	 * code, which decides which institution the request belongs to.
	 */
	private static final String REGISTAR = "ajax?stage=RegistarPedidoIntegracao&event=regPedRequestAjaxHandlerId&codigoRemotoPessoa=1002&codigoRemotoInstituicao=";

	/**
	 * Lists the stored integration requests for the institution's remote code, so a count of 0
	 * shows that a refused call stored nothing.
	 */
	private static List<PedidoIntegracao> pedidos(Instituicao instituicao) throws Exception {
		return TestHost.service().getPedidoIntegracaoDataSet().query()
				.equals("codigoRemotoInstituicao", instituicao.getCodigoRemoto()).asList();
	}

	/**
	 * Looks up the person by remote code inside the institution that TestHost.instituicaoAluno
	 * gives for the id; it answers null when no such person exists yet, which the second login
	 * check relies on.
	 */
	private static Pessoa pessoa(String idAutenticacao, String codigo) throws Exception {
		return TestHost.service().getPessoaDataSet().query().equals("codigoRemoto", codigo)
				.equals(Pessoa.FK().instituicao().ID(), TestHost.instituicaoAluno(idAutenticacao).getId().toString()).singleValue();
	}

	@Test
	void integrationRequestFromTheWhiteListStoresThePersonGraduations() throws Exception {
		Instituicao instituicao = TestHost.instituicao(TestHost.unique("REG"), null);
		TestHost.integrador(instituicao);
		try {
			// With an empty whitelist the endpoint answers "false" and stores no request.
			TestHost.config("degree", "RegistoGrau", "serverIPWhiteList=");
			assertEquals("false", new Browser().get(REGISTAR + instituicao.getCodigoRemoto()).body());
			assertEquals(0, pedidos(instituicao).size());
		} finally {
			// Runs even when an assertion above fails, so loopback is allowed again for the rest
			// of the run.
			TestHost.config("degree", "RegistoGrau", "serverIPWhiteList=10.0.0.1,127.0.0.1");
		}
		// With loopback allowed the call answers "true"; the single stored request is then handed
		// to TestHost.processado, and the graduations grid, filtered to this institution, must
		// show exactly one row with the expected name and student code.
		assertEquals("true", new Browser().get(REGISTAR + instituicao.getCodigoRemoto()).body());
		TestHost.processado(pedidos(instituicao).get(0));

		Browser gestor = new Browser().login("gestor");
		gestor.post("page?stage=GerirGraduacoes", "_formsubmitted", "graduacoesFilterForm", "filtroInstituicao",
				instituicao.getId().toString());
		String grid = gestor.get("ajax?stage=GerirGraduacoes&event=listaGraduacoes").body();
		assertTrue(grid.contains("\"total\":1") && grid.contains("Carlos Costa") && grid.contains("A2018002"), grid);
	}

	@Test
	void studentFirstLoginClaimsOrCreatesThePersonAndListsItsGraduations() throws Exception {
		// The graduation exists before the student's first visit; opening RegistoGrauAluno must
		// link the person with code 1001 to user "aluno" and fill in the name.
		Graduacao graduacao = TestHost.graduacao(TestHost.instituicaoAluno("UNIV-A"), "1001", ProcessarPedidoIntegracaoJob.NAO_ASSOCIADO, null);
		Browser aluno = new Browser().login("aluno");
		assertEquals(200, aluno.get("page?stage=RegistoGrauAluno").statusCode());
		Pessoa pessoa = pessoa("UNIV-A", "1001");
		assertEquals("aluno", pessoa.getUtilizadorId());
		assertEquals("Ana Almeida", pessoa.getNome());
		String grid = aluno.get("ajax?stage=RegistoGrauAluno&event=listaGraduacoes").body();
		// The grid must carry the degree description, the documents column and the localized
		// "documentos" message of RegistoGrauAluno.
		assertTrue(grid.contains(graduacao.getGrauCurso().getTableGrau().getDescricao()) && grid.contains("descricaoDocsCalc")
				&& grid.contains(TestHost.message(RegistoGrauAluno.class, "documentos")), grid);

		// For UNIV-B no person with code 2001 exists before aluno2's first visit, so that visit
		// has to create one rather than claim one.
		assertNull(pessoa("UNIV-B", "2001"));
		assertEquals(200, new Browser().login("aluno2").get("page?stage=RegistoGrauAluno").statusCode());
		assertEquals("aluno2", pessoa("UNIV-B", "2001").getUtilizadorId());
	}

	@Test
	void studentCreatesThenCancelsARequest() throws Exception {
		Graduacao graduacao = TestHost.graduacao(TestHost.instituicaoAluno("UNIV-A"), "1001", ProcessarPedidoIntegracaoJob.NAO_ASSOCIADO, null);
		Browser aluno = new Browser().login("aluno");
		// The new state id is appended to this URL for each action.
		String accao = "ajax?stage=RegistoGrauAluno&event=accaoPedidoRegistoGrau&graduacaoId=" + graduacao.getId() + "&novoEstadoGraduacao=";
		assertEquals("success", aluno.get(accao + EstadoRegistoGrau.PENDENTE_GRADUACAO.getId()).body());
		// Asking for the pending state a second time gets an empty answer instead of "success".
		assertEquals("", aluno.get(accao + EstadoRegistoGrau.PENDENTE_GRADUACAO.getId()).body());
		assertEquals("success", aluno.get(accao + EstadoRegistoGrau.CANCELADO.getId()).body());
		// Reads the graduation again from its data set so that the stored state is checked, not
		// only the ajax answer.
		assertEquals(EstadoRegistoGrau.CANCELADO.getId(), TestHost.service().getGraduacaoDataSet().get(graduacao.getId().toString())
				.getPedidoRegistoGrau().getTableEstadoRegistoGrau().getId());
	}

	@Test
	void academicIntegratorSettingsAreSavedAndRequired() throws Exception {
		Instituicao instituicao = TestHost.instituicao(TestHost.unique("CFG"), null);
		// The integrator is looked up by name in the IoC registry so its stored configuration can
		// be read directly.
		IIntegradorAcademico integrador = DIFIoCRegistry.getRegistry().getImplementation(IIntegradorAcademico.class, "FicheiroRegistosAcademicos");
		Browser gestor = new Browser().login("gestor");
		assertTrue(gestor.get("page?stage=CriarEditarInstituicao&instituicaoId=" + instituicao.getId()).body()
				.contains("FicheiroRegistosAcademicos"));
		String page = "page?stage=GerirIntegradorAcademico&academicIntegrator=FicheiroRegistosAcademicos&instituicaoId=" + instituicao.getId();
		// An empty "codificacao" is accepted, and the saved "ficheiro" makes the configuration
		// ready.
		gestor.post(page, "_formsubmitted", "configurationsForm", "ficheiro", "/dados/registos.txt", "codificacao", "");
		assertEquals("/dados/registos.txt", integrador.getConfigurations(instituicao, integrador.getName()).getProperty("ficheiro"));
		assertTrue(integrador.isConfigurationReady(instituicao));

		// A blank "ficheiro" gets the required-field message, and the value saved before is kept.
		assertTrue(gestor.post(page, "_formsubmitted", "configurationsForm", "ficheiro", "", "codificacao", "UTF-8").body()
				.contains("Campo obrigatório"));
		assertEquals("/dados/registos.txt", integrador.getConfigurations(instituicao, integrador.getName()).getProperty("ficheiro"));
	}
}
