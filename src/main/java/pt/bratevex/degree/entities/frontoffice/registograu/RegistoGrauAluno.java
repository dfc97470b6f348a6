/*
 * Shows the logged-in person's graduations as an AJAX grid and lets them request or cancel a
 * degree registration, or email the degree number. execute publishes the person, the
 * course-restriction flag, the matching course and the document settings to the view.
 * getListaGraduacoes builds the grid query, limited to the current person and, when a remote
 * course code is in context, to that course. getGraduacao reuses that query, narrowed by
 * graduacaoId, to load the one graduation that accaoPedidoRegistoGrau and submitEnviarMail act on.
 * The flow and rules objects are fetched lazily and cached in fields.
 */
package pt.bratevex.degree.entities.frontoffice.registograu;

import java.util.List;

import pt.bratevex.degree.business.integration.pessoa.IDeGreeProcessor;
import pt.bratevex.degree.business.rules.PedidoRegistoGrauProcessFlow;
import pt.bratevex.degree.business.rules.PedidoRegistoGrauProcessRules;
import pt.bratevex.degree.business.types.EstadoRegistoGrau;
import pt.bratevex.degree.entities.frontoffice.registograu.calcfield.DadosRegistoGrauAlunoCalcField;
import pt.bratevex.degree.entities.util.AbstractDeGreeStage;
import pt.bratevex.degree.model.data.Curso;
import pt.bratevex.degree.model.data.Graduacao;
import pt.bratevex.degree.model.data.PedidoRegistoGrau;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAXSubmit;
import pt.bratevex.dif.dem.annotations.stage.Callback;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Sort;
import pt.bratevex.dif.model.dataset.SortMode;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.flow.FlowException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.dif.rules.objects.flow.FlowActionResult;
import pt.bratevex.dif.rules.objects.flow.FlowActionResults;

@StageDefinition(name = "Registo Grau Aluno", service = "RegistoGrauAlunoService")
@View(target = "degree/frontoffice/registograu/registoGrauAluno.jsp")
@Callback
public class RegistoGrauAluno extends AbstractDeGreeStage {

	/**
	 * Required, checked with the emails constraint, and bound to enviarMailForm so the mail submit
	 * receives it.
	 */
	@Parameter(constraints="emails,required", linkToForm="enviarMailForm")
	protected String  email;
	
	@Parameter
	protected Long    graduacaoId;
	
	@Parameter(linkToForm="enviarMailForm")
	protected Boolean incluirDocs;
	
	/**
	 * Compared against EstadoRegistoGrau ids to choose between creating and cancelling a request.
	 */
	@Parameter
	protected Long    novoEstadoGraduacao;
	
	/**
	 * Both stay null until their getter first runs, then are reused for the life of the stage.
	 */
	private PedidoRegistoGrauProcessFlow  pedidoGrauProcessFlow  = null; 
	private PedidoRegistoGrauProcessRules pedidoGrauProcessRules = null;

	@OnAJAX("accaoPedidoRegistoGrau")
	public String accaoPedidoRegistoGrau() throws Exception {
		// Stays null when either parameter is missing or the state is neither pending nor
		// cancelled; becomes "" when the flow result is not SUCCESS.
		String result = null;
		if(graduacaoId != null && novoEstadoGraduacao != null ) {
			// PENDENTE_GRADUACAO creates a request from the graduation, while CANCELADO cancels
			// the request already attached to it.
			if(novoEstadoGraduacao.equals(EstadoRegistoGrau.PENDENTE_GRADUACAO.getId())) {
				FlowActionResult<PedidoRegistoGrau> flowResult = getRegistoPedidoGrauProcessFlow().criarPedidoRegistoGrau(getGraduacao());
				result = FlowActionResults.SUCCESS.equals(flowResult.getResult()) ? "success" : "";
			} else if(novoEstadoGraduacao.equals(EstadoRegistoGrau.CANCELADO.getId())) {
				FlowActionResult<PedidoRegistoGrau> flowResult =  getRegistoPedidoGrauProcessFlow().cancelarPedidoRegistoGrau(getGraduacao().getPedidoRegistoGrau());
				result = FlowActionResults.SUCCESS.equals(flowResult.getResult()) ? "success" : "";
			}
		}
		return result;
	}

	@Execute
	public void execute() throws Exception {

		context.addStageResult("pessoa", user.getPessoa());
		IDeGreeProcessor deGreeProcessor = DIFIoCRegistry.getRegistry().getImplementation(IDeGreeProcessor.class);
		// Restriction applies only when an IDeGreeProcessor is registered and it reports a remote
		// course code for this context.
		boolean restringirCurso = deGreeProcessor != null && deGreeProcessor.getCodigoRemotoCursoEmContexto(context) != null;
		context.addStageResult("restringirCurso", restringirCurso);
		if(restringirCurso && deGreeProcessor != null) {			
			// The code is fetched again here, so the processor is queried twice per request.
			String codigoRemotoCurso = deGreeProcessor.getCodigoRemotoCursoEmContexto(context);
			// Matches only courses where the current person has a graduation and the remote code
			// is equal; singleValue expects at most one such course.
			Curso  curso = degreeService.getCursoDataSet()
									 .query()
									 .equals(Curso.FK().grauCursos().graduacaos().pessoa().ID(), user.getPessoa().getId().toString())
									 .equals("codigoRemoto", codigoRemotoCurso)
									 .singleValue();
			context.addStageResult("curso", curso);
		}
		// Without a registered processor, neither document setting is added, so the view must cope
		// with their absence.
		if(deGreeProcessor != null) {
			context.addStageResult("isDocumentoActivos", deGreeProcessor.isDocumentoActivos());
			context.addStageResult("stagePedirDocumentosFimCurso", deGreeProcessor.getStagePedirDocumentosFimCurso(context));
		}
	}
	
