/*
 * Decides which actions a degree registration request allows, judged by its current state, and
 * holds two helpers outside the state machine: writing a user's name to a person and mailing a
 * graduation's degree number. PedidoRegistoGrauProcessFlow asks these checks before each action.
 * From either pending state a request can be updated, cancelled or invalidated, only
 * PENDENTE_NUMERO_GRAU allows finalisation, and FINALIZADO, CANCELADO and INVALIDO allow nothing
 * further, except that a new request may be created for the graduation once its request is
 * cancelled or invalidated.
 */
package pt.bratevex.degree.business.rules;

import java.util.Arrays;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import pt.bratevex.degree.business.integration.pessoa.IDeGreeProcessor;
import pt.bratevex.degree.business.types.EstadoRegistoGrau;
import pt.bratevex.degree.config.DeGreeRegistoGrauConfiguration;
import pt.bratevex.degree.model.IDeGreeService;
import pt.bratevex.degree.model.data.Graduacao;
import pt.bratevex.degree.model.data.PedidoRegistoGrau;
import pt.bratevex.degree.model.data.Pessoa;
import pt.bratevex.degree.model.data.TableEstadoRegistoGrau;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.controller.security.objects.IDIFUser;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.utils.logging.DIFLogger;
import pt.bratevex.utils.common.StringUtils;
import pt.bratevex.utils.config.ConfigurationException;

/**
 * The rules of a degree registration request. Every check answers false for no request.
 */
public class PedidoRegistoGrauProcessRules {

	/**
	 * One shared instance, reached through getInstance; it keeps no state.
	 */
	private static final PedidoRegistoGrauProcessRules INSTANCE = new PedidoRegistoGrauProcessRules();

	public static PedidoRegistoGrauProcessRules getInstance() {
		return INSTANCE;
	}

	/**
	 * States are compared by id, so a state row loaded from the database matches the constant in
	 * EstadoRegistoGrau even though it is a different object.
	 */
	private static boolean isEstado(PedidoRegistoGrau pedidoRegistoGrau, TableEstadoRegistoGrau... estados) {
		return pedidoRegistoGrau != null && Arrays.stream(estados)
				.anyMatch(estado -> estado.getId().equals(pedidoRegistoGrau.getTableEstadoRegistoGrau().getId()));
	}

	/**
	 * A request can be created for a graduation with no request, or whose request was cancelled or invalidated.
	 */
	public boolean canCriarPedidoRegistoGrau(Graduacao graduacao) {
		// A FINALIZADO or pending request blocks creating another one; a null graduation is
		// refused.
		return graduacao != null && (graduacao.getPedidoRegistoGrau() == null
				|| isEstado(graduacao.getPedidoRegistoGrau(), EstadoRegistoGrau.CANCELADO, EstadoRegistoGrau.INVALIDO));
	}

	public boolean canCancelarPedidoRegistoGrau(PedidoRegistoGrau pedidoRegistoGrau) {
		// The same two pending states gate cancelling, updating and invalidating.
		return isEstado(pedidoRegistoGrau, EstadoRegistoGrau.PENDENTE_GRADUACAO, EstadoRegistoGrau.PENDENTE_NUMERO_GRAU);
	}

	public boolean canAtualizarPedidoRegistoGrau(PedidoRegistoGrau pedidoRegistoGrau) {
		return isEstado(pedidoRegistoGrau, EstadoRegistoGrau.PENDENTE_GRADUACAO, EstadoRegistoGrau.PENDENTE_NUMERO_GRAU);
	}

	public boolean canInvalidarPedidoRegistoGrau(PedidoRegistoGrau pedidoRegistoGrau) {
		return isEstado(pedidoRegistoGrau, EstadoRegistoGrau.PENDENTE_GRADUACAO, EstadoRegistoGrau.PENDENTE_NUMERO_GRAU);
	}

