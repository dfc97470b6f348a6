/*
 * Backoffice listing stage that serves a grid of Curso records through the listaCursos AJAX event.
 * It narrows the grid by filters that are kept in the session, and it supplies the options for the
 * Instituicao filter. A Curso row also carries the id, descricao and abreviatura of its
 * Instituicao.
 */
package pt.bratevex.degree.entities.backoffice.instituicao;

import java.util.List;

import org.w3c.dom.events.EventException;

import pt.bratevex.degree.entities.util.AbstractDeGreeStage;
import pt.bratevex.degree.model.data.Curso;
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

@StageDefinition(name="Gerir Cursos", service="GerirInstituicoesService")
@View(target="degree/backoffice/instituicao/gerirCursos.jsp")
@Callback
public class GerirCursos extends AbstractDeGreeStage {
	
	/**
	 * Session scope keeps each filter value across requests, so the grid stays narrowed when the
	 * user returns to this stage until the filter form changes it.
	 */
	@Parameter(scope=ParameterScope.SESSION, linkToForm="CursoFilterForm")
	protected Long codigoRemotoFilter;
	
	@Parameter(scope=ParameterScope.SESSION, linkToForm="CursoFilterForm")
	protected String descricaoFilter;
	
	@Parameter(scope=ParameterScope.SESSION, linkToForm="CursoFilterForm")
	protected Long idFilter;
	
	@Parameter(scope=ParameterScope.SESSION, linkToForm="CursoFilterForm")
	protected Long instituicaoFilter;

	@OnAJAX("listaCursos")
	public IJSONResponse getListaCursos() throws DataSetException, EventException, IdentityManagerException, MissingContextException, RuleGroupException{
		JSONResponseDataSetGrid<Curso> response = new JSONResponseDataSetGrid<Curso>(degreeService.getCursoDataSet());
		
		// The last three columns are read through the Curso-to-Instituicao foreign-key path, so
		// each row carries its Instituicao's id, descricao and abreviatura.
		String[] fields = {"id", "descricao", "codigoRemoto", Curso.FK().instituicao().ID(),Curso.FK().instituicao().DESCRICAO(), Curso.FK().instituicao().ABREVIATURA()};
		
		response.setFields(fields);
		
		// Each non-null filter adds one Filter and null ones add none. For example,
		// instituicaoFilter 5 with descricaoFilter set to Eng adds an EQUALS filter on the
		// Instituicao id and a LIKE filter on descricao.
		if (instituicaoFilter != null){
			response.addFilter(new Filter(Curso.FK().instituicao().ID(), FilterType.EQUALS, this.instituicaoFilter.toString()));
		}
		
		if (this.idFilter != null) {
			response.addFilter(new Filter("id", FilterType.EQUALS, this.idFilter.toString()));
		}
		
		if (this.codigoRemotoFilter != null) {
			// The Long value is compared as its string form, so only a numeric codigoRemoto can be
			// matched by this filter.
			response.addFilter(new Filter("codigoRemoto", FilterType.EQUALS, this.codigoRemotoFilter.toString()));
		}
		
		if (this.descricaoFilter != null) {
			response.addFilter(new Filter("descricao", FilterType.LIKE, this.descricaoFilter));
		}
		
		// All four flags are on here, while the grid of the Curso edit stage passes false for
		// each.
		response.setHandleRESTActions(true, true, true, true, null);
		
		return response;
	}
	

	/**
	 * Builds one option per stored Instituicao, with id as value and descricao as label, for the
	 * Instituicao filter.
	 */
	public List<Option<String>> getOpcoesFiltroInstituicao() throws DataSetException{
		return Option.listToOptions(degreeService.getInstituicaoDataSet().query().asList(), "id", "descricao");
	}

}