	private Graduacao getGraduacao() throws Exception {
		// Building on the grid keeps the person and course filters, so only the user's own
		// graduations can be loaded. graduacaoId must be non-null, and an empty result makes
		// get(0) throw IndexOutOfBoundsException.
		JSONResponseDataSetGrid<Graduacao> response = getListaGraduacoes();
		response.addFilter(new Filter("id", FilterType.EQUALS, graduacaoId.toString()));
		List<Graduacao> lista = response.getRawData(context).getResults();
		return lista.get(0);
	}
	
	@OnAJAX("listaGraduacoes")
    public JSONResponseDataSetGrid<Graduacao> getListaGraduacoes() throws Exception {
    	JSONResponseDataSetGrid<Graduacao> response = new JSONResponseDataSetGrid<>(degreeService.getGraduacaoDataSet());
    	
    	String [] fields = {
    		"id",
    		"codigoEstudante",
    		"dataGraduacao",
    		"notaGraduacao",
    		"numeroGrau",
    		Graduacao.FK().tableSituacaoGraduado().ID(),
    		Graduacao.FK().tableSituacaoGraduado().DESCRICAO(),
    		
    		Graduacao.FK().grauCurso().curso().ID(),
    		Graduacao.FK().grauCurso().curso().DESCRICAO(),
    		Graduacao.FK().grauCurso().tableGrau().ID(),
    		Graduacao.FK().grauCurso().tableGrau().DESCRICAO(),
    		Graduacao.FK().grauCurso().CICLO(),
    		Graduacao.FK().pedidoRegistoGrau().PEDIDOSDOCUMENTOSIDS(),
    	};
		response.setFields(fields);
    	// The left outer join keeps graduations that have no registration request yet, while the
    	// institution join is a normal join.
    	response.addJoin(Graduacao.FK().pedidoRegistoGrau(), JoinType.LEFT_OUTER_JOIN);
    	response.addJoin(Graduacao.FK().grauCurso().curso().instituicao(), JoinType.NORMAL);
    	response.addJoin(Graduacao.FK().pedidoRegistoGrau().tableEstadoRegistoGrau(), JoinType.LEFT_OUTER_JOIN);
    	// Rows are always ordered by course id, then by cycle within each course.
    	response.addMandatorySort(new Sort(SortMode.ASCENDING, Graduacao.FK().grauCurso().curso().ID()));
		response.addMandatorySort(new Sort(SortMode.ASCENDING, Graduacao.FK().grauCurso().CICLO()));

		// One calc field instance serves both calculated columns and uses the shared rules object.
		DadosRegistoGrauAlunoCalcField dadosCalcField = new DadosRegistoGrauAlunoCalcField(context, stageMessages, getRegistoPedidoGrauProcessRules());
		response.addCalculatedField("dadosCalc", dadosCalcField);
    	// Restricts every grid request, including the one made by getGraduacao, to the logged-in
    	// person.
    	response.addFilter(new Filter(Graduacao.FK().pessoa().ID(), FilterType.EQUALS, user.getPessoa().getId().toString()));
    	response.setHandleRESTActions(true, false, false, false, null);

    	IDeGreeProcessor deGreeProcessor = DIFIoCRegistry.getRegistry().getImplementation(IDeGreeProcessor.class);
    	if(deGreeProcessor != null) {
    		if(deGreeProcessor.getCodigoRemotoCursoEmContexto(context) != null) {
	    		// Mirrors the restriction in execute, so the grid and the published course refer
	    		// to the same remote course code.
	    		response.addFilter(new Filter(Graduacao.FK().grauCurso().curso().CODIGOREMOTO(), FilterType.EQUALS, deGreeProcessor.getCodigoRemotoCursoEmContexto(context)));
	    	}
	    	// The document description column is only added when the processor reports documents
	    	// as active.
	    	if(deGreeProcessor.isDocumentoActivos()) {
	    		response.addCalculatedField("descricaoDocsCalc", dadosCalcField);
	    	}
    	}
		return response;
	}
	
	private PedidoRegistoGrauProcessFlow getRegistoPedidoGrauProcessFlow() throws MissingContextException, FlowException { 
		if (pedidoGrauProcessFlow == null) {
			// getInstance may throw MissingContextException or FlowException, and the field then
			// stays null for a later retry.
			pedidoGrauProcessFlow = PedidoRegistoGrauProcessFlow.getInstance();
		}
		return pedidoGrauProcessFlow;
	}

	private PedidoRegistoGrauProcessRules getRegistoPedidoGrauProcessRules() throws MissingContextException, RuleGroupException { 
		if (pedidoGrauProcessRules  == null) {
			pedidoGrauProcessRules = PedidoRegistoGrauProcessRules.getInstance();
		}
		return pedidoGrauProcessRules;
	}
	
	@OnAJAXSubmit("enviarMailForm")
	public String submitEnviarMail() throws Exception {
		String result = null;
		// Returns null when graduacaoId or email is missing; incluirDocs is passed through
		// unchecked and may be null.
		if(graduacaoId != null && email != null) {
			// The subject comes from the stage message "mailSubject", and a false result from the
			// rules yields "".
			boolean success = getRegistoPedidoGrauProcessRules().enviarEmailNumeroGrau(context, getGraduacao(), stageMessages.get("mailSubject"), email, incluirDocs);
			result = success ? "success" : "";
		}
		return result;
	}
}
