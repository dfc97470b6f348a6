/*
 * Backs the back-office page for degree-registration requests. getListaPedidosRegistroGrau answers
 * the AJAX call "listaPedidosRegistroGrau" with a grid of PedidoRegistoGrau records. The grid is
 * narrowed by session-scoped filters bound to registroGrauFilterForm, where filtroTipoEstado "A"
 * restricts the rows to the two pending states. It also carries calculated columns, and the
 * documents column appears only when getIsDocumentosActivos is true. Before returning, the grid
 * goes through handleRestActions, which switches off default REST handling and processes PUT
 * requests itself, sending each state change to PedidoRegistoGrauProcessFlow. The combo and option
 * getters feed the page's filter controls.
 */
package pt.bratevex.degree.entities.backoffice.registograu;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.events.EventException;

import pt.bratevex.degree.business.integration.pessoa.IDeGreeProcessor;
import pt.bratevex.degree.business.rules.PedidoRegistoGrauProcessFlow;
import pt.bratevex.degree.business.types.EstadoRegistoGrau;
import pt.bratevex.degree.entities.backoffice.registograu.calcfield.DocumentosCalcField;
import pt.bratevex.degree.entities.backoffice.registograu.calcfield.RegistoGrauAccoesCalcField;
import pt.bratevex.degree.entities.util.AbstractDeGreeStage;
import pt.bratevex.degree.model.data.Curso;
import pt.bratevex.degree.model.data.PedidoRegistoGrau;
import pt.bratevex.dif.controller.objects.RESTAction;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.parameter.Rule;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.stage.Callback;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.parameters.ParameterScope;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.restfull.RESTfullResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetComboBox;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.Option;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.TooManyContextParamsException;
import pt.bratevex.dif.rules.exceptions.flow.FlowException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.dif.rules.objects.flow.FlowActionResult;
import pt.bratevex.dif.rules.objects.flow.FlowActionResults;
import pt.bratevex.utils.common.CollectionUtils;
import pt.bratevex.utils.common.StringUtils;

/**
 * Gestão do registo do grau.
 * 
 */
@StageDefinition(name = "Gerir Pedidos Registo Grau", service = "GerirRegistosGrauService")
@View(target = "degree/backoffice/registograu/gerirRegistoGrau.jsp")
@Callback
public class GerirRegistoGrau extends AbstractDeGreeStage {
    
    /**
     * Filtro código estudante.
     */
    @Parameter(linkToForm="registroGrauFilterForm", scope=ParameterScope.SESSION)
    protected String filtroCodigoEstudante;
    
    /**
     * Filtro curso.
     */
    @Parameter(linkToForm="registroGrauFilterForm", scope=ParameterScope.SESSION)
    protected Long filtroCurso;
    
    /**
     * Filtro estado.
     */
    @Parameter(linkToForm="registroGrauFilterForm", scope=ParameterScope.SESSION)
    protected Long filtroEstado;
    
    /**
     * Filtro grau.
     */
    @Parameter(linkToForm="registroGrauFilterForm", scope=ParameterScope.SESSION)
    protected Long filtroGrau;

    /**
     * Filtro instituição.
     */
    @Parameter(linkToForm="registroGrauFilterForm", scope=ParameterScope.SESSION)
    protected Long filtroInstituicao;
    
    /**
     * Filtro nome estudante.
     */
    @Parameter(linkToForm="registroGrauFilterForm", scope=ParameterScope.SESSION)
    protected String filtroNomeEstudante;
    
    /**
     * Filtro da situação do graduado.
     */
    @Parameter(linkToForm="registroGrauFilterForm", scope=ParameterScope.SESSION)
    protected Long filtroSituacaoGraduado;
    
    /**
     * Filtro do tipo de estado do registo do grau.
     */
    @Parameter(linkToForm="registroGrauFilterForm", scope=ParameterScope.SESSION)
    @Rule(ruleId="dependent", parameters="filtroEstado", value="S")
    protected String filtroTipoEstado;
    
    /**
     * Resolved from the IoC registry once, when the stage object is created;
     * getIsDocumentosActivos checks it for null before any use.
     */
    private IDeGreeProcessor deGreeProcessor = DIFIoCRegistry.getRegistry().getImplementation(IDeGreeProcessor.class);
    
    /**
     * @return se deve mostrar a solução de documentos associada a implementação do {@link IDeGreeProcessor}.
     */
    public boolean getIsDocumentosActivos() {
        // True only when an IDeGreeProcessor implementation is present and that implementation
        // reports documents as active; the grid uses this to decide whether to add the documents
        // column.
        return deGreeProcessor != null && deGreeProcessor.isDocumentoActivos();
    }

