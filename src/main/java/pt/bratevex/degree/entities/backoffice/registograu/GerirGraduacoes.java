/*
 * Backs the graduations back-office page. getListaGraduacoes answers the AJAX call
 * "listaGraduacoes" with a grid of Graduacao records, narrowed by session-scoped filters bound to
 * graduacoesFilterForm. getOpcoesFiltroCurso feeds the course combo: it shows only the courses of
 * the selected instituição and uses the course's codigoRemoto as its key, and that is the value
 * the grid's course filter compares. The remaining getters build option lists for the page's
 * selects from lookup data sets, plus one fixed list of state-type codes.
 */
package pt.bratevex.degree.entities.backoffice.registograu;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.events.EventException;

import pt.bratevex.degree.entities.util.AbstractDeGreeStage;
import pt.bratevex.degree.model.data.Curso;
import pt.bratevex.degree.model.data.Graduacao;
import pt.bratevex.degree.model.data.PedidoRegistoGrau;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.stage.Callback;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.parameters.ParameterScope;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetComboBox;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.Option;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.TooManyContextParamsException;
import pt.bratevex.dif.rules.exceptions.flow.FlowException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;

/**
 * Gestão das graduações.
 * 
 */
@StageDefinition(name = "Gerir Graduações", service = "GerirRegistosGrauService")
@View(target = "degree/backoffice/registograu/gerirGraduacoes.jsp")
@Callback
public class GerirGraduacoes extends AbstractDeGreeStage {
    
    /**
     * Filtro código estudante.
     */
    @Parameter(linkToForm="graduacoesFilterForm", scope=ParameterScope.SESSION)
    protected String filtroCodigoEstudante;
    
    /**
     * Filtro curso.
     */
    @Parameter(linkToForm="graduacoesFilterForm", scope=ParameterScope.SESSION)
    protected Long filtroCurso;
    
    /**
     * Filtro grau.
     */
    @Parameter(linkToForm="graduacoesFilterForm", scope=ParameterScope.SESSION)
    protected Long filtroGrau;

    /**
     * Filtro instituição.
     */
    @Parameter(linkToForm="graduacoesFilterForm", scope=ParameterScope.SESSION)
    protected Long filtroInstituicao;
    
    /**
     * Filtro nome estudante.
     */
    @Parameter(linkToForm="graduacoesFilterForm", scope=ParameterScope.SESSION)
    protected String filtroNomeEstudante;
    
    /**
     * Filtro da situação do graduado.
     */
    @Parameter(linkToForm="graduacoesFilterForm", scope=ParameterScope.SESSION)
    protected Long filtroSituacaoGraduado;
    
