/*
 * Backoffice stage for creating or editing one Curso record and for listing the GrauCurso rows
 * linked to it. On display, execute copies the stored Curso named by cursoId into the form fields
 * and publishes cursoId as a stage result. The view can also read getCursos for a list of the
 * other Cursos and call the listaGrausCurso AJAX event for a grid. Submitting cursoForm without
 * parameter errors makes submitCursoData insert or update the record inside a transaction on the
 * Curso data set's session, and it may then redirect to GerirCursos.
 */
package pt.bratevex.degree.entities.backoffice.instituicao;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.HibernateException;
import org.w3c.dom.events.EventException;

import pt.bratevex.degree.entities.util.AbstractDeGreeStage;
import pt.bratevex.degree.model.data.Curso;
import pt.bratevex.degree.model.data.GrauCurso;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.InjectParameterErrors;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.dem.annotations.presentation.OnSubmit;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrors;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Filter;
import pt.bratevex.dif.model.dataset.FilterType;
import pt.bratevex.dif.presentation.ajax.IJSONResponse;
import pt.bratevex.dif.presentation.views.jsp.objects.ajax.JSONResponseDataSetGrid;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.Option;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;

@StageDefinition(name="Criar/Editar Curso", service="GerirInstituicoesService")
@View(target="degree/backoffice/instituicao/criarEditarCurso.jsp")
public class CriarEditarCurso extends AbstractDeGreeStage {
	
	/**
	 * Filled by the framework from the parameter constraints, such as the required fields below;
	 * submitCursoData writes nothing while it holds any error.
	 */
	@InjectParameterErrors
	protected ParameterErrors errors;
	
	/**
	 * Carries the label of the button used to submit; it is compared with the saveExit stage
	 * message to decide whether to leave the page after saving.
	 */
	@Parameter
	protected String submitAction;
	
	@Parameter(linkToForm="cursoForm", constraints="required")
	String      abreviatura;
	
	@Parameter(constraints="required", linkToForm="cursoForm")
	String      codigoRemoto;
	
	/**
	 * Null while a new Curso is being created; submitCursoData sets it from the saved record, so
	 * after the first insert later submits update that row instead of inserting again.
	 */
	@Parameter
	Long        cursoId;
	
	@Parameter(linkToForm="cursoForm", constraints="required")
	String      descricao;
	

	@Execute
	public void execute() throws DataSetException, IdentityManagerException, MissingContextException, RuleGroupException {
		initFields();
	}
	
	public Long getCursoId() {
		return cursoId;
	}
	
	/**
	 * Lists every Curso except the one being edited, with the id as a string value and the
	 * descricao as label. For ids 1, 2 and 3 with cursoId 2 the result holds options for 1 and 3.
	 * When cursoId is null, equals(null) is false, so all Cursos are listed.
	 */
	public List<Option<String>> getCursos() throws HibernateException, DataSetException, IdentityManagerException, MissingContextException, RuleGroupException {
		List<Option<String>> result = new ArrayList<Option<String>>();
		for (Curso curso: degreeService.getCursoDataSet().query().asList()) {
			if (!curso.getId().equals(cursoId))
				result.add(new Option<String>(curso.getId() + "", curso.getDescricao()));
		}
		return result;
	}
	
	@OnAJAX("listaGrausCurso")
	public IJSONResponse getListaGrausCurso() throws DataSetException, EventException, IdentityManagerException, MissingContextException, RuleGroupException{
		JSONResponseDataSetGrid<GrauCurso> response = new JSONResponseDataSetGrid<GrauCurso>(degreeService.getGrauCursoDataSet());
		
		// Besides the GrauCurso columns, the grid asks for the descricao of the linked TableGrau
		// through the foreign-key path.
		String[] fields = {"id", "ciclo", "codigoRemoto",GrauCurso.FK().tableGrau().DESCRICAO()};
		
		response.setFields(fields);
		
		// Without a cursoId the grid is filtered on id -1 instead of being left unfiltered, which
		// would list the GrauCurso rows of every Curso.
		if (cursoId != null){
			response.addFilter(new Filter(GrauCurso.FK().curso().ID(), FilterType.EQUALS, cursoId.toString()));
		} else {
			response.addFilter(new Filter(GrauCurso.FK().curso().ID(), FilterType.EQUALS, "-1"));
		}
		
		// All four flags are off here, while the management grids pass true for each.
		response.setHandleRESTActions(false, false, false, false, null);
		
		return response;
	}
	
	/**
	 * If cursoId names no stored Curso, the fields keep whatever values came in the request.
	 */
	private void initFields() throws DataSetException, IdentityManagerException, MissingContextException, RuleGroupException {
		Curso curso = null;
		if (cursoId != null) {
			curso = degreeService.getCursoDataSet().get(cursoId.toString());
		}
		if (curso != null) {
			descricao = curso.getDescricao();
			codigoRemoto = curso.getCodigoRemoto();
			abreviatura = curso.getAbreviatura();
		}
		
		// cursoId is published even when it is null, so the view can tell a new Curso from an
		// existing one.
		context.addStageResult("cursoId", cursoId);
	}
	

	@OnSubmit("cursoForm")
	public void submitCursoData() throws Exception
	{
		if (!errors.hasErrors()) {
			

			// The transaction is opened on the data set's session, and the commit and the rollback
			// below use that same session's transaction.
			degreeService.getCursoDataSet().getSession().beginTransaction();
			try 
			{
				Curso record;
				
				if (this.cursoId != null) 
				{
					record = degreeService.getCursoDataSet().get(this.cursoId.toString());
				} else {
					record = new Curso();
				}
				  				
				
				record.setCodigoRemoto(codigoRemoto);  
				
				record.setDescricao(descricao);  
				
				record.setAbreviatura(abreviatura);  
				
				// A fresh Curso has no id and is inserted; a loaded one is updated. The returned
				// record is kept so that its id is available afterwards.
				if (record.getId() == null) {
					record = degreeService.getCursoDataSet().insert(record);
				} else {
					record = degreeService.getCursoDataSet().update(record);
				}
				
				this.cursoId = record.getId();

				degreeService.getCursoDataSet().getSession().getTransaction().commit();

				// A null submitAction never equals the message, so in that case the stage stays on
				// the page after saving.
				if (stageMessages.get("saveExit").equals(submitAction)) {
					context.redirectTo(GerirCursos.class.getSimpleName());
				}
				
			} catch (Exception e) 
			{
				// Any failure in the lookup, insert, update or commit rolls the transaction back
				// and is rethrown to the framework.
				degreeService.getCursoDataSet().getSession().getTransaction().rollback();
				e.printStackTrace();
				throw e;
			}
			
		}
	}
		
}
