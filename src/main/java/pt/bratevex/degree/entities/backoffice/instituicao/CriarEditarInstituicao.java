/*
 * Backoffice stage that creates or edits one Instituicao record, including which academic
 * integrator it uses. execute copies the stored values into the form fields when instituicaoId
 * names a record. getAcademicIntegrators offers the registered IIntegradorAcademico
 * implementations that accept the stored Instituicao, plus a NONE option, and getInstituicoes
 * lists the other Instituicoes. Submitting instituicaoForm without parameter errors maps NONE to
 * no integrator, checks the chosen integrator against the edited record, and inserts or updates
 * the record in one transaction. It redirects to GerirInstituicoes only when the integrator check
 * passed and the save-and-exit button was used.
 */
package pt.bratevex.degree.entities.backoffice.instituicao;

import java.util.ArrayList;
import java.util.List;

import org.hibernate.HibernateException;

import pt.bratevex.degree.business.integration.IIntegradorAcademico;
import pt.bratevex.degree.entities.util.AbstractDeGreeStage;
import pt.bratevex.degree.model.data.Instituicao;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.InjectParameterErrors;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnSubmit;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrors;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.presentation.views.jsp.taglibs.objects.beans.Option;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.utils.common.StringUtils;

@StageDefinition(name="Criar/Editar Instituição", service="GerirInstituicoesService")
@View(target="degree/backoffice/instituicao/criarEditarInstituicao.jsp")
public class CriarEditarInstituicao extends AbstractDeGreeStage {
	
	@InjectParameterErrors
	protected ParameterErrors errors;
	
	@Parameter
	protected String submitAction;
	
	@Parameter(linkToForm="instituicaoForm", constraints="required")
	String      abreviatura;
	
	/**
	 * Unlike abreviatura and descricao, this field carries no required constraint, so it may be
	 * saved empty.
	 */
	@Parameter(linkToForm="instituicaoForm")
	String      codigoRemoto;
	
	@Parameter(linkToForm="instituicaoForm", constraints="required")
	String      descricao;
	
	@Parameter(linkToForm="fileUpload")
	String      id;
	
	/**
	 * Holds an integrator name from getAcademicIntegrators, or NONE; submitInstituicaoData turns
	 * NONE into null before storing it.
	 */
	@Parameter(linkToForm="instituicaoForm")
	String      idIntegrador;
	
	/**
	 * Null while creating; set from the saved record after each successful insert or update.
	 */
	@Parameter
	Long        instituicaoId;
	
	@Parameter(linkToForm="instituicaoForm")
	Long        instituicaoPrincipalId;
	
	/**
	 * Stored on the record as idAutenticacao and loaded back from it in initFields.
	 */
	@Parameter(linkToForm="instituicaoForm")
	String      uuid;
	
	@Execute
	public void execute() throws DataSetException, IdentityManagerException, MissingContextException, RuleGroupException {
		initFields();
	}
	
	/**
	 * Integrators are offered only for an existing Instituicao, and each is kept only if
	 * isSupported accepts the stored record. NONE is always appended last, so a new Instituicao
	 * sees just that option.
	 */
	public List<Option<String>> getAcademicIntegrators() throws DataSetException {
		List<Option<String>> result = new ArrayList<Option<String>>();
		List<IIntegradorAcademico> list = DIFIoCRegistry.getRegistry().getImplementations(IIntegradorAcademico.class);
		Instituicao instituicao = null;
		if (instituicaoId != null) {
			instituicao = degreeService.getInstituicaoDataSet().get(instituicaoId.toString());
			for (IIntegradorAcademico integrator : list) {
				if (integrator.isSupported(instituicao)) {
					result.add(new Option<String>(integrator.getName(), integrator.getName()));
				}
			}
		}
		
		// NONE uses the stage's nenhum message as its label, so the view never gets an empty list.
		result.add(new Option<String>("NONE", stageMessages.get("nenhum")));
		
		return result;
	}
	
	public Long getInstituicaoId() {
		return instituicaoId;
	}
	
