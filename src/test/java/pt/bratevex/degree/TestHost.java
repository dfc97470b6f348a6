/*
 * Shared test fixture: on first use it writes the settings files into a fresh temporary folder,
 * points the host at that folder, starts it on a loopback port and keeps its base URL. The static
 * helpers then build data through the IDeGreeService data sets: institutions, an integrator
 * configuration, and graduations with their course, degree and person. processado polls a request
 * until the host's job marks it, and Browser drives the web front end over HTTP with its own
 * cookies.
 */
package pt.bratevex.degree;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpRequest.BodyPublishers;
import java.net.http.HttpResponse;
import java.net.http.HttpResponse.BodyHandlers;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicInteger;

import pt.bratevex.degree.model.IDeGreeService;
import pt.bratevex.degree.model.data.Curso;
import pt.bratevex.degree.model.data.Graduacao;
import pt.bratevex.degree.model.data.GrauCurso;
import pt.bratevex.degree.model.data.Instituicao;
import pt.bratevex.degree.model.data.PedidoIntegracao;
import pt.bratevex.degree.model.data.Pessoa;
import pt.bratevex.degree.model.data.TableGrau;
import pt.bratevex.dif.host.DIFHost;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.utils.common.DateUtils;

/**
 * The host, started once for all tests on a free loopback port, with its settings in a folder of its own: the
 * test database set through the model's configuration override, and this machine's address in the white list.
 */
public class TestHost {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory H2 database alive while the JVM runs, even when no
	 * connection is open.
	 */
	public static final String DATABASE_URL = "jdbc:h2:mem:degreetest;DB_CLOSE_DELAY=-1";
	public static final Path CONFIG;
	public static final String URL;
	/**
	 * One counter for every test in the JVM, starting at 0, so the first unique code ends in 1.
	 */
	private static final AtomicInteger SEQUENCE = new AtomicInteger();

