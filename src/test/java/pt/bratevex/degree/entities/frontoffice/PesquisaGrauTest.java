/*
 * Checks the public degree search: a finalised degree is found only when the verification code
 * shown on the form is typed back correctly. pesquisar reads the four-digit code from the form
 * HTML and posts either it or a wrong value with the degree number, and the finalised number comes
 * from running create, update and finalise on a new graduation.
 */
package pt.bratevex.degree.entities.frontoffice;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import pt.bratevex.degree.TestHost;
import pt.bratevex.degree.TestHost.Browser;
import pt.bratevex.degree.business.rules.PedidoRegistoGrauProcessFlow;
import pt.bratevex.degree.entities.frontoffice.pesquisagrau.PesquisaGrau;
import pt.bratevex.degree.model.data.Graduacao;

class PesquisaGrauTest {

	/**
	 * One Browser per instance, so each code is posted back by the same client that was shown it.
	 */
	private final Browser browser = new Browser();

	// Opens the search form and answers the result of searching the number with the code shown, or a wrong one.
	private String pesquisar(String numeroGrau, boolean codigoCerto) throws Exception {
		// Takes the four digits just before the _captcha input; find fails the test if the form no
		// longer shows a code there.
		Matcher captcha = Pattern.compile("(\\d{4})\\s*<input name=\"_captcha\"").matcher(browser.get("page?stage=PesquisaGrau").body());
		assertTrue(captcha.find());
		// "x" can never equal a four-digit code.
		return browser.post("page?stage=PesquisaGrau", "_formsubmitted", "pesquisaGrauForm", "numeroGrau", numeroGrau, "_captcha",
				codigoCerto ? captcha.group(1) : "x").body();
	}

	@Test
	void findsAFinalisedDegreeOnlyWithTheRightCode() throws Exception {
		PedidoRegistoGrauProcessFlow flow = PedidoRegistoGrauProcessFlow.getInstance();
		Graduacao graduacao = TestHost.graduacao(TestHost.instituicao(TestHost.unique("PG"), null), "7", null, "01-07-2019");
		String numero = flow.finalizarPedidoRegistoGrau(flow.atualizarPedidoRegistoGrau(flow.criarPedidoRegistoGrau(graduacao)
				.getValue()).getValue()).getValue().getNumeroGrau();

		String resultado = pesquisar(numero, true);
		assertTrue(resultado.contains("Pessoa 7") && resultado.contains(graduacao.getGrauCurso().getCurso().getInstituicao().getDescricao())
				&& resultado.contains(graduacao.getGrauCurso().getTableGrau().getDescricao())
				&& resultado.contains(graduacao.getGrauCurso().getCurso().getDescricao()), resultado);

		String recusado = pesquisar(numero, false);
		assertTrue(recusado.contains("O código de verificação não está correto"), recusado);
		// A wrong code must not leak the person's name.
		assertFalse(recusado.contains("Pessoa 7"));

		// Adding a digit gives a number that matches no finalised degree, which must answer the
		// "naoEncontrado" message.
		assertTrue(pesquisar(numero + "0", true).contains(TestHost.message(PesquisaGrau.class, "naoEncontrado")));
	}
}
