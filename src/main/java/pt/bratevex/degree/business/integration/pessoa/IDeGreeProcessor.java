package pt.bratevex.degree.business.integration.pessoa;

import java.util.List;
import java.util.Map;

import pt.bratevex.degree.model.data.Instituicao;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.model.dataset.DataSetException;

/**
 * Who the logged-in student is, at which institution, which course is in context, and the student's
 * end-of-course document requests; answered by the institution's integration module.
 */
public interface IDeGreeProcessor {

	Instituicao getInstituicaoPessoa(IDIFContext context) throws DataSetException;

	String getCodigoRemotoPessoa(Instituicao instituicao, IDIFContext context);

	String getCodigoRemotoCursoEmContexto(IDIFContext context);

	boolean isDocumentoActivos();

	String getStagePedirDocumentosFimCurso(IDIFContext context);

	String getStageConsultarPedidosDocumentosFimCurso(IDIFContext context);

	/**
	 * Ends so that a document request's id can follow it.
	 */
	String getStageConsultarDetalhePedidoDocumentoFimCurso(IDIFContext context);

	/**
	 * For each known document request id, the template with DOC_DESC and DOC_ESTADO replaced by its description
	 * and state.
	 */
	Map<Long, String> getEstadoConsultarPedidoDocumentoFimCurso(List<String> pedidosDocumentosIds, String template);
}