    /**
     * Lista de {@link PedidoRegistoGrau}
     * 
     * @return instâncias da entidade {@link PedidoRegistoGrau}
     * @throws EventException 
     * @throws DataSetException 
     * @throws RuleGroupException 
     * @throws MissingContextException 
     * @throws IdentityManagerException 
     */
    @OnAJAX("listaPedidosRegistroGrau")
    public IJSONResponse getListaPedidosRegistroGrau() throws DataSetException, EventException, IdentityManagerException,
            MissingContextException, RuleGroupException {

        // Wraps the PedidoRegistoGrau data set from degreeService; the filters and calculated
        // fields added below shape the query this grid runs.
        JSONResponseDataSetGrid<PedidoRegistoGrau> response = new JSONResponseDataSetGrid(degreeService.getPedidoRegistoGrauDataSet());

        // Fields of the graduation are reached through the graduacao link, and the grau, course
        // and instituição through graduacao.grauCurso. The state and situação paths are used again
        // below as filter keys, and the state path also serves as the attribute name read in
        // handleRestActions.
        String[] fields = { //
        "id", //
                PedidoRegistoGrau.FK().graduacao().CODIGOESTUDANTE(), //
                "dataGraduacao", //
                "notaGraduacao", //
                "numeroGrau", //
                PedidoRegistoGrau.FK().tableEstadoRegistoGrau().ID(), //
                PedidoRegistoGrau.FK().graduacao().grauCurso().tableGrau().ID(), //
                PedidoRegistoGrau.FK().graduacao().grauCurso().tableGrau().DESCRICAO(), //
                PedidoRegistoGrau.FK().graduacao().grauCurso().curso().instituicao().ID(), //
                PedidoRegistoGrau.FK().graduacao().grauCurso().curso().instituicao().CODIGOREMOTO(), //
                PedidoRegistoGrau.FK().graduacao().grauCurso().curso().instituicao().DESCRICAO(), //
                PedidoRegistoGrau.FK().graduacao().grauCurso().curso().instituicao().ABREVIATURA(), //
                PedidoRegistoGrau.FK().graduacao().grauCurso().curso().ID(), //
                PedidoRegistoGrau.FK().graduacao().grauCurso().curso().CODIGOREMOTO(), //
                PedidoRegistoGrau.FK().graduacao().grauCurso().curso().DESCRICAO(), //
                PedidoRegistoGrau.FK().tableEstadoRegistoGrau().DESCRICAO(), //
                PedidoRegistoGrau.FK().tableSituacaoGraduado().ID(), //
                PedidoRegistoGrau.FK().tableSituacaoGraduado().DESCRICAO(), //
                PedidoRegistoGrau.FK().graduacao().pessoa().ID(), //
                PedidoRegistoGrau.FK().graduacao().pessoa().NOME() //
                };

        response.setFields(fields);
        // The actions column is always added, and it receives the stage messages for its labels.
        response.addCalculatedField("registoGrauAccoesCalcField", new RegistoGrauAccoesCalcField(stageMessages));
        
        // The documents column is added only when documents are active, and the processor it needs
        // is passed to it together with the context.
        if (getIsDocumentosActivos()) {
            response.addCalculatedField("documentosCalcField", new DocumentosCalcField(context, deGreeProcessor, stageMessages));
        }
        
        // Handle rest actions
        response.setHandleRESTActions(true, true, true, true, null);
        
        // Matches the course's codigoRemoto, which is the key used by the course combo; any
        // non-null value applies.
        if (filtroCurso != null) {
            response.addFilter(new Filter(PedidoRegistoGrau.FK().graduacao().grauCurso().curso().CODIGOREMOTO(), FilterType.EQUALS,
                    filtroCurso.toString()));
        }
        
        // filtroEstado is an exact state id with no negative sentinel, so any non-null value
        // filters. It is also the parameter named by the "dependent" rule on filtroTipoEstado with
        // the value "S".
        if (filtroEstado != null) {
            response.addFilter(new Filter(PedidoRegistoGrau.FK().tableEstadoRegistoGrau().ID(), FilterType.EQUALS,
                    filtroEstado.toString()));
        }

        // Filtro do grau
        if (filtroGrau != null && filtroGrau > -1) {
            // A negative grau means nothing is selected and adds no filter; for example, -1 is
            // skipped.
            response.addFilter(new Filter(PedidoRegistoGrau.FK().graduacao().grauCurso().tableGrau().ID(), FilterType.EQUALS, filtroGrau.toString()));
        }

        // Filtro da instituição
        if (filtroInstituicao != null && filtroInstituicao > -1) {
            // A negative instituição means nothing is selected. Otherwise, rows are kept when
            // their course's instituição has this id.
            response.addFilter(new Filter(PedidoRegistoGrau.FK().graduacao().grauCurso().curso().instituicao().ID(), FilterType.EQUALS,
                    filtroInstituicao.toString()));
        }
        
        // Filtro da situação do graduado
        if (filtroSituacaoGraduado != null && filtroSituacaoGraduado > -1) {
            // The same -1 rule applies to the graduate's situação.
            response.addFilter(new Filter(PedidoRegistoGrau.FK().tableSituacaoGraduado().ID(), FilterType.EQUALS, filtroSituacaoGraduado.toString()));
        }
        
        // Only "A" adds a filter here, while "T" and "S" add none. "A" adds an IN filter on the
        // state id built from the two pending states, joined into one comma-separated string. When
        // filtroEstado is set as well, both filters are added to the same response.
        if (filtroTipoEstado != null && "A".equals(filtroTipoEstado)) {
            ArrayList<Long> estados = new ArrayList<Long>();
            estados.add(EstadoRegistoGrau.PENDENTE_NUMERO_GRAU.getId());
            estados.add(EstadoRegistoGrau.PENDENTE_GRADUACAO.getId());
            // Filtra por todos os pedidos que estão activos (pendentes do número do grau ou da graduação).
            response.addFilter(new Filter(PedidoRegistoGrau.FK().tableEstadoRegistoGrau().ID(), FilterType.IN,
                    CollectionUtils.listToCommaSeparatedString(estados)));
        }

        // Filtro do código do estudante.
        if (filtroCodigoEstudante != null) {
            // The student code is read from the linked graduação and matched with LIKE; an empty
            // string still adds a filter.
            response.addFilter(new Filter(PedidoRegistoGrau.FK().graduacao().CODIGOESTUDANTE(), FilterType.LIKE, filtroCodigoEstudante));
        }

        // Filtro do nome do estudante.
        if (filtroNomeEstudante != null) {
            // The student name comes from the pessoa linked to the graduação and is matched with
            // LIKE.
            response.addFilter(new Filter(PedidoRegistoGrau.FK().graduacao().pessoa().NOME(), FilterType.LIKE, filtroNomeEstudante));
        }

        // This must be the last step. handleRestActions resets all four REST flags to false,
        // replacing the setting made above, and for a PUT it attaches the action result to this
        // same response.
        response = handleRestActions(response);
        return response;
    }
    
