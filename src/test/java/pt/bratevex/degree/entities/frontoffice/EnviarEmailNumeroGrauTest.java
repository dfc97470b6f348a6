/*
 * Checks that sending a degree number by mail reaches each listed address as its own message and
 * that one invalid address stops the whole send. A subethamail SMTP server on a free loopback port
 * collects the messages, the application's mail settings are pointed at it through
 * TestHost.config, and the graduation gets its number by being created, updated and finalised
 * through PedidoRegistoGrauProcessFlow before the student posts the form.
 */
package pt.bratevex.degree.entities.frontoffice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.jupiter.api.Test;
import org.subethamail.smtp.server.SMTPServer;

import pt.bratevex.degree.TestHost;
import pt.bratevex.degree.TestHost.Browser;
import pt.bratevex.degree.business.jobs.ProcessarPedidoIntegracaoJob;
import pt.bratevex.degree.business.rules.PedidoRegistoGrauProcessFlow;
import pt.bratevex.degree.model.data.Graduacao;
import pt.bratevex.degree.model.data.PedidoRegistoGrau;

class EnviarEmailNumeroGrauTest {

	@Test
	void oneMessageReachesEachAddressAndAnInvalidAddressIsRefused() throws Exception {
		// The message handler runs on the SMTP server's threads while the test reads the list,
		// hence a thread-safe list.
		List<String> recebidas = new CopyOnWriteArrayList<String>();
		// Port 0 lets the system choose a free port, read back with getPortAllocated, and binding
		// to loopback keeps the server local.
		SMTPServer smtp = SMTPServer.port(0).bindAddress(java.net.InetAddress.getLoopbackAddress())
				.messageHandler((context, from, to, data) -> recebidas.add(to + "\n" + new String(data, StandardCharsets.UTF_8))).build();
		smtp.start();
		try {
			TestHost.config("degree", "RegistoGrau", "serverIPWhiteList=127.0.0.1", "smtpServer=127.0.0.1",
					"smtpPort=" + smtp.getPortAllocated(), "mailFrom=degree@localhost");
			PedidoRegistoGrauProcessFlow flow = PedidoRegistoGrauProcessFlow.getInstance();
			Graduacao graduacao = TestHost.graduacao(TestHost.instituicaoAluno("UNIV-A"), "1001", ProcessarPedidoIntegracaoJob.NAO_ASSOCIADO,
					"10-07-2024");
			PedidoRegistoGrau pedido = flow.finalizarPedidoRegistoGrau(
					flow.atualizarPedidoRegistoGrau(flow.criarPedidoRegistoGrau(graduacao).getValue()).getValue()).getValue();

			Browser aluno = new Browser().login("aluno");
			String enviar = "ajax?stage=RegistoGrauAluno&event=enviarMailForm";
			// One bad address in the list gets an empty answer and no message is sent, not even to
			// the valid address.
			assertEquals("", aluno.post(enviar, "graduacaoId", graduacao.getId().toString(), "email", "ana@x.pt, nao-e-endereco").body());
			assertEquals(0, recebidas.size());
			assertEquals("success", aluno.post(enviar, "graduacaoId", graduacao.getId().toString(), "email", "ana@x.pt, rh@y.pt",
					"incluirDocs", "true").body());
			assertEquals(2, recebidas.size());
			// Each address gets its own message, in the order written, and the body contains the
			// degree number.
			assertTrue(recebidas.get(0).startsWith("ana@x.pt") && recebidas.get(1).startsWith("rh@y.pt"));
			assertTrue(recebidas.get(1).contains(pedido.getNumeroGrau()), recebidas.get(1));
		} finally {
			// Stopping the server and resetting the whitelist run even when an assertion fails.
			smtp.stop();
			TestHost.config("degree", "RegistoGrau", "serverIPWhiteList=127.0.0.1");
		}
	}
}
