/*
 * Serves the AJAX request "listaInstituicoes" with a grid response over the instituição data set.
 * The three filter fields are parameters bound to InstituicaoFilterForm and kept in session scope,
 * so a value entered once keeps applying to later requests. Each filter that is not null adds one
 * condition to the grid. id and codigoRemoto must match exactly, while descrição uses a LIKE
 * match.
 */
package pt.bratevex.degree.entities.backoffice.instituicao;

import org.w3c.dom.events.EventException;

import pt.bratevex.degree.entities.util.AbstractDeGreeStage;
import pt.bratevex.degree.model.data.Instituicao;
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
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;

/**
 * Gestão das instituições.
 * 
 */
@StageDefinition(name = "Gerir Instituições", service = "GerirInstituicoesService")
@View(target = "degree/backoffice/instituicao/gerirInstituicoes.jsp")
@Callback
public class GerirInstituicoes extends AbstractDeGreeStage {

    /**
     * Filtro código remoto
     */
    @Parameter(linkToForm = "InstituicaoFilterForm", scope = ParameterScope.SESSION)
    protected Long codigoRemotoFilter;

    /**
     * Filtro descrição
     */
    @Parameter(linkToForm = "InstituicaoFilterForm", scope = ParameterScope.SESSION)
    protected String descricaoFilter;

    /**
     * Filtro id
     */
    @Parameter(linkToForm = "InstituicaoFilterForm", scope = ParameterScope.SESSION)
    protected Long idFilter;

    /**
     * Lista de instituições.
     * 
     * @return instâncias da entidade {@link Instituicao}
     * @throws DataSetException 
     * @throws EventException 
     * @throws IdentityManagerException 
     * @throws MissingContextException 
     * @throws RuleGroupException 
     */
    @OnAJAX("listaInstituicoes")
    public IJSONResponse getListaInstituicoes() throws DataSetException, EventException, IdentityManagerException,
            MissingContextException, RuleGroupException {

        // Wraps the data set returned by degreeService, so every filter added below narrows that
        // one query.
        JSONResponseDataSetGrid<Instituicao> response = new JSONResponseDataSetGrid(degreeService.getInstituicaoDataSet());
        // These attribute names are the grid's columns, and they are also the names the filters
        // below refer to.
        String[] fields = { //
        "id", //
                "descricao", //
                "codigoRemoto", //
                "idIntegradorAcademico", //
                "idAutenticacao" //
        };

        response.setFields(fields);
        // Filtro por id.
        if (idFilter != null) {
            // Any non-null id adds a filter, negative values included, because there is no
            // sentinel check here; for example, idFilter 12 becomes id EQUALS "12".
            response.addFilter(new Filter("id", FilterType.EQUALS, idFilter.toString()));
        }

        // Filtro por código remoto.
        if (codigoRemotoFilter != null) {
            response.addFilter(new Filter("codigoRemoto", FilterType.EQUALS, codigoRemotoFilter.toString()));
        }

        // Filtro por descrição.
        if (descricaoFilter != null) {
            // An empty descrição is not null, so it still adds a LIKE filter.
            response.addFilter(new Filter("descricao", FilterType.LIKE, descricaoFilter));
        }

        // All four flags are set to true, which leaves the grid's REST requests to the response's
        // default handling.
        response.setHandleRESTActions(true, true, true, true, null);

        return response;
    }

}
