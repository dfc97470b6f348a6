/*
 * Drives the running web front end through TestHost's Browser and checks status codes, redirect
 * targets and page or JSON text rather than calling stages directly. The checks cover the
 * anonymous login page, the redirect each login receives, 403 refusals on back-office page and
 * ajax routes, a form rejected for a blank required field, and an institution grid that is
 * filtered, read and then changed by a REST DELETE. Each step that depends on an earlier one, such
 * as a filter post followed by grid reads, uses the same Browser instance.
 */
package pt.bratevex.degree.entities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.http.HttpResponse;

import org.junit.jupiter.api.Test;

import pt.bratevex.degree.TestHost;
import pt.bratevex.degree.TestHost.Browser;
import pt.bratevex.degree.model.data.Instituicao;

class HostTest {

	/**
	 * Asserts 302 first so that a missing Location header shows up as a clear status mismatch
	 * instead of a NoSuchElementException from Optional.get.
	 */
	private static String location(HttpResponse<String> response) {
		assertEquals(302, response.statusCode());
		return response.headers().firstValue("Location").get();
	}

	@Test
	void frontPageForAnonymousAndRedirectOfEachGroup() throws Exception {
		HttpResponse<String> home = new Browser().get("");
		assertEquals(200, home.statusCode());
		assertTrue(home.body().contains("_pass"));
		// Each of the three logins is expected to be sent to a different stage, so a wrong group
		// mapping shows as a wrong Location.
		assertEquals("page?stage=difadminhomestage", location(new Browser().post("", "_user", "admin", "_pass", "admin")));
		assertEquals("page?stage=GerirRegistoGrau", location(new Browser().post("", "_user", "gestor", "_pass", "gestor")));
		assertEquals("page?stage=RegistoGrauAluno", location(new Browser().post("", "_user", "aluno", "_pass", "aluno")));
		// A wrong password is not redirected: the 200 means the login form is answered again.
		assertEquals(200, new Browser().post("", "_user", "aluno", "_pass", "wrong").statusCode());
		// The admin home stage is not served through the page route even for admin, although the
		// admin login redirects to it.
		assertEquals(404, new Browser().login("admin").get("page?stage=difadminhomestage").statusCode());
	}

	@Test
	void backOfficeRefusedToStudentAndAnonymous() throws Exception {
		// Anonymous and student requests are both refused with 403, on the page route and on the
		// ajax grid route; the same stage opens with 200 for gestor.
		assertEquals(403, new Browser().get("page?stage=GerirInstituicoes").statusCode());
		Browser aluno = new Browser().login("aluno");
		assertEquals(403, aluno.get("page?stage=GerirInstituicoes").statusCode());
		assertEquals(403, aluno.get("ajax?stage=GerirRegistoGrau&event=listaPedidosRegistroGrau").statusCode());
		assertEquals(200, new Browser().login("gestor").get("page?stage=GerirInstituicoes").statusCode());
	}

	@Test
	void missingRequiredFieldLeavesTheRecordUnsaved() throws Exception {
		String descricao = TestHost.unique("Grau sem abreviatura ");
		HttpResponse<String> page = new Browser().login("gestor").post("page?stage=CriarEditarGrau", "_formsubmitted", "grauForm",
				"descricao", descricao, "abreviatura", "");
		assertEquals(200, page.statusCode());
		assertTrue(page.body().contains("Campo obrigatório"));
		// Checks the data set itself, not only the page, so a record saved despite the error
		// message would fail here.
		assertEquals(null, TestHost.service().getTableGrauDataSet().query().equals("descricao", descricao).singleValue());
	}

	@Test
	void gridFiltersAndRestDelete() throws Exception {
		String nome = TestHost.unique("FILTRO");
		Instituicao primeira = TestHost.instituicao(nome + "A", null);
		TestHost.instituicao(nome + "B", null);
		Browser gestor = new Browser().login("gestor");
		// Both institutions share the name prefix, and the filter is posted in lower case, so a
		// total of 2 also shows that the match ignores case.
		gestor.post("page?stage=GerirInstituicoes", "_formsubmitted", "InstituicaoFilterForm", "descricaoFilter", nome.toLowerCase());
		String grid = "ajax?stage=GerirInstituicoes&event=listaInstituicoes";
		assertTrue(gestor.get(grid).body().contains("\"total\":2"));
		// The DELETE body carries the id as a JSON string; afterwards the grid keeps the same
		// filter and must list only the second institution.
		assertTrue(gestor.send("DELETE", grid, "{\"id\":\"" + primeira.getId() + "\"}").body().contains("\"success\":true"));
		String lista = gestor.get(grid).body();
		assertTrue(lista.contains("\"total\":1") && lista.contains(nome + "B"), lista);
	}
}