	static {
		try {
			CONFIG = Files.createTempDirectory("degree-test");
			// Set before the files are written and before the host starts, since the host reads
			// its settings from this folder.
			System.setProperty("dif.config.dir", CONFIG.toString());
			config("dif2", "Model/degreeFactory", "hibernate.connection.url=" + DATABASE_URL);
			config("degree", "RegistoGrau", "serverIPWhiteList=127.0.0.1", "smtpServer=127.0.0.1", "smtpPort=1", "mailFrom=degree@localhost");
			// Port 0 lets the system pick a free port; the URL is built from the port the
			// connector actually bound.
			URL = "http://127.0.0.1:" + DIFHost.start(0).getConnector().getLocalPort() + "/";
		} catch (Exception e) {
			// Any failure leaves the class unusable: the first use throws this error and later
			// uses throw NoClassDefFoundError.
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * Writes CONFIG/application/section.properties with one entry per line; a section with
	 * slashes, such as Model/degreeFactory, becomes nested folders, and an existing file is
	 * replaced, so a later call for the same section drops the earlier entries.
	 */
	public static void config(String application, String section, String... lines) throws IOException {
		Path file = CONFIG.resolve(application).resolve(section + ".properties");
		Files.createDirectories(file.getParent());
		Files.write(file, String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * A text of the stage's messages file.
	 */
	public static String message(Class<?> stage, String key) throws IOException {
		Properties messages = new Properties();
		// A relative name, so the file is looked up in the stage class's own package; reading
		// through a UTF-8 reader keeps accented text that Properties.load(InputStream) would read
		// as ISO-8859-1.
		try (InputStream in = stage.getResourceAsStream(stage.getSimpleName() + ".properties")) {
			messages.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		}
		// Null when the key is absent.
		return messages.getProperty(key);
	}

	public static IDeGreeService service() {
		return DIFIoCRegistry.getRegistry().getImplementation(IDeGreeService.class);
	}

	/**
	 * A code no other test uses.
	 */
	public static String unique(String prefix) {
		// For example unique("GC") gives GC1 on the first call in the JVM and GC2 on the next;
		// incrementAndGet keeps values distinct across threads.
		return prefix + SEQUENCE.incrementAndGet();
	}

	public static Instituicao instituicao(String codigoRemoto, String idAutenticacao) throws Exception {
		Instituicao instituicao = new Instituicao();
		// The code doubles as the abbreviation, which the flow test's degree number begins with.
		instituicao.setDescricao("Instituição " + codigoRemoto);
		instituicao.setAbreviatura(codigoRemoto);
		instituicao.setCodigoRemoto(codigoRemoto);
		instituicao.setIdAutenticacao(idAutenticacao);
		return service().getInstituicaoDataSet().insert(instituicao);
	}

	/**
	 * The institution of the users file's students, by its idAutenticacao (UNIV-A for aluno, UNIV-B for aluno2).
	 */
	public static synchronized Instituicao instituicaoAluno(String idAutenticacao) throws Exception {
		// Synchronized so two tests asking for the same institution at once do not both insert it.
		Instituicao instituicao = service().getInstituicaoDataSet().query().equals("idAutenticacao", idAutenticacao).singleValue();
		// The new institution's code drops the hyphens, so UNIV-A gives UNIVA.
		return instituicao != null ? instituicao : instituicao(idAutenticacao.replace("-", ""), idAutenticacao);
	}

	/**
	 * The institution's integrator reads the sample records file of the institution stand-in.
	 */
	public static void integrador(Instituicao instituicao) throws Exception {
		instituicao.setIdIntegradorAcademico("FicheiroRegistosAcademicos");
		service().getInstituicaoDataSet().update(instituicao);
		// Backslashes become slashes because a properties file reads a backslash as an escape; the
		// relative path is resolved against the working folder.
		config("degree", "IntegradorAcademico/FicheiroRegistosAcademicos/" + instituicao.getId(),
				"ficheiro=" + Paths.get("stubs/src/main/resources/registos-academicos.txt").toAbsolutePath().toString().replace("\\", "/"));
	}

	/**
	 * A graduation of a new course of the institution, for a person with the code and user id, dated when date is
	 * given (dd-MM-yyyy).
	 */
	public static Graduacao graduacao(Instituicao instituicao, String codigoPessoa, String utilizadorId, String data) throws Exception {
		IDeGreeService service = service();
		// A new course and degree are made on every call, with unique names and codes, so
		// graduations built here never share a GrauCurso.
		Curso curso = new Curso();
		curso.setDescricao(unique("Curso "));
		curso.setCodigoRemoto(unique(""));
		curso.setInstituicao(instituicao);
		TableGrau grau = new TableGrau();
		grau.setDescricao(unique("Grau "));
		grau.setAbreviatura(unique("G"));
		GrauCurso grauCurso = new GrauCurso();
		grauCurso.setCiclo(1L);
		grauCurso.setCodigoRemoto(unique("GC"));
		// Curso and TableGrau are inserted first so the GrauCurso refers to stored rows, and the
		// GrauCurso is inserted before the graduation refers to it.
		grauCurso.setCurso(service.getCursoDataSet().insert(curso));
		grauCurso.setTableGrau(service.getTableGrauDataSet().insert(grau));
		// A person with this code in this institution is reused, so a second graduation for the
		// same code joins the same person.
		Pessoa pessoa = service.getPessoaDataSet().query().equals("codigoRemoto", codigoPessoa)
				.equals(Pessoa.FK().instituicao().ID(), instituicao.getId().toString()).singleValue();
		if (pessoa == null) {
			pessoa = new Pessoa();
			pessoa.setNome("Pessoa " + codigoPessoa);
			pessoa.setCodigoRemoto(codigoPessoa);
			pessoa.setUtilizadorId(utilizadorId);
			pessoa.setInstituicao(instituicao);
			pessoa = service.getPessoaDataSet().insert(pessoa);
		}
		Graduacao graduacao = new Graduacao();
		graduacao.setPessoa(pessoa);
		graduacao.setGrauCurso(service.getGrauCursoDataSet().insert(grauCurso));
		graduacao.setCodigoEstudante(unique("E"));
		graduacao.setNotaGraduacao(new BigDecimal("15"));
		// A null date leaves the graduation undated.
		graduacao.setDataGraduacao(data == null ? null : DateUtils.stringToSimpleDate(data));
		graduacao.setTableSituacaoGraduado(service.getTableSituacaoGraduadoDataSet().get("1"));
		// Returns the graduation read back by its new id rather than the object that was inserted.
		return service.getGraduacaoDataSet().get(service.getGraduacaoDataSet().insert(graduacao).getId().toString());
	}

	/**
	 * Waits for the host's job to mark the request processed.
	 */
	public static void processado(PedidoIntegracao pedido) throws Exception {
		// Up to 300 checks 100 ms apart, about 30 seconds, before the assertion below fails the
		// test.
		for (int i = 0; i < 300 && !service().getPedidoIntegracaoDataSet().get(pedido.getId().toString()).getProcessado(); i++) {
			Thread.sleep(100);
		}
		assertEquals(true, service().getPedidoIntegracaoDataSet().get(pedido.getId().toString()).getProcessado());
	}

	/**
	 * A browser with its own session; redirects are not followed.
	 */
	public static class Browser {
		/**
		 * The cookie manager keeps the session cookie between calls; an HttpClient built without a
		 * redirect policy does not follow redirects.
		 */
		private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();

		public Browser login(String user) throws Exception {
			// Posts to the site root with the user name as both _user and _pass.
			post("", "_user", user, "_pass", user);
			return this;
		}

		public HttpResponse<String> get(String path) throws Exception {
			return client.send(HttpRequest.newBuilder(URI.create(URL + path)).build(), BodyHandlers.ofString());
		}

		public HttpResponse<String> post(String path, String... namesAndValues) throws Exception {
			StringBuilder form = new StringBuilder();
			// namesAndValues holds name, value pairs; names go in as given and only values are
			// URL-encoded, so ("q", "a b") gives q=a+b, and an odd count throws
			// ArrayIndexOutOfBoundsException.
			for (int i = 0; i < namesAndValues.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(namesAndValues[i]).append('=')
						.append(URLEncoder.encode(namesAndValues[i + 1], StandardCharsets.UTF_8));
			}
			return client.send(HttpRequest.newBuilder(URI.create(URL + path)).header("Content-Type", "application/x-www-form-urlencoded")
					.POST(BodyPublishers.ofString(form.toString())).build(), BodyHandlers.ofString());
		}

		/**
		 * Sends any HTTP method with a JSON body through the same cookie-holding client.
		 */
		public HttpResponse<String> send(String method, String path, String json) throws Exception {
			return client.send(HttpRequest.newBuilder(URI.create(URL + path)).header("Content-Type", "application/json")
					.method(method, BodyPublishers.ofString(json)).build(), BodyHandlers.ofString());
		}
	}
}
