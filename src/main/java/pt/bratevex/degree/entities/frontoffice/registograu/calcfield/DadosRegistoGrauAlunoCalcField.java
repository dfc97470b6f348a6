/*
 * Builds, for each graduation record in a grid, HTML that shows its degree-registration request
 * and, when document requests are active, the end-of-course documents linked to it. prepareData
 * runs over every row first. It gathers the document request IDs and fills mapPedidosDocs with one
 * processor call. getValue then renders one row at a time and reads descriptions and states only
 * from that map. A document ID shows up in the output only if the map loaded by prepareData holds
 * it. The constructor decides once whether the course and student code are hidden.
 */
package pt.bratevex.degree.entities.frontoffice.registograu.calcfield;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pt.bratevex.degree.business.integration.pessoa.IDeGreeProcessor;
import pt.bratevex.degree.business.rules.PedidoRegistoGrauProcessRules;
import pt.bratevex.degree.business.types.EstadoRegistoGrau;
import pt.bratevex.degree.model.data.Graduacao;
import pt.bratevex.degree.model.data.TableEstadoRegistoGrau;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.presentation.views.jsp.taglibs.TagLibUtils;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.AbstractCalcField;
import pt.bratevex.dif.presentation.views.jsp.taglibs.layout.panels.grid.ICalcField;
import pt.bratevex.utils.common.DateUtils;
import pt.bratevex.utils.common.IBeanAttributes;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

public class DadosRegistoGrauAlunoCalcField extends AbstractCalcField implements ICalcField {

	private IDIFContext                      context;
	/**
	 * Resolved once when the object is built. It may be null when no implementation is registered,
	 * which is why every use of the processor is guarded by a null check.
	 */
	private IDeGreeProcessor                 deGreeProcessor          = DIFIoCRegistry.getRegistry().getImplementation(
	                                                                      IDeGreeProcessor.class);
	/**
	 * Maps a document request ID to its description and state, joined by "DOC_SEP". It starts
	 * empty, and prepareData replaces it as a whole.
	 */
	private Map<Long, String>                mapPedidosDocs           = new HashMap<Long, String>();
	private PedidoRegistoGrauProcessRules    pedidoGrauProcessRules;
	/**
	 * True when the processor reports a remote course code in the current context. The row then
	 * leaves out the course and student code rows.
	 */
	private boolean                          restringirCurso          = false;
	private Map<String, String>              stageMessages;

