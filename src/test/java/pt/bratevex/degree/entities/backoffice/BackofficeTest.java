/*
 * Exercises the back-office create and edit forms for institutions, courses and degrees, and the
 * list filters of the courses, degrees and graduations grids, all as gestor. The create and edit
 * forms share one flow, criarEditar, which checks the stored record count after each post against
 * the stage's data set. Grids are filtered by posting a filter form and then reading the ajax grid
 * with the same Browser, and the totals are matched with a trailing comma so that 1 cannot match
 * 10 or 12.
 */
package pt.bratevex.degree.entities.backoffice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import pt.bratevex.degree.TestHost;
import pt.bratevex.degree.TestHost.Browser;
import pt.bratevex.degree.entities.backoffice.instituicao.CriarEditarCurso;
import pt.bratevex.degree.entities.backoffice.instituicao.CriarEditarGrau;
import pt.bratevex.degree.entities.backoffice.instituicao.CriarEditarInstituicao;
import pt.bratevex.degree.model.data.Graduacao;
import pt.bratevex.degree.model.data.Instituicao;
import pt.bratevex.dif.model.dataset.IDataSet;
import pt.bratevex.utils.common.IBeanAttributes;

class BackofficeTest {

	/**
	 * Logged in by the constructor; JUnit Jupiter creates a new instance for each test method by
	 * default, so each test starts with its own gestor session.
	 */
	private final Browser gestor;

	BackofficeTest() throws Exception {
		gestor = new Browser().login("gestor");
	}

	/**
	 * Appends the extra name-value pairs after the fields, for example {"abreviatura","X"} with
	 * "descricao","" gives {"abreviatura","X","descricao",""}, so each form post sends the stage's
	 * own fields followed by the shared ones.
	 */
	private static String[] with(String[] fields, String... more) {
		String[] all = java.util.Arrays.copyOf(fields, fields.length + more.length);
		System.arraycopy(more, 0, all, fields.length, more.length);
		return all;
	}

	/**
	 * Blank required description saves nothing; save creates; a second save with the id updates; save-and-exit
	 * returns to the list. Answers the record.
	 */
	private IBeanAttributes criarEditar(Class<?> stage, String form, String idParameter, String list, IDataSet<?> dataSet,
			String... fields) throws Exception {
		String page = "page?stage=" + stage.getSimpleName();
		// The stage's simple name prefixes the description, so descriptions from different stages
		// cannot be confused.
		String descricao = TestHost.unique(stage.getSimpleName() + " ");
		// The count covers the whole data set, so other records added during the test would break
		// the comparisons below.
		int total = dataSet.query().asList().size();
		// No submitAction is sent here; only the blank description decides that nothing is stored.
		gestor.post(page, with(fields, "_formsubmitted", form, "descricao", ""));
		assertEquals(total, dataSet.query().asList().size());

		assertEquals(200, gestor.post(page, with(fields, "_formsubmitted", form, "descricao", descricao, "submitAction",
				TestHost.message(stage, "save"))).statusCode());
		// singleValue needs exactly one record with this description to find the id of the created
		// record.
		String id = dataSet.query().equals("descricao", descricao).singleValue().getAttribute("id").toString();
		// Sending the id turns the post into an edit, and "saveExit" must redirect to the list
		// stage given by the caller.
		assertEquals("page?stage=" + list, gestor.post(page, with(fields, "_formsubmitted", form, idParameter, id, "descricao",
				descricao + " editado", "submitAction", TestHost.message(stage, "saveExit"))).headers().firstValue("Location").get());
		// One more than at the start shows that the edit changed the created record instead of
		// adding a second one.
		assertEquals(total + 1, dataSet.query().asList().size());
		return dataSet.get(id);
	}

	@Test
	void createAndEditInstitution() throws Exception {
		String codigo = TestHost.unique("CEI");
		// The code is used for the abbreviation, the remote code and the "uuid" field, so the
		// authentication id it is compared with below must come from one of these fields.
		Instituicao instituicao = (Instituicao) criarEditar(CriarEditarInstituicao.class, "instituicaoForm", "instituicaoId",
				"GerirInstituicoes", TestHost.service().getInstituicaoDataSet(), "abreviatura", codigo, "codigoRemoto", codigo,
				"uuid", codigo, "idIntegrador", "NONE");
		assertTrue(instituicao.getDescricao().endsWith(" editado"));
		assertEquals(codigo, instituicao.getIdAutenticacao());
		// The "NONE" choice for idIntegrador is stored as no academic integrator.
		assertNull(instituicao.getIdIntegradorAcademico());
	}

