/*
 * Records integration requests that arrive through an AJAX call and wakes the background job that
 * processes them. The handler checks the caller's address against a comma-separated list from
 * configuration. It then stores a new unprocessed request with the two bound parameters, the
 * current date and the caller's address, and wakes the processing job's worker.
 */
package pt.bratevex.degree.entities.home;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import pt.bratevex.degree.business.jobs.ProcessarPedidoIntegracaoJob;
import pt.bratevex.degree.config.DeGreeRegistoGrauConfiguration;
import pt.bratevex.degree.model.data.PedidoIntegracao;
import pt.bratevex.dif.dem.annotations.entities.StageDefinition;
import pt.bratevex.dif.dem.annotations.parameter.Parameter;
import pt.bratevex.dif.dem.annotations.presentation.OnAJAX;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.utils.jobs.DIFJob;
import pt.bratevex.dif.utils.jobs.DIFJobsManager;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

@StageDefinition(name = "Registar Pedido Integracao", service = "HomeService")
public class RegistarPedidoIntegracao extends AbstractHome {

	public static final String REGISTAR_PEDIDO_REQUEST_AJAX_HANDLER_ID = "regPedRequestAjaxHandlerId";
	/**
	 * Cached key of the processing job in the jobs manager's map; it stays null until a scan finds
	 * one.
	 */
	private static Long 	   processarPedidoIntegracaoJobID;

	private static void notificarProcessarPedidoIntegracaoJob() {
		// The scan runs only while no ID is cached, so a call made before the job is registered
		// scans again on the next request.
		if(processarPedidoIntegracaoJobID == null) {			
			for (Map.Entry<Long, DIFJob> entry : DIFJobsManager.getJobs().entrySet()) {
				if (entry.getValue() instanceof ProcessarPedidoIntegracaoJob) {
					processarPedidoIntegracaoJobID = entry.getKey();

					break;
				}
			}
		}

		if(processarPedidoIntegracaoJobID != null) {
			DIFJobsManager.getJobs().get(processarPedidoIntegracaoJobID).wakeupWorker();
		}
	}

	@Parameter
	protected String codigoRemotoInstituicao;

	@Parameter
	protected String codigoRemotoPessoa;

	@OnAJAX(REGISTAR_PEDIDO_REQUEST_AJAX_HANDLER_ID)
	public Boolean registarPedido() {
		// Stays false when the white list is blank, when the caller is not listed, or when
		// configuration or insert fails.
		Boolean result = false;

		try {
			// Requests are only accepted from callers listed in the configured IP white list
			if(StringUtils.isNotBlank(DeGreeRegistoGrauConfiguration.getInstance().getServerIPWhiteList())) {	
				HttpServletRequest request = (HttpServletRequest) this.context.getRequest().getAttribute("originalRequest");
				
				String callerIP = request.getRemoteAddr();

				List<String> whiteListIPs = Arrays.asList(DeGreeRegistoGrauConfiguration.getInstance().getServerIPWhiteList().split(","));

				DIFLogger.getLogger().debug("WhiteList infered: " + whiteListIPs.toString());
				DIFLogger.getLogger().debug("CallerIP: " + callerIP);

				if(whiteListIPs.contains(callerIP)) {
					PedidoIntegracao pedidoIntegracao = new PedidoIntegracao();
					pedidoIntegracao.setCodigoRemotoInstituicao(this.codigoRemotoInstituicao);
					pedidoIntegracao.setCodigoRemotoPessoa(this.codigoRemotoPessoa);
					pedidoIntegracao.setDataPedido(new Date());
					pedidoIntegracao.setOrigemPedido(callerIP);
					pedidoIntegracao.setProcessado(false);

					this.degreeService.getPedidoIntegracaoDataSet().insert(pedidoIntegracao);

					// Runs only after the insert succeeded; a DataSetException skips both the
					// wake-up and the true result.
					notificarProcessarPedidoIntegracaoJob();

					result = true;
				}
			}
		} catch (ConfigurationException e) {
			// Failures are only printed, and the caller just receives false.
			e.printStackTrace();
		} catch (DataSetException e) {
			e.printStackTrace();
		}

		return result;
	}
}
