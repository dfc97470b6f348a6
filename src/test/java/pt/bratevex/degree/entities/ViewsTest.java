/*
 * Opens every page stage as the user group meant to use it and requires each to answer 200 with
 * neither "null" nor "Exception" anywhere in the body. A graduation made by TestHost supplies the
 * institution, course and degree ids that the edit stages need.
 */
package pt.bratevex.degree.entities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import pt.bratevex.degree.TestHost;
import pt.bratevex.degree.TestHost.Browser;
import pt.bratevex.degree.business.jobs.ProcessarPedidoIntegracaoJob;
import pt.bratevex.degree.model.data.Graduacao;

class ViewsTest {

	/**
	 * The stage string is the assertion message, so a failure names the stage; the second check
	 * also prints the whole body. Any page text containing the word "null" fails the check, not
	 * only a rendered null value.
	 */
	private static void abre(Browser browser, String... stages) throws Exception {
		for (String stage : stages) {
			HttpResponse<String> page = browser.get("page?stage=" + stage);
			assertEquals(200, page.statusCode(), stage);
			assertFalse(page.body().contains("null") || page.body().contains("Exception"), stage + ": " + page.body());
		}
	}

	@Test
	void everyViewOpensForItsGroup() throws Exception {
		Graduacao graduacao = TestHost.graduacao(TestHost.instituicaoAluno("UNIV-A"), "1001", ProcessarPedidoIntegracaoJob.NAO_ASSOCIADO, null);
		String instituicao = graduacao.getGrauCurso().getCurso().getInstituicao().getId().toString();
		// Public stages are opened without logging in.
		abre(new Browser(), "difhomestage", "termos", "informacoes", "privacidade", "ficha", "PesquisaGrau");
		abre(new Browser().login("aluno"), "RegistoGrauAluno");
		// Edit stages are opened both empty and with the id of an existing record.
		abre(new Browser().login("gestor"), "GerirInstituicoes", "CriarEditarInstituicao", "CriarEditarInstituicao&instituicaoId=" + instituicao,
				"GerirIntegradorAcademico&academicIntegrator=FicheiroRegistosAcademicos&instituicaoId=" + instituicao, "GerirCursos",
				"CriarEditarCurso&cursoId=" + graduacao.getGrauCurso().getCurso().getId(), "GerirGraus",
				"CriarEditarGrau&grauId=" + graduacao.getGrauCurso().getTableGrau().getId(), "GerirGraduacoes", "GerirRegistoGrau");
	}
}
