/*
 * Renders, for each grid row of a degree registration request, the descriptions of its attached
 * documents. prepareData runs once over the whole result list. It gathers every comma-separated
 * document id from all rows and loads their descriptions in one call into the pedidosDocumentos
 * map. getValue then only reads that map for each row, so prepareData must run first for any
 * description to be found.
 */
package pt.bratevex.degree.entities.backoffice.registograu.calcfield;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.degree.business.integration.pessoa.IDeGreeProcessor;
import pt.bratevex.degree.model.data.PedidoRegistoGrau;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class DocumentosCalcField extends AbstractCalcField {

    /**
     * Maps document id to description; each prepareData call replaces it wholesale, so it holds
     * only the ids of the latest result list.
     */
    Map<Long, String>      pedidosDocumentos = new HashMap<Long, String>();

    private IDIFContext context;

	private IDeGreeProcessor deGreeProcessor;

	private Map<String, String> stageMessages;

	public DocumentosCalcField(IDIFContext context, IDeGreeProcessor deGreeProcessor, Map<String, String> stageMessages) {
    	this.stageMessages = stageMessages;
    	this.context = context;
    	this.deGreeProcessor = deGreeProcessor;
    }

    @Override
    public String getOrderByField() {
        return null;
    }

    @Override
    public String getValue(Object record, String calcFieldID) throws ConfigurationException {

        PedidoRegistoGrau pedidoRegistoGrau = (PedidoRegistoGrau) record;

        String result = null;

        // A null id list becomes an empty string, whose split yields one blank entry that the
        // check below skips, so a row without documents shows "-".
        for(String pedidoDocID : Arrays.asList(StringUtils.nvl(pedidoRegistoGrau.getPedidosDocumentosIds(),"").split(","))){

            if(StringUtils.isNotBlank(pedidoDocID)){

            	// Each non-blank id must parse as a long, otherwise Long.valueOf throws
            	// NumberFormatException.
            	String desc = pedidosDocumentos.get(Long.valueOf(pedidoDocID));

            	// The separator goes in before every entry but the first: ids "3,7" give the
            	// description of 3, then "<br />", then that of 7.
            	if (result != null) 
            		result += "<br />";

            	result = StringUtils.nvl(result,"") + desc;
            }
        }

        return StringUtils.nvl(result,"-");
    }

    @Override
    public void prepareData(List<IBeanAttributes> results) throws ConfigurationException {
        super.prepareData(results);

        List<String> pedidosDocsIDs = new ArrayList<String>();

        for (IBeanAttributes bean : results) {
        	PedidoRegistoGrau pedidoRegistoGrau = (PedidoRegistoGrau) bean;

            pedidosDocsIDs.addAll(Arrays.asList(StringUtils.nvl(pedidoRegistoGrau.getPedidosDocumentosIds(),"").split(",")));
        }

        // Load document descriptions into memory
        pedidosDocumentos = deGreeProcessor.getEstadoConsultarPedidoDocumentoFimCurso(pedidosDocsIDs, "DOC_DESC");
    }

}