	/**
	 * As with the Curso list, the edited Instituicao is excluded by id, and all are listed when
	 * instituicaoId is null.
	 */
	public List<Option<String>> getInstituicoes() throws HibernateException, DataSetException, IdentityManagerException, MissingContextException, RuleGroupException {
		List<Option<String>> result = new ArrayList<Option<String>>();
		for (Instituicao instituicao: degreeService.getInstituicaoDataSet().query().asList()) {
			if (!instituicao.getId().equals(instituicaoId))
				result.add(new Option<String>(instituicao.getId() + "", instituicao.getDescricao()));
		}
		return result;
	}
	
	/**
	 * Unlike the other edit stages, no stage result is published here; an unknown id leaves the
	 * request values in place.
	 */
	private void initFields() throws DataSetException, IdentityManagerException, MissingContextException, RuleGroupException {
		Instituicao instituicao = null;
		if (instituicaoId != null) {
			instituicao = degreeService.getInstituicaoDataSet().get(instituicaoId.toString());
		}
		if (instituicao != null) {
			descricao = instituicao.getDescricao();
			uuid = instituicao.getIdAutenticacao();
			idIntegrador = instituicao.getIdIntegradorAcademico();
			codigoRemoto = instituicao.getCodigoRemoto();
			abreviatura = instituicao.getAbreviatura();
		}

	}
	

	@OnSubmit("instituicaoForm")
	public void submitInstituicaoData() throws Exception
	{
		if (!errors.hasErrors()) {
			

			degreeService.getInstituicaoDataSet().getSession().beginTransaction();
			try 
			{
				Instituicao record;
				
				if (this.instituicaoId != null) 
				{
					record = degreeService.getInstituicaoDataSet().get(this.instituicaoId.toString());
				} else {
					record = new Instituicao();
				}
				  				
				
				// The fields are copied before the integrator check so that isSupported judges the
				// record with its submitted values.
				record.setCodigoRemoto(codigoRemoto);  
				
				record.setDescricao(descricao);  
				
				record.setIdAutenticacao(uuid); 
				
				
				
				record.setAbreviatura(abreviatura);  
				
				boolean academicIntegrationSupported = false;
				
				// The comparison ignores case, so none or None also clears the integrator.
				if ("NONE".equalsIgnoreCase(idIntegrador)) {
					idIntegrador = null;
				} 
				
				// An empty or null idIntegrador needs no integrator and counts as supported.
				if (!StringUtils.isEmpty(idIntegrador)) {
					IIntegradorAcademico academicIntegration = DIFIoCRegistry.getRegistry().getImplementation(IIntegradorAcademico.class, idIntegrador);
						
					// Validate integrator 
					if (!academicIntegration.isSupported(record)) {
						// A rejected integrator only adds an error message. The record is still
						// saved with that integrator name below, but the redirect is withheld.
						context.addResultMessage("error", stageMessages.get("academicIntegratorName"), stageMessages.get("academicIntegratorError"), true);
					} else {
						academicIntegrationSupported = true;
					}
				} else {
					academicIntegrationSupported = true;
				}
				
				record.setIdIntegradorAcademico(idIntegrador);
				
				if (record.getId() == null) {
					record = degreeService.getInstituicaoDataSet().insert(record);
				} else {
					record = degreeService.getInstituicaoDataSet().update(record);
				}
				
				this.instituicaoId = record.getId();

				// Both conditions are needed to leave the page. For example, a rejected integrator
				// together with the saveExit label keeps the user on the form, where the error
				// message is shown.
				if (academicIntegrationSupported && stageMessages.get("saveExit").equals(submitAction)) {
					context.redirectTo(GerirInstituicoes.class.getSimpleName());
				}
				
				// The commit comes after the redirect request but still inside the try, so a
				// failure in either one rolls the transaction back.
				degreeService.getInstituicaoDataSet().getSession().getTransaction().commit();

			} catch (Exception e) 
			{
				degreeService.getInstituicaoDataSet().getSession().getTransaction().rollback();
				e.printStackTrace();
				throw e;
			}
			
		}
	}
		
}