	public boolean canFinalizarPedidoRegistoGrau(PedidoRegistoGrau pedidoRegistoGrau) {
		// Only a request already waiting for its number can be finalised, so one still
		// PENDENTE_GRADUACAO must first be updated once the graduation has a date.
		return isEstado(pedidoRegistoGrau, EstadoRegistoGrau.PENDENTE_NUMERO_GRAU);
	}

	/**
	 * Writes the user's name to the person.
	 */
	public void atualizarPessoa(IDIFUser user, Pessoa pessoa) throws DataSetException {
		// The name is overwritten whatever the person held before, including a name the
		// integration job copied from the academic system.
		pessoa.setNome(user.getName());
		DIFIoCRegistry.getRegistry().getImplementation(IDeGreeService.class).getPessoaDataSet().update(pessoa);
	}

	/**
	 * Sends the graduation's degree number, over the configured SMTP server, in one message to each of the
	 * comma-separated addresses; with incluirDocs, the descriptions of the request's documents too.
	 *
	 * @return whether it was sent
	 */
	public boolean enviarEmailNumeroGrau(IDIFContext context, Graduacao graduacao, String assunto, String emails,
			Boolean incluirDocs) throws ConfigurationException {
		// Read anew on each call, so changed SMTP settings take effect on the next message.
		DeGreeRegistoGrauConfiguration configuration = DeGreeRegistoGrauConfiguration.getInstance();

		StringBuilder texto = new StringBuilder();
		texto.append("Nome: ").append(graduacao.getPessoa().getNome()).append('\n');
		texto.append("Grau: ").append(graduacao.getGrauCurso().getTableGrau().getDescricao()).append('\n');
		texto.append("Curso: ").append(graduacao.getGrauCurso().getCurso().getDescricao()).append('\n');
		texto.append("Instituição: ").append(graduacao.getGrauCurso().getCurso().getInstituicao().getDescricao()).append('\n');
		texto.append("Número do grau: ").append(graduacao.getNumeroGrau()).append('\n');

		IDeGreeProcessor deGreeProcessor = DIFIoCRegistry.getRegistry().getImplementation(IDeGreeProcessor.class);
		// A null incluirDocs counts as false; documents are listed only when a processor is bound,
		// its documents are active and the graduation's request holds at least one document id.
		if (Boolean.TRUE.equals(incluirDocs) && deGreeProcessor != null && deGreeProcessor.isDocumentoActivos()
				&& graduacao.getPedidoRegistoGrau() != null
				&& StringUtils.isNotBlank(graduacao.getPedidoRegistoGrau().getPedidosDocumentosIds())) {
			texto.append("Documentos:\n");
			// The ids are split on ',' with no trimming; passing the bare template DOC_DESC makes
			// each value the document's description alone.
			for (String documento : deGreeProcessor.getEstadoConsultarPedidoDocumentoFimCurso(
					Arrays.asList(graduacao.getPedidoRegistoGrau().getPedidosDocumentosIds().split(",")), "DOC_DESC").values()) {
				texto.append(" - ").append(documento).append('\n');
			}
		}

		Properties properties = new Properties();
		// Only host and port are set on the session, from the configuration.
		properties.put("mail.smtp.host", configuration.getSmtpServer());
		properties.put("mail.smtp.port", configuration.getSmtpPort());
		Session session = Session.getInstance(properties);
		try {
			// Each address gets its own message, so the recipients never see one another; spaces
			// around an address are trimmed.
			for (String email : emails.split(",")) {
				MimeMessage message = new MimeMessage(session);
				message.setFrom(new InternetAddress(configuration.getMailFrom()));
				message.setRecipient(Message.RecipientType.TO, new InternetAddress(email.trim()));
				// Subject and body are both encoded in UTF-8, for the accented labels and names.
				message.setSubject(assunto, "UTF-8");
				message.setText(texto.toString(), "UTF-8");
				Transport.send(message);
			}
			// Reached only when every message was sent.
			return true;
		} catch (MessagingException e) {
			// A bad address or a failed send stops the loop: messages sent before it stay sent,
			// yet the method still answers false.
			DIFLogger.getLogger().error("E-mail do número de grau não enviado", e);
			return false;
		}
	}
}
