/*
 * Backoffice listing stage that serves a grid of TableGrau records through the listaGraus AJAX
 * event, showing id, descricao and abreviatura. The grid is narrowed by session-scoped filters,
 * one of which selects graus through their links to an Instituicao, and the stage supplies the
 * options for that filter.
 */
package pt.bratevex.degree.entities.backoffice.instituicao;

import java.util.List;

import org.w3c.dom.events.EventException;

import pt.bratevex.degree.entities.util.AbstractDeGreeStage;
import pt.bratevex.degree.model.data.TableGrau;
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
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.Option;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;

@StageDefinition(name="Gerir Graus", service="GerirInstituicoesService")
@View(target="degree/backoffice/instituicao/gerirGraus.jsp")
@Callback
public class GerirGraus extends AbstractDeGreeStage {
	
	/**
	 * These filters live in the session, so a chosen filter still applies on later visits to this
	 * stage.
	 */
	@Parameter(scope=ParameterScope.SESSION, linkToForm="GrauFilterForm")
	protected String descricaoFilter;
	
	@Parameter(scope=ParameterScope.SESSION, linkToForm="GrauFilterForm")
	protected Long idFilter;
	
	@Parameter(scope=ParameterScope.SESSION, linkToForm="GrauFilterForm")
	protected Long instituicaoFilter;

	@OnAJAX("listaGraus")
	public IJSONResponse getListaGraus() throws DataSetException, EventException, IdentityManagerException, MissingContextException, RuleGroupException{
		JSONResponseDataSetGrid<TableGrau> response = new JSONResponseDataSetGrid<TableGrau>(degreeService.getTableGrauDataSet());
		
		String[] fields = {"id", "descricao", "abreviatura"};
		
		response.setFields(fields);
		
		if (instituicaoFilter != null){
			// A grau has no direct Instituicao, so this filter follows TableGrau to its
			// GrauCursos, then to each Curso and then to that Curso's Instituicao, matching graus
			// used by a Curso of the chosen Instituicao.
			response.addFilter(new Filter(TableGrau.FK().grauCursos().curso().instituicao().ID(), FilterType.EQUALS, this.instituicaoFilter.toString()));
		}
		
		// Only non-null filters are added; with every filter null the grid lists all TableGrau
		// rows.
		if (this.idFilter != null) {
			response.addFilter(new Filter("id", FilterType.EQUALS, this.idFilter.toString()));
		}
		
		if (this.descricaoFilter != null) {
			// descricao is matched with LIKE, while the id is matched exactly by its string form.
			response.addFilter(new Filter("descricao", FilterType.LIKE, this.descricaoFilter));
		}
		
		response.setHandleRESTActions(true, true, true, true, null);
		
		return response;
	}
	

	/**
	 * Builds the same Instituicao options as the Curso listing: id as value and descricao as
	 * label.
	 */
	public List<Option<String>> getOpcoesFiltroInstituicao() throws DataSetException{
		return Option.listToOptions(degreeService.getInstituicaoDataSet().query().asList(), "id", "descricao");
	}

}
