/*
 * Builds the HTML action links shown for one degree registration request in a grid row. Each
 * action is added only when the matching check in PedidoRegistoGrauProcessRules allows it. Each
 * link calls the page script accaoPedidoRegistoGrau with a target state id and a label. Most
 * labels come from the stageMessages map supplied by the constructor.
 */
package pt.bratevex.degree.entities.backoffice.registograu.calcfield;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pt.bratevex.degree.business.rules.PedidoRegistoGrauProcessRules;
import pt.bratevex.degree.business.types.EstadoRegistoGrau;
import pt.bratevex.degree.model.data.PedidoRegistoGrau;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractActionCalcField;
import pt.bratevex.utils.config.ConfigurationException;

public class RegistoGrauAccoesCalcField extends AbstractActionCalcField {

	private Map<String, String> stageMessages;

	public RegistoGrauAccoesCalcField(Map<String, String> stageMessages) {
		this.stageMessages = stageMessages; 
	}
	
	@Override
	protected List<String> getActions(Object record) throws ConfigurationException {
	
		PedidoRegistoGrau pedidoRegistoGrau = (PedidoRegistoGrau) record;

		List<String> actionList = new ArrayList<String>();
		
		try {

			// Passes the FINALIZADO state id and uses the fixed label "Finalizar" rather than a
			// stage message.
			if (PedidoRegistoGrauProcessRules.getInstance().canFinalizarPedidoRegistoGrau(pedidoRegistoGrau)) {
				// Finalizar		
				actionList.add(
						TagLibUtils.getLink("javascript:accaoPedidoRegistoGrau(" + EstadoRegistoGrau.FINALIZADO.getId() + ",'" + "Finalizar" + "')"
								, "placedAction"
								,"Finalizar"
								,"Finalizar"
								,null,null)
				);
			}

			// Passes -1 where the other actions pass a state id, and labels the link with the
			// "atualizarPedido" message.
			if (PedidoRegistoGrauProcessRules.getInstance().canAtualizarPedidoRegistoGrau(pedidoRegistoGrau)) {
				// Atualizar				
				actionList.add(
						TagLibUtils.getLink("javascript:accaoPedidoRegistoGrau(-1,'" + stageMessages.get("atualizarPedido") + "')"
								, "placedAction"
								,stageMessages.get("atualizarPedido")
								,stageMessages.get("atualizarPedido")
								,null,null)
				);
			}

			// Passes the INVALIDO state id with the "invalidarPedido" message as label.
			if (PedidoRegistoGrauProcessRules.getInstance().canInvalidarPedidoRegistoGrau(pedidoRegistoGrau)) {
				// Invalidar				
				actionList.add(
						TagLibUtils.getLink("javascript:accaoPedidoRegistoGrau(" + EstadoRegistoGrau.INVALIDO.getId() + ",'" + stageMessages.get("invalidarPedido") + "')"
								, "placedAction"
								,stageMessages.get("invalidarPedido")
								,stageMessages.get("invalidarPedido")
								,null,null)
				);
			}

		}
		catch(Exception e){
			// Any exception from the rule checks or link building is printed and swallowed, so
			// links added before it are still returned.
			e.printStackTrace();
	
		}

		return actionList;
	}

	/**
	 * Returns 2 for every record, whatever getActions produced for it.
	 */
	@Override
	public int getTotalVisibleActions(Object record) {
		
		//2 buttons - Finalizar Atualizar
		// Invalidar
		return 2;
	}

}
