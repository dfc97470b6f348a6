/*
 * Front-office stage that looks up a graduation by its degree number. The form pesquisaGrauForm
 * binds numeroGrau and carries a captcha. On submit, if parameter validation found no errors, the
 * stage queries a single Graduacao with its person, institution, degree table and course joined.
 * It then publishes the graduation and the number as stage results and returns the result view.
 */
package pt.bratevex.degree.entities.frontoffice.pesquisagrau;

import pt.bratevex.degree.entities.util.AbstractDeGreeStage;
import pt.bratevex.degree.model.data.Graduacao;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.InjectParameterErrors;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.Captcha;
import pt.bratevex.dif.dem.annotations.presentation.OnSubmit;
import pt.bratevex.dif.dem.annotations.stage.View;
import pt.bratevex.dif.dem.objects.ViewObject;
import pt.bratevex.dif.dem.objects.parameters.errors.ParameterErrors;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * Stage that searches a graduation by its degree number
 */
@StageDefinition(
    name = "Pesquisa Grau",
    service = "PesquisaGrauService"
)
@View(
    target = "degree/frontoffice/pesquisagrau/pesquisaGrau.jsp"
)
public class PesquisaGrau extends AbstractDeGreeStage {

    /**
     * Filled by the framework with validation errors for the submitted parameters; checked before
     * any query runs.
     */
    @InjectParameterErrors
    protected ParameterErrors                       errors;

    @Parameter(
        linkToForm = "pesquisaGrauForm"
    )
    protected String numeroGrau;
    
    /**
     * Second view, returned only after a search that passed validation.
     */
    @View(
        target = "degree/frontoffice/pesquisagrau/pesquisaGrauResultado.jsp"
    )
    protected ViewObject resultadoView;
    
    
    /**
     * Always returns true, so the form always asks for a captcha.
     */
    @Captcha(
        formName = "pesquisaGrauForm"
    )
    public boolean hasCaptcha() throws ConfigurationException {
    	return true;
    }
    
    @OnSubmit(
        "pesquisaGrauForm"
    )
    public ViewObject pesquisaGrauFormSubmit() throws DataSetException {
    	
        ViewObject result = null;
        if (!errors.hasErrors()) {
	    	Query<Graduacao> query = degreeService.getGraduacaoDataSet().query();
	    	// Filters on exact equality with the submitted number.
	    	query.equals("numeroGrau", this.numeroGrau);
	    	query.addJoin(Graduacao.FK().pessoa(), JoinType.NORMAL);
	    	query.addJoin(Graduacao.FK().pessoa().instituicao(), JoinType.NORMAL);
	    	query.addJoin(Graduacao.FK().grauCurso().tableGrau(), JoinType.NORMAL);
	    	query.addJoin(Graduacao.FK().grauCurso().curso(), JoinType.NORMAL);
	    	Graduacao graduacao = query.singleValue();
	    	context.addStageResult("graduacao", graduacao);
	    	// The number is stored whatever the query returned for graduacao.
	    	context.addStageResult("numeroGrau", numeroGrau);
	    	result = resultadoView;
        }

        // Null when there were parameter errors, so this method then picks no view.
        return result;
        
    }
}