    /**
     * @return cursos, filtrados pela instituição quando indicada.
     * 
     * @throws DataSetException
     * @throws IdentityManagerException
     * @throws RuleGroupException
     * @throws MissingContextException
     */
    @OnAJAX("opcoesFiltroCurso")
    public IJSONResponse getOpcoesFiltroCurso() throws MissingContextException, DataSetException, RuleGroupException,
            IdentityManagerException {

        // Builds a combo over the course data set that displays "descricao".
        JSONResponseDataSetComboBox<Curso> response = new JSONResponseDataSetComboBox(degreeService.getCursoDataSet(),
                "descricao", true);
        // The option value is codigoRemoto, matching the value that getListaPedidosRegistroGrau
        // compares for filtroCurso.
        response.setKeyField("codigoRemoto");

        if (filtroInstituicao != null && filtroInstituicao > -1) {
            // As in the grid, a negative instituição id means no selection and adds no filter.
            response.addFilter(new Filter(Curso.FK().instituicao().ID(), FilterType.EQUALS, filtroInstituicao.toString()));
        }

        return response;
    }
    
    /**
     * @return estados do registo do grau.
     * 
     * @throws DataSetException
     */
    public List<Option<String>> getOpcoesFiltroEstado() throws DataSetException {
        // State options keep the state id as their value, so a choice here maps directly to the
        // EQUALS filter on filtroEstado.
        return Option.listToOptions(degreeService.getTableEstadoRegistoGrauDataSet().query().asList(), "id", "descricao");
    }
    
    /**
     * @return graus.
     * 
     * @throws DataSetException
     */
    public List<Option<String>> getOpcoesFiltroGrau() throws DataSetException {
        // Lists every grau as an option, with the id as value, for filtroGrau.
        return Option.listToOptions(degreeService.getTableGrauDataSet().query().asList(), "id", "descricao");
    }
    
    /**
     * @return instituições.
     * 
     * @throws DataSetException
     */
    public List<Option<String>> getOpcoesFiltroInstituicao() throws DataSetException {
        // Lists every instituição as an option, with the id as value; filtroInstituicao drives
        // both the grid and the course combo.
        return Option.listToOptions(degreeService.getInstituicaoDataSet().query().asList(), "id", "descricao");
    }
    
    /**
     * @return situações do graduado.
     * 
     * @throws DataSetException
     */
    public List<Option<String>> getOpcoesFiltroSituacaoGraduado() throws DataSetException {
        // Lists every graduate situação as an option, with the id as value, for
        // filtroSituacaoGraduado.
        return Option.listToOptions(degreeService.getTableSituacaoGraduadoDataSet().query().asList(), "id",
                "descricao");
    }
    