	public DadosRegistoGrauAlunoCalcField(IDIFContext context, Map<String, String> stageMessages,
	        PedidoRegistoGrauProcessRules pedidoGrauProcessRules) {
		this.stageMessages = stageMessages;
		this.pedidoGrauProcessRules = pedidoGrauProcessRules;
		this.context = context;

		// If the lookup throws, the stack trace is printed and restringirCurso stays false, so
		// course and student code are shown.
		try {
			this.restringirCurso = deGreeProcessor != null && deGreeProcessor.getCodigoRemotoCursoEmContexto(context) != null;
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public String getOrderByField() {
		return null;
	}

	@Override
	public String getValue(Object record, String calcFieldID) throws ConfigurationException {

		// The record must be a Graduacao. Any other type throws ClassCastException here.
		final Graduacao graduacao = (Graduacao) record;
		final StringBuffer result = new StringBuffer();
		// This local shadows the field of the same name, and it is the one tested and called in
		// the rest of this method.
		IDeGreeProcessor deGreeProcessor = DIFIoCRegistry.getRegistry().getImplementation(IDeGreeProcessor.class);

		// Only two IDs produce output. "dadosCalc" gives the full panel and "descricaoDocsCalc"
		// gives a comma-separated list of document descriptions. Any other ID, or the list when
		// documents are inactive, returns an empty string.
		if (calcFieldID.equals("dadosCalc")) {

			boolean canCriarPedidoRegistoGrau = pedidoGrauProcessRules.canCriarPedidoRegistoGrau(graduacao);
			boolean canCancelarPedidoRegistoGrau = pedidoGrauProcessRules.canCancelarPedidoRegistoGrau(graduacao
			        .getPedidoRegistoGrau());
			// Finalised means a request exists, its state is FINALIZADO and a non-blank degree
			// number is set. A FINALIZADO request with a blank number counts as not finalised.
			boolean pedidoFinalizado = graduacao.getPedidoRegistoGrau() != null
			        && EstadoRegistoGrau.FINALIZADO.getId().equals(
			                graduacao.getPedidoRegistoGrau().getTableEstadoRegistoGrau().getId())
			        && StringUtils.isNotBlank(graduacao.getNumeroGrau());

			// Started means a request exists whose state is neither CANCELADO nor INVALIDO. It
			// gates the situation, grade and date, so a cancelled request shows "-" for all three.
			boolean pedidoIniciado = graduacao.getPedidoRegistoGrau() != null
			        && !EstadoRegistoGrau.CANCELADO.getId().equals(
			                graduacao.getPedidoRegistoGrau().getTableEstadoRegistoGrau().getId())
			        && !EstadoRegistoGrau.INVALIDO.getId().equals(
			                graduacao.getPedidoRegistoGrau().getTableEstadoRegistoGrau().getId());

			result.append("<h4 class=\"rpgh4\">");

			// The heading text switches between the "consulta" and "pedido" messages depending on
			// whether a request already exists.
			if (graduacao.getPedidoRegistoGrau() != null) {
				result.append(this.stageMessages.get("consulta"));
			} else {
				result.append(this.stageMessages.get("pedido"));
			}

			result.append("</h4>");
			result.append("<div class=\"rpgleftarea\">");
			result.append("<dl>");
			result.append("<dt>");
			result.append(this.stageMessages.get("grau"));
			result.append("</dt>");
			result.append("<dd>");
			result.append(graduacao.getGrauCurso().getTableGrau().getDescricao());
			result.append("</dd>");

			if (!restringirCurso) {
				result.append("<dt>");
				result.append(this.stageMessages.get("curso"));
				result.append("</dt>");
				result.append("<dd>");
				result.append(" [" + graduacao.getGrauCurso().getCurso().getCodigoRemoto() + "] "
				        + graduacao.getGrauCurso().getCurso().getDescricao());
				result.append("</dd>");

				result.append("<dt>");
				result.append(this.stageMessages.get("codigoAluno"));
				result.append("</dt>");
				result.append("<dd>");
				result.append(graduacao.getCodigoEstudante());
				result.append("</dd>");
			}

			result.append("<dt>");
			result.append(this.stageMessages.get("situacao"));
			result.append("</dt>");
			result.append("<dd>");

			if (pedidoIniciado) {
				result.append(graduacao.getTableSituacaoGraduado().getDescricao());
			} else {
				result.append("-");
			}
			result.append("</dd>");

			result.append("<dt>");
			result.append(this.stageMessages.get("nota"));
			result.append("</dt>");
			result.append("<dd>");

			if (graduacao.getNotaGraduacao() != null && pedidoIniciado)
				result.append(graduacao.getNotaGraduacao().toPlainString());
			else
				result.append("-");

			result.append("</dd>");

			result.append("<dt>");
			result.append(this.stageMessages.get("data"));
			result.append("</dt>");
			result.append("<dd>");

			if (graduacao.getDataGraduacao() != null && pedidoIniciado)
				result.append(DateUtils.simpleDateToString(graduacao.getDataGraduacao()));
			else
				result.append("-");

			result.append("</dd>");

			result.append("<dt>");
			result.append(this.stageMessages.get("estadoPedido"));
			result.append("</dt>");
			result.append("<dd class=\"bold\">");
			// Each row's state gets its own element id built from the graduation id, so graduation
			// 42 gives "graduacao42".
			result.append("<div id=\"graduacao" + graduacao.getId() + "\">");

			if (graduacao.getPedidoRegistoGrau() != null) {
				result.append(graduacao.getPedidoRegistoGrau().getTableEstadoRegistoGrau().getDescricao());
			} else {
				result.append(this.stageMessages.get("aguardaPedido"));
			}
			result.append("</div>");
			result.append("</dd>");

			result.append("</dl>");
			result.append("</div>");

			result.append("<div class=\"rpgrightarea\">");

			// An exception anywhere in this right-hand block is printed and the rest of the block
			// is skipped. The closing div below is still appended.
			try {

				result.append("<dl class=\"numeroGrau\">");
				result.append("<dt>");
				result.append(this.stageMessages.get("numeroGrau"));
				result.append("</dt>");
				result.append("<dd>");
				if (pedidoFinalizado) {
					result.append(graduacao.getNumeroGrau());
				} else {
					result.append("-");
				}
				result.append("</dd>");
				result.append("<dd>");
				// The email dialog link appears only next to a finalised, non-blank degree number.
				if (pedidoFinalizado && StringUtils.isNotBlank(graduacao.getNumeroGrau())) {
					result.append("<a href=\"#\" onclick=\"javascript:openEnviarEmailDialog()\"><img src=\"img/send_email.png\" title=\""
					        + this.stageMessages.get("infoEnvioMail") + "\" /></a>");
				}
				result.append("</dd>");
				result.append("</dl>");
				// The icon follows a priority order: an ok icon when finalised, an error icon when
				// the state is INVALIDO, and a pending icon when a new request cannot be created.
				// Otherwise the span stays empty.
				if (graduacao.getPedidoRegistoGrau() != null) {
					result.append("<span>");
					if (pedidoFinalizado) {
						result.append("<img  src=\"img/icon_ok_p.png\" alt=\""
						        + graduacao.getPedidoRegistoGrau().getTableEstadoRegistoGrau().getDescricao() + "\" title=\""
						        + graduacao.getPedidoRegistoGrau().getTableEstadoRegistoGrau().getDescricao() + "\"/>");
					} else if (EstadoRegistoGrau.INVALIDO.getId().equals(
					        graduacao.getPedidoRegistoGrau().getTableEstadoRegistoGrau().getId())) {

						result.append("<img  src=\"img/icon_error_p.png\" alt=\""
						        + graduacao.getPedidoRegistoGrau().getTableEstadoRegistoGrau().getDescricao() + "\" title=\""
						        + graduacao.getPedidoRegistoGrau().getTableEstadoRegistoGrau().getDescricao() + "\"/>");

					} else if (!canCriarPedidoRegistoGrau) {
						result.append("<img  src=\"img/icon_pending_p.png\"  alt=\""
						        + graduacao.getPedidoRegistoGrau().getTableEstadoRegistoGrau().getDescricao() + "\" title=\""
						        + graduacao.getPedidoRegistoGrau().getTableEstadoRegistoGrau().getDescricao() + "\"/>");
					}
					result.append("</span>");
				} else {

					if (pedidoFinalizado && StringUtils.isNotBlank(graduacao.getNumeroGrau())) {
						result.append("<img  src=\"img/icon_ok_p.png\"/>");
					}
				}

				// The action list is written only if at least one action is allowed. Creation
				// passes the PENDENTE_GRADUACAO id to accaoPedidoRegistoGrau, and cancellation
				// passes the CANCELADO id, each with its localised label.
				if (canCriarPedidoRegistoGrau || canCancelarPedidoRegistoGrau) {
					result.append("<div class=\"actionsbuttons\">");
					result.append("<ul>");
					if (canCriarPedidoRegistoGrau) {
						TableEstadoRegistoGrau estado = EstadoRegistoGrau.PENDENTE_GRADUACAO;
						String messageAccao = this.stageMessages.get("criarPedido");
						result.append("<li>");
						result.append(TagLibUtils.getLink("javascript:accaoPedidoRegistoGrau(" + estado.getId() + ",'"
						        + messageAccao + "')", "pedirRegistoGrau", messageAccao, messageAccao, "submit", null));
						result.append("</li>");
					}
					if (canCancelarPedidoRegistoGrau) {
						TableEstadoRegistoGrau estado = EstadoRegistoGrau.CANCELADO;
						String messageAccao = this.stageMessages.get("cancelarPedido");
						result.append("<li>");
						result.append(TagLibUtils.getLink("javascript:accaoPedidoRegistoGrau(" + estado.getId() + ",'"
						        + messageAccao + "')", "cancelarRegistoGrau", messageAccao, messageAccao, "submit", null));
						result.append("</li>");
					}
					result.append("</ul>");
					result.append("</div>");
				}
			}

			catch (Exception e) {
				e.printStackTrace();
			}

			result.append("</div>");

			// The documents panel depends on the local processor being present and on its
			// isDocumentoActivos flag.
			if (deGreeProcessor != null && deGreeProcessor.isDocumentoActivos()) {
				result.append("<div class=\"rpgrightarea\">");
				result.append("<dl class=\"numeroGrau\">");
				result.append("<dt>");
				result.append(this.stageMessages.get("documentos"));
				result.append("</dt>");

				String stageConsultaDocumentosFimCurso = deGreeProcessor
				        .getStageConsultarDetalhePedidoDocumentoFimCurso(this.context);

				// IDs come from splitting the comma-separated field, so "12,15" gives "12" and
				// "15". Each piece goes straight to Long.valueOf below, so a piece that is not a
				// plain number throws NumberFormatException out of getValue.
				List<String> pedidosDocsIDsArray = new ArrayList<String>();

				if (graduacao.getPedidoRegistoGrau() != null
				        && StringUtils.isNotBlank(graduacao.getPedidoRegistoGrau().getPedidosDocumentosIds())) {
					pedidosDocsIDsArray.addAll(Arrays.asList(graduacao.getPedidoRegistoGrau().getPedidosDocumentosIds()
					        .split(",")));
				}

				// With no document IDs, a single error icon whose tooltip is the "pedirDocumentos"
				// message stands in for the list.
				if (pedidosDocsIDsArray.size() == 0) {
					result.append("<dd>");
					result.append("<img  src=\"img/icon_error_p.png\" alt=\"" + this.stageMessages.get("pedirDocumentos")
					        + "\" title=\"" + this.stageMessages.get("pedirDocumentos") + "\"></img>");
					result.append("</dd>");
				}

				result.append("</dl>");

				if (pedidosDocsIDsArray.size() > 0) {

					for (String pedidoDocID : pedidosDocsIDsArray) {
						// An ID missing from the map is skipped without output, for example when
						// the processor returned no entry for it.
						if (this.mapPedidosDocs.containsKey(Long.valueOf(pedidoDocID))) {

							// The value must contain the separator. A value with only a
							// description leaves values[1] out of range and throws.
							String values[] = this.mapPedidosDocs.get(Long.valueOf(pedidoDocID)).split("DOC_SEP");
							String desc = values[0];
							String estado = values[1];

							result.append("<dl class=\"documentos\">");
							result.append("<dt>");
							result.append("[" + pedidoDocID + "] " + desc);
							result.append("</dt>");
							result.append("<dd class=\"bold\">");
							result.append(estado);
							result.append("</dd>");
							result.append("<dd  class=\"bold\">");

							String messageAccao = this.stageMessages.get("verDetalhe");

							// The detail link is the stage ID with the document ID appended
							// directly, so stage "S" and ID 12 give "S12". It is omitted when no
							// stage is configured.
							if (StringUtils.isNotBlank(stageConsultaDocumentosFimCurso)) {
								result.append(TagLibUtils.getLink(
								        TagLibUtils.getStageLink(stageConsultaDocumentosFimCurso + pedidoDocID),
								        "consultarDocumento", messageAccao, messageAccao, "submit", null));
							}

							result.append("</dd>");
							result.append("<dt class=\"separation\">...............................................</dt>");
							result.append("</dl>");
						}
					}
				}

				result.append("<div class=\"alignCenter\">");
				result.append("<ul>");

				// This test checks only for null, not blank. A request with an empty IDs string
				// therefore gets the consult link, even though the list above showed the error
				// icon.
				if (graduacao.getPedidoRegistoGrau() != null
				        && graduacao.getPedidoRegistoGrau().getPedidosDocumentosIds() != null) {

					String stageConsultarPedidosDocumentosFimCurso = deGreeProcessor
					        .getStageConsultarPedidosDocumentosFimCurso(this.context);

					if (StringUtils.isNotBlank(stageConsultarPedidosDocumentosFimCurso)) {
						String messageAccao = this.stageMessages.get("consultarDocumentos");
						result.append("<li>");
						result.append(TagLibUtils.getLink(TagLibUtils.getStageLink(stageConsultarPedidosDocumentosFimCurso),
						        "pedirDocumentos", messageAccao, messageAccao, "submit", null));
						result.append("</li>");
					}
				} else {

					String stagePedirDocumentosFimCurso = deGreeProcessor
					        .getStagePedirDocumentosFimCurso(this.context);

					if (StringUtils.isNotBlank(stagePedirDocumentosFimCurso)) {
						String messageAccao = this.stageMessages.get("pedirDocumentos");
						// While a registration request can still be created, the document request
						// item is marked disabled and links to "#". Otherwise it links to the
						// request stage with the course cycle as parameter.
						result.append("<li " + (canCriarPedidoRegistoGrau ? "class=\"disabled\"" : "") + ">");
						result.append(TagLibUtils.getLink(
						        canCriarPedidoRegistoGrau ? "#" : TagLibUtils.getStageLinkWithParameters(
						                stagePedirDocumentosFimCurso, graduacao.getGrauCurso().getCiclo().toString()),
						        "pedirDocumentos", messageAccao, messageAccao, "class=\"submit\"", null));
						result.append("</li>");
					}
				}

				result.append("</ul>");
				result.append("</div>");
			}

			result.append("</div>");
		} else if (calcFieldID.equals("descricaoDocsCalc") && deGreeProcessor != null
		        && deGreeProcessor.isDocumentoActivos()) {

			// The IDs are parsed the same way as in the panel, with the same NumberFormatException
			// on a non-numeric piece.
			List<String> pedidosDocsIDsArray = new ArrayList<String>();

			if (graduacao.getPedidoRegistoGrau() != null
			        && StringUtils.isNotBlank(graduacao.getPedidoRegistoGrau().getPedidosDocumentosIds())) {
				pedidosDocsIDsArray.addAll(Arrays.asList(graduacao.getPedidoRegistoGrau().getPedidosDocumentosIds().split(
				        ",")));
			}

			if (pedidosDocsIDsArray.size() > 0) {

				for (String pedidoDocID : pedidosDocsIDsArray) {
					if (this.mapPedidosDocs.containsKey(Long.valueOf(pedidoDocID))) {

						String values[] = this.mapPedidosDocs.get(Long.valueOf(pedidoDocID)).split("DOC_SEP");
						String desc = values[0];

						// result starts empty in this branch, so the check puts ", " only between
						// entries, giving "A, B" for two descriptions.
						if (result.length() > 0)
							result.append(", ");

						result.append(desc);
					}
				}
			}
		}

		return result.toString();
	}

	@Override
	public void prepareData(List<IBeanAttributes> results) throws ConfigurationException {
		// The superclass is prepared first, before the document states are loaded.
		super.prepareData(results);

		// IDs are collected from every row in the page and passed together. The same ID appearing
		// on two rows is added twice.
		List<String> pedidosDocsIDsArray = new ArrayList<String>();

		// Consultar o estado dos pedidos de documentos utilizando os IDS dos documentos

		for (IBeanAttributes record : results) {

			Graduacao graduacao = (Graduacao) record;

			if (graduacao.getPedidoRegistoGrau() != null
			        && StringUtils.isNotBlank(graduacao.getPedidoRegistoGrau().getPedidosDocumentosIds())) {
				pedidosDocsIDsArray
				        .addAll(Arrays.asList(graduacao.getPedidoRegistoGrau().getPedidosDocumentosIds().split(",")));
			}
		}

		if (pedidosDocsIDsArray.size() > 0 && this.deGreeProcessor != null) {
			// One lookup covers every row, so getValue only reads from this map. The template
			// joins description and state with "DOC_SEP", which getValue splits back into index 0
			// (description) and 1 (state). When no row has IDs or no processor is registered, the
			// previous map is kept, and it starts out empty.
			this.mapPedidosDocs = this.deGreeProcessor.getEstadoConsultarPedidoDocumentoFimCurso(pedidosDocsIDsArray,
			        "DOC_DESCDOC_SEPDOC_ESTADO");
		}
	}

}
