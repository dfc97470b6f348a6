/*
 * Backoffice stage that creates or edits one TableGrau record. execute copies the stored descricao
 * and abreviatura into the form when grauId names a record, and it publishes grauId as a stage
 * result. Submitting grauForm without parameter errors makes submitGrauData insert or update the
 * record in a transaction on the TableGrau data set's session, and it redirects to GerirGraus when
 * the save-and-exit button was used.
 */
package pt.bratevex.degree.entities.backoffice.instituicao;

import pt.bratevex.degree.entities.util.AbstractDeGreeStage;
import pt.bratevex.degree.model.data.TableGrau;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.InjectParameterErrors;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnSubmit;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrors;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;

@StageDefinition(name="Criar/Editar Grau", service="GerirInstituicoesService")
@View(target="degree/backoffice/instituicao/criarEditarGrau.jsp")
public class CriarEditarGrau extends AbstractDeGreeStage {
	
	/**
	 * Holds the failures of the required constraints below; while it has any, submitGrauData does
	 * nothing.
	 */
	@InjectParameterErrors
	protected ParameterErrors errors;
	
	@Parameter
	protected String submitAction;
	
	@Parameter(linkToForm="grauForm", constraints="required")
	String      abreviatura;
	
	@Parameter(linkToForm="grauForm", constraints="required")
	String      descricao;
	
	/**
	 * Null for a new grau; it is reassigned from the saved record so that a second submit updates
	 * instead of inserting.
	 */
	@Parameter
	Long        grauId;

	@Execute
	public void execute() throws DataSetException, IdentityManagerException, MissingContextException, RuleGroupException {
		initFields();
	}
	
	public Long getGrauId() {
		return grauId;
	}
	
	/**
	 * An unknown grauId leaves the request values in the form fields; grauId is published even
	 * when null.
	 */
	private void initFields() throws DataSetException, IdentityManagerException, MissingContextException, RuleGroupException {
		TableGrau grau = null;
		if (grauId != null) {
			grau = degreeService.getTableGrauDataSet().get(grauId.toString());
		}
		if (grau != null) {
			descricao = grau.getDescricao();
			abreviatura = grau.getAbreviatura();
		}
		
		context.addStageResult("grauId", grauId);
	}
	

	@OnSubmit("grauForm")
	public void submitGrauData() throws Exception
	{
		if (!errors.hasErrors()) {
			

			// Begin, commit and rollback all go through the TableGrau data set's session.
			degreeService.getTableGrauDataSet().getSession().beginTransaction();
			try 
			{
				TableGrau record;
				
				if (this.grauId != null) 
				{
					record = degreeService.getTableGrauDataSet().get(this.grauId.toString());
				} else {
					record = new TableGrau();
				}
				  				
				
				record.setDescricao(descricao);  
				
				record.setAbreviatura(abreviatura);  
				
				// The id decides the operation: a new TableGrau has none and is inserted, and a
				// loaded one is updated.
				if (record.getId() == null) {
					record = degreeService.getTableGrauDataSet().insert(record);
				} else {
					record = degreeService.getTableGrauDataSet().update(record);
				}
				
				this.grauId = record.getId();

				degreeService.getTableGrauDataSet().getSession().getTransaction().commit();

				// Only the saveExit label leaves the page; any other or a null submitAction keeps
				// the user on the edit form with grauId now set.
				if (stageMessages.get("saveExit").equals(submitAction)) {
					context.redirectTo(GerirGraus.class.getSimpleName());
				}
				
			} catch (Exception e) 
			{
				// The rollback undoes any partial write before the exception is rethrown to the
				// framework.
				degreeService.getTableGrauDataSet().getSession().getTransaction().rollback();
				e.printStackTrace();
				throw e;
			}
			
		}
	}
		
}