    /**
     * @return opções para filtrar o estado do registo de grau.
     * 
     * @throws FlowException
     * @throws RuleGroupException
     * @throws TooManyContextParamsException
     * @throws IdentityManagerException
     * @throws MissingContextException
     */
    public List<Option<String>> getOpcoesFiltroTipoEstado() throws IdentityManagerException, TooManyContextParamsException,
            MissingContextException, RuleGroupException, FlowException {

        // Returns fixed codes for filtroTipoEstado: "A" is the code the grid expands into the
        // pending states, and "S" is the value tied to filtroEstado by the dependent rule.
        List<Option<String>> result = new ArrayList<Option<String>>();
        result.add(new Option<String>("T", stageMessages.get("todos")));
        result.add(new Option<String>("A", stageMessages.get("activos")));
        result.add(new Option<String>("S", stageMessages.get("estadoEspecifico")));
        return result;
    }
    
    /**
     * Executa a acção do REST correspondente da resposta para o back-end.
     * 
     * @param response
     *            resposta para o front-end
     * 
     * @return response
     */
    protected JSONResponseDataSetGrid<PedidoRegistoGrau> handleRestActions(
            JSONResponseDataSetGrid<PedidoRegistoGrau> response) {

        // remover automatismo do tratamento defeito para efectuar manualmente
        response.setHandleRESTActions(false, false, false, false, null);

        // Only PUT is processed here. Any other REST action leaves this method without an action
        // response being set.
        if (RESTAction.PUT.equals(context.getRequest().getRestAction())) {
            RESTfullResponse restFullResponse = null;
            // Both values are read from the JSON body of the request. The new state is looked up
            // under the state-id FK path, the same string the grid uses for that column.
            String id = (String) response.getBeanAttributesFromJSONRequestBody(context).get("id");
            String novoEstadoStr = (String) response.getBeanAttributesFromJSONRequestBody(context).get(
                    PedidoRegistoGrau.FK().tableEstadoRegistoGrau().ID());

            try {
                // Starts as FAILED, so an empty or missing new state skips the flow entirely and
                // produces a failure response.
                FlowActionResult<PedidoRegistoGrau> actionResult = new FlowActionResult<PedidoRegistoGrau>(
                        FlowActionResults.FAILED);
                if (!StringUtils.isEmpty(novoEstadoStr)) {
                    PedidoRegistoGrauProcessFlow flow = PedidoRegistoGrauProcessFlow.getInstance();
                    // A value that is not numeric makes Long.valueOf throw; the catch below turns
                    // that into an error response.
                    Long newEstado = Long.valueOf(novoEstadoStr);
                    // Loads the request by the id string taken from the body, before choosing
                    // which flow method to call.
                    PedidoRegistoGrau pedidoRegistoGrau = degreeService.getPedidoRegistoGrauDataSet().get(id);

                    // INVALIDO
                    if (EstadoRegistoGrau.INVALIDO.getId().equals(newEstado)) {
                        // INVALIDO calls invalidarPedidoRegistoGrau.
                        actionResult = flow.invalidarPedidoRegistoGrau(pedidoRegistoGrau);

                        // FINALIZADO
                    } else if (EstadoRegistoGrau.FINALIZADO.getId().equals(newEstado)) {
                        // FINALIZADO calls finalizarPedidoRegistoGrau.
                        actionResult = flow.finalizarPedidoRegistoGrau(pedidoRegistoGrau);

                    } else {
                        // Every other state id goes to atualizarPedidoRegistoGrau. This call
                        // receives only the record, not the new state id.
                        actionResult = flow.atualizarPedidoRegistoGrau(pedidoRegistoGrau);
                    }
                }

                // Resposta
                if (!FlowActionResults.SUCCESS.equals(actionResult.getResult())) {
                    // On failure, the message of the flow's exception, if any, is returned with
                    // success set to false.
                    restFullResponse = new RESTfullResponse(actionResult.getException() == null ? null : actionResult.getException().getMessage(), false, null);
                } else {
                    // On success, the record held by the action result is reread through the
                    // response's RESTful executor, so the client receives it in the same shape as
                    // a grid row.
                    restFullResponse = new RESTfullResponse(true, response.getRESTfulExecutor().getRecordFromQuery(
                            actionResult.getValue()));

                }
            } catch (Exception e) {
                // Any exception, including a failure to parse or load, becomes a failed response
                // carrying a message in the context's language.
                restFullResponse = new RESTfullResponse(response.getRESTfulExecutor().getErrorMessage(e,
                        context.getLanguage()), false, null);
            }
            // After a PUT this is reached on both success and failure, so the client always gets
            // an action response.
            response.setActionResponse(restFullResponse);
        }

        // The same response object is returned; for a PUT it now also carries the action response.
        return response;
    }
}