    /**
     * Lista de graduações.
     * 
     * @return instâncias da entidade {@link Graduacao}
     * @throws DataSetException 
     * @throws EventException 
     * @throws IdentityManagerException 
     * @throws MissingContextException 
     * @throws RuleGroupException 
     */
    @OnAJAX("listaGraduacoes")
    public IJSONResponse getListaGraduacoes() throws DataSetException, EventException, IdentityManagerException,
            MissingContextException, RuleGroupException {

        // Wraps the Graduacao data set from degreeService; the filters added below narrow the
        // query this grid runs.
        JSONResponseDataSetGrid<Graduacao> response = new JSONResponseDataSetGrid(degreeService.getGraduacaoDataSet());

        // Plain names such as "codigoEstudante" are attributes of Graduacao itself. The FK()
        // chains build paths to related records, for example grau through grauCurso and
        // instituição through grauCurso.curso. The filters below use these same paths.
        String[] fields = { //
        "id", //
                "codigoEstudante", //
                "dataGraduacao", //
                "notaGraduacao", //
                "numeroGrau", //
                
                Graduacao.FK().grauCurso().tableGrau().ID(), //
                Graduacao.FK().grauCurso().tableGrau().DESCRICAO(), //
                Graduacao.FK().grauCurso().curso().instituicao().ID(), //
                Graduacao.FK().grauCurso().curso().instituicao().CODIGOREMOTO(), //
                Graduacao.FK().grauCurso().curso().instituicao().DESCRICAO(), //
                Graduacao.FK().grauCurso().curso().instituicao().ABREVIATURA(), //
                Graduacao.FK().grauCurso().curso().ID(), //
                Graduacao.FK().grauCurso().curso().CODIGOREMOTO(), //
                Graduacao.FK().grauCurso().curso().DESCRICAO(), //
                Graduacao.FK().pessoa().ID(), //
                Graduacao.FK().tableSituacaoGraduado().ID(), //
                Graduacao.FK().tableSituacaoGraduado().DESCRICAO(), //
                Graduacao.FK().pessoa().NOME() //
                };

        response.setFields(fields);
        
        // Enables the default handling of all four REST flags; this stage does not override it.
        response.setHandleRESTActions(true, true, true, true, null);

        // The course is matched on its codigoRemoto, not its id, because the course combo returns
        // codigoRemoto as the key. Any non-null value applies, with no check for -1.
        if (filtroCurso != null) {
            response.addFilter(new Filter(Graduacao.FK().grauCurso().curso().CODIGOREMOTO(), FilterType.EQUALS, filtroCurso.toString()));
        }

        // Filtro do grau
        if (filtroGrau != null && filtroGrau > -1) {
            // A negative value means nothing is selected and is skipped. For example, -1 adds no
            // filter, while 3 adds grau id EQUALS "3".
            response.addFilter(new Filter(Graduacao.FK().grauCurso().tableGrau().ID(), FilterType.EQUALS, filtroGrau.toString()));
        }

        // Filtro da instituição
        if (filtroInstituicao != null && filtroInstituicao > -1) {
            // The instituição id is reached through grauCurso.curso, so a graduation is kept when
            // its course belongs to the selected instituição.
            response.addFilter(new Filter(Graduacao.FK().grauCurso().curso().instituicao().ID(), FilterType.EQUALS,
                    filtroInstituicao.toString()));
        }
        
        // Filtro da situação do graduado
        if (filtroSituacaoGraduado != null && filtroSituacaoGraduado > -1) {
            response.addFilter(new Filter(PedidoRegistoGrau.FK().tableSituacaoGraduado().ID(), FilterType.EQUALS, filtroSituacaoGraduado.toString()));
        }
        
        // Filtro do código do estudante.
        if (filtroCodigoEstudante != null) {
            // The student code is a text match, using LIKE rather than EQUALS; an empty string is
            // not null and still adds a filter.
            response.addFilter(new Filter(Graduacao.FK().CODIGOESTUDANTE(), FilterType.LIKE, filtroCodigoEstudante));
        }

        // Filtro do nome do estudante.
        if (filtroNomeEstudante != null) {
            // The name filter follows the pessoa link of the graduation and matches the person's
            // NOME with LIKE.
            response.addFilter(new Filter(Graduacao.FK().pessoa().NOME(), FilterType.LIKE, filtroNomeEstudante));
        }

        // The response goes back with its columns, REST flags and any filters set above; nothing
        // is queried in this method.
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

        // Builds a combo over the course data set that displays each course's "descricao".
        JSONResponseDataSetComboBox<Curso> response = new JSONResponseDataSetComboBox(degreeService.getCursoDataSet(),
                "descricao", true);
        // Uses codigoRemoto as the option value, so the value chosen here and stored in
        // filtroCurso is what getListaGraduacoes compares with the course's CODIGOREMOTO.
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
        // Queries every row of the registo-grau state table and turns each row into an option,
        // with "id" as the value and "descricao" as the label.
        return Option.listToOptions(degreeService.getTableEstadoRegistoGrauDataSet().query().asList(), "id", "descricao");
    }
    
    /**
     * @return graus.
     * 
     * @throws DataSetException
     */
    public List<Option<String>> getOpcoesFiltroGrau() throws DataSetException {
        // Lists every grau as an option, with the id as value; that id is what filtroGrau is later
        // compared against.
        return Option.listToOptions(degreeService.getTableGrauDataSet().query().asList(), "id", "descricao");
    }
    
    /**
     * @return instituições.
     * 
     * @throws DataSetException
     */
    public List<Option<String>> getOpcoesFiltroInstituicao() throws DataSetException {
        // Lists every instituição as an option, with the id as value; filtroInstituicao receives
        // this id and uses it in both the grid and the course combo.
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

        List<Option<String>> result = new ArrayList<Option<String>>();
        result.add(new Option<String>("T", stageMessages.get("todos")));
        result.add(new Option<String>("A", stageMessages.get("activos")));
        result.add(new Option<String>("S", stageMessages.get("estadoEspecifico")));
        return result;
    }
}