	@Test
	void createAndEditCourseAndListItsDegrees() throws Exception {
		String codigo = TestHost.unique("CEC");
		assertEquals(codigo, criarEditar(CriarEditarCurso.class, "cursoForm", "cursoId", "GerirCursos",
				TestHost.service().getCursoDataSet(), "abreviatura", codigo, "codigoRemoto", codigo).getAttribute("codigoRemoto"));

		// A graduation under a new institution brings its own course and degree, which the
		// course's degree grid must list.
		Graduacao graduacao = TestHost.graduacao(TestHost.instituicao(TestHost.unique("CEC"), null), "1", null, null);
		String grid = "ajax?stage=CriarEditarCurso&event=listaGrausCurso&cursoId=";
		String graus = gestor.get(grid + graduacao.getGrauCurso().getCurso().getId()).body();
		assertTrue(graus.contains("\"total\":1") && graus.contains(graduacao.getGrauCurso().getTableGrau().getDescricao()), graus);
		// With no cursoId the degree grid is empty.
		assertTrue(gestor.get(grid).body().contains("\"total\":0"));
	}

	@Test
	void createAndEditDegree() throws Exception {
		String codigo = TestHost.unique("CEG");
		assertEquals(codigo, criarEditar(CriarEditarGrau.class, "grauForm", "grauId", "GerirGraus",
				TestHost.service().getTableGrauDataSet(), "abreviatura", codigo).getAttribute("abreviatura"));
	}

	@Test
	void listFiltersNarrowTheGridsAndStayInTheSession() throws Exception {
		Instituicao instituicao = TestHost.instituicao(TestHost.unique("FIL"), null);
		Graduacao graduacao = TestHost.graduacao(instituicao, "1", null, null);
		// A second institution with its own graduation gives each filter a record that it must
		// leave out.
		TestHost.graduacao(TestHost.instituicao(TestHost.unique("FIL"), null), "1", null, null);
		String id = instituicao.getId().toString();
		String codigoCurso = graduacao.getGrauCurso().getCurso().getCodigoRemoto();

		// The institution filter alone narrows the courses to the one course of the first
		// institution.
		gestor.post("page?stage=GerirCursos", "_formsubmitted", "CursoFilterForm", "instituicaoFilter", id, "descricaoFilter", "");
		assertTrue(gestor.get("ajax?stage=GerirCursos&event=listaCursos").body().contains("\"total\":1,"));
		// A new post replaces the filter: the course remote code applies and the institution
		// filter is cleared.
		gestor.post("page?stage=GerirCursos", "_formsubmitted", "CursoFilterForm", "codigoRemotoFilter", codigoCurso, "instituicaoFilter", "");
		String cursos = gestor.get("ajax?stage=GerirCursos&event=listaCursos").body();
		assertTrue(cursos.contains("\"total\":1,") && cursos.contains(codigoCurso), cursos);

		// The degree grid filtered by institution shows the one degree of the first institution.
		gestor.post("page?stage=GerirGraus", "_formsubmitted", "GrauFilterForm", "instituicaoFilter", id);
		String graus = gestor.get("ajax?stage=GerirGraus&event=listaGraus").body();
		assertTrue(graus.contains("\"total\":1,") && graus.contains(graduacao.getGrauCurso().getTableGrau().getDescricao()), graus);

		gestor.post("page?stage=GerirGraduacoes", "_formsubmitted", "graduacoesFilterForm", "filtroCurso", codigoCurso,
				"filtroInstituicao", "");
		String graduacoes = gestor.get("ajax?stage=GerirGraduacoes&event=listaGraduacoes").body();
		assertTrue(graduacoes.contains("\"total\":1,") && graduacoes.contains(graduacao.getCodigoEstudante()), graduacoes);
		// The course options for an institution start with an empty entry, followed by one key and
		// value pair per course, keyed by remote code.
		String combo = gestor.get("ajax?stage=GerirGraduacoes&event=opcoesFiltroCurso&filtroInstituicao=" + id).body();
		assertEquals("[{\"key\":\"\",\"value\":\"\"},{\"key\":\"" + codigoCurso + "\",\"value\":\""
				+ graduacao.getGrauCurso().getCurso().getDescricao() + "\"}]", combo);
		// -1, no institution chosen, lists the courses of every institution.
		for (String stage : new String[] { "GerirGraduacoes", "GerirRegistoGrau" }) {
			assertTrue(gestor.get("ajax?stage=" + stage + "&event=opcoesFiltroCurso&filtroInstituicao=-1").body().contains(codigoCurso), stage);
		}
	}
}
