/*
 * Lets back-office users view and edit one institution's settings for a chosen academic
 * integrator. The integrator is looked up in the IoC registry by the request's academicIntegrator
 * value on every call. Its configuration keys drive the whole stage: customizeParameters creates
 * one form field per key, execute fills those fields from the stored properties, and submitData
 * copies them back and writes them. The institution is loaded once from instituicaoId and kept in
 * the instituicao field for the rest of the stage instance.
 */
package pt.bratevex.degree.entities.backoffice.instituicao;

import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.w3c.dom.events.EventException;

import pt.bratevex.degree.business.integration.IIntegradorAcademico;
import pt.bratevex.degree.entities.util.AbstractDeGreeStage;
import pt.bratevex.degree.model.data.Instituicao;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.CustomParameters;
import pt.bratevex.dif.dem.annotations.parameter.InjectParameterErrors;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnSubmit;
import pt.bratevex.dif.dem.annotations.stage.Callback;
import pt.bratevex.dif.dem.annotations.stage.Context;
import pt.bratevex.dif.dem.annotations.stage.Execute;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.parameters.IParameters;
import pt.bratevex.dif.dem.objects.parameters.ParameterScope;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrors;
import pt.bratevex.dif.dem.objects.parameters.types.StringParameter;
import pt.bratevex.dif.exception.InternalFrameworkException;
import pt.bratevex.dif.exception.objects.ParameterException;
import pt.bratevex.dif.exception.security.IdentityManagerException;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.dif.model.utils.NotInitializedException;
import pt.bratevex.dif.rules.exceptions.MissingContextException;
import pt.bratevex.dif.rules.exceptions.rules.RuleGroupException;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

@StageDefinition(name = "Gerir Integrador Academico", service = "GerirInstituicoesService")
@View (target="degree/backoffice/instituicao/gerirIntegradorAcademico.jsp")
@Callback
public class GerirIntegradorAcademico extends AbstractDeGreeStage {

	@Context
	protected IDIFContext context;

	@InjectParameterErrors
	protected ParameterErrors errors;

	@Parameter
	protected String submitAction;
	
	@Parameter
	String academicIntegrator;
	
	@Parameter
	Long instituicaoId;

	// Cache filled on the first getInstituicao call; null means not yet loaded.
	private Instituicao instituicao = null;

	@CustomParameters
	protected void customizeParameters(IParameters parameters) throws DataSetException, ParameterException, EventException, ConfigurationException {

		// Keys in this list get an empty constraint string instead of "required", so leaving them
		// blank raises no parameter error.
		List<String> optionalConfs = getIntegrator().getOptionalConfigurations();

		StringParameter stringParameter = null;

		for (String conf : getIntegrator().getConfigurations().keySet()) {
			// Example: with keys A and B and only B optional, A becomes a required request-scoped
			// string field and B an unconstrained one, both linked to configurationsForm.
			stringParameter = parameters.addStageParameter(StringParameter.class, conf,
					ParameterScope.REQUEST, "cc", optionalConfs.contains(conf) ? "" : "required");
			stringParameter.setFormLinked("configurationsForm");
		}
	}
	
	@Execute
	public void execute() throws DataSetException, ParameterException, ConfigurationException {

		// Stored values are read for this institution under the integrator's own name; a key with
		// no stored value gives null from getProperty, and that null is passed to setValue as is.
		Properties properties = getIntegrator().getConfigurations(getInstituicao(), getIntegrator().getName());

		for (String conf : getIntegrator().getConfigurations().keySet()) {
			StringParameter stringParameter = getParameters().getStageParameters()
					.<StringParameter> getParameter(conf);
			stringParameter.setValue(properties.getProperty(conf), this);
		}
	}

	public Map<String, String> getConfigurations() throws DataSetException {
		
		return getIntegrator().getConfigurations();
	}
	
	public Instituicao getInstituicao() throws DataSetException {
		
		return getInstituicao(instituicaoId);
	}
	
	public Instituicao getInstituicao(Long instId) throws DataSetException {
		
		// Only the first call queries; later calls return the cached row even when a different
		// instId is passed.
		if (this.instituicao == null) {
			Query<Instituicao> query = degreeService.getInstituicaoDataSet().query();
			// The id is matched as a string, so a null instId fails here with a
			// NullPointerException.
			query.equals("id", instId.toString());
			this.instituicao = query.singleValue();
		}
		
		return this.instituicao;
	}
	
	public IIntegradorAcademico getIntegrator() {

		// Reads the raw request parameter rather than the injected academicIntegrator field and
		// does a new registry lookup on each call, so every caller depends on that parameter being
		// present in the current request.
		String academicIntegrator = (String) getContext().getRequest().getParameter("academicIntegrator");

		IIntegradorAcademico academicIntegration = DIFIoCRegistry.getRegistry()
				.getImplementation(IIntegradorAcademico.class, academicIntegrator);

		return academicIntegration;
	}

	public Boolean getIntegratorConfigurationReady() throws DataSetException, ConfigurationException {
		
		return getIntegrator().isConfigurationReady(getInstituicao());
	}

	@OnSubmit("configurationsForm")
	public void submitData() throws DataSetException, MissingContextException, RuleGroupException,
			IdentityManagerException, NotInitializedException, InternalFrameworkException, ParameterException, ConfigurationException {
		// Nothing is written when validation failed, for example when a required configuration was
		// left empty.
		if (!errors.hasErrors()) {
			
			Instituicao instituicao = getInstituicao();
			IIntegradorAcademico integrator = getIntegrator();

			// Starts from the stored properties, so stored keys that the form does not carry are
			// kept when the set is written back.
			Properties properties = getIntegrator().getConfigurations(instituicao, integrator.getName());

			StringParameter stringParameter = null;
			
			for (String conf : getIntegrator().getConfigurations().keySet()) {
				stringParameter = getParameters().getStageParameters().<StringParameter> getParameter(conf);
				// A null field value is stored as an empty string, because Properties rejects null
				// values.
				properties.put(conf, StringUtils.nvl(stringParameter.getValue(context), ""));
			}

			getIntegrator().writeConfiguration(instituicao, integrator.getName(), properties);

			// Only the save-and-exit action leaves the stage, returning to the institution edit
			// stage with the same id; any other submitAction gets no redirect.
			if (stageMessages.get("saveExit").equals(submitAction)) {
				context.redirectTo(CriarEditarInstituicao.class.getSimpleName(), "&instituicaoId=" + instituicaoId);
			}
		}
	}
}
