// Stand-in for an institution's integration module: who the logged-in student is (from the host's users file),
// the course in context (request parameter codigoRemotoCurso) and the student's end-of-course document requests,
// read from the resource documentos.txt (id;description;state a line). The document application's stages are
// not in this host.
package pt.instituicao.degree;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.degree.business.integration.pessoa.IDeGreeProcessor;
import pt.bratevex.degree.model.IDeGreeService;
import pt.bratevex.degree.model.data.Instituicao;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.host.UsersFileIdentityManager.User;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.utils.common.StringUtils;

public class DeGreeProcessorInstituicao implements IDeGreeProcessor {

	private static User user(IDIFContext context) {
		return (User) context.getSession().getUser();
	}

	@Override
	public Instituicao getInstituicaoPessoa(IDIFContext context) throws DataSetException {
		return DIFIoCRegistry.getRegistry().getImplementation(IDeGreeService.class).getInstituicaoDataSet().query()
				.equals("idAutenticacao", user(context).getInstitutionID()).singleValue();
	}

	@Override
	public String getCodigoRemotoPessoa(Instituicao instituicao, IDIFContext context) {
		return user(context).getInstitutionCode();
	}

	@Override
	public String getCodigoRemotoCursoEmContexto(IDIFContext context) {
		String codigoRemotoCurso = (String) context.getRequest().getParameter("codigoRemotoCurso");
		return StringUtils.isBlank(codigoRemotoCurso) ? null : codigoRemotoCurso;
	}

	// Each document request by id: its description and state.
	private static final Map<Long, String[]> DOCUMENTOS = documentos();

	private static Map<Long, String[]> documentos() {
		Map<Long, String[]> documentos = new HashMap<Long, String[]>();
		try (InputStream in = DeGreeProcessorInstituicao.class.getClassLoader().getResourceAsStream("documentos.txt");
				BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
			reader.lines().filter(l -> !l.isBlank() && !l.startsWith("#")).map(l -> l.split(";"))
					.forEach(l -> documentos.put(Long.valueOf(l[0].trim()), l));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return documentos;
	}

	@Override
	public boolean isDocumentoActivos() {
		return !DOCUMENTOS.isEmpty();
	}

	@Override
	public String getStagePedirDocumentosFimCurso(IDIFContext context) {
		return "PedirDocumentosFimCurso";
	}

	@Override
	public String getStageConsultarPedidosDocumentosFimCurso(IDIFContext context) {
		return "ConsultarPedidosDocumentosFimCurso";
	}

	@Override
	public String getStageConsultarDetalhePedidoDocumentoFimCurso(IDIFContext context) {
		return "ConsultarPedidoDocumentoFimCurso&pedidoId=";
	}

	@Override
	public Map<Long, String> getEstadoConsultarPedidoDocumentoFimCurso(List<String> pedidosDocumentosIds, String template) {
		Map<Long, String> result = new HashMap<Long, String>();
		for (String id : pedidosDocumentosIds) {
			String[] documento = id.trim().matches("\\d+") ? DOCUMENTOS.get(Long.valueOf(id.trim())) : null;
			if (documento != null) {
				result.put(Long.valueOf(id.trim()), template.replace("DOC_DESC", documento[1]).replace("DOC_ESTADO", documento[2]));
			}
		}
		return result;
	}
}
