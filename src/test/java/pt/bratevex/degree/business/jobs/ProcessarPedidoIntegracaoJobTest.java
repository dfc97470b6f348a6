/*
 * Integration test of the job that processes integration requests: it queues requests for a
 * configured institution and for an unknown code, wakes every registered job, waits until each
 * request is processed, then checks the person and graduations read from the sample records file.
 * A repeat request then checks that a second import updates rather than adds.
 */
package pt.bratevex.degree.business.jobs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.Test;

import pt.bratevex.degree.TestHost;
import pt.bratevex.degree.model.IDeGreeService;
import pt.bratevex.degree.model.data.Graduacao;
import pt.bratevex.degree.model.data.Instituicao;
import pt.bratevex.degree.model.data.PedidoIntegracao;
import pt.bratevex.degree.model.data.Pessoa;
import pt.bratevex.dif.utils.jobs.DIFJobsManager;

class ProcessarPedidoIntegracaoJobTest {

	/**
	 * Inserts an unprocessed request dated now; the test then waits on its processado flag.
	 */
	private static PedidoIntegracao pedido(String instituicao, String pessoa) throws Exception {
		PedidoIntegracao pedido = new PedidoIntegracao();
		pedido.setCodigoRemotoInstituicao(instituicao);
		pedido.setCodigoRemotoPessoa(pessoa);
		pedido.setDataPedido(new Date());
		pedido.setProcessado(false);
		return TestHost.service().getPedidoIntegracaoDataSet().insert(pedido);
	}

	@Test
	void storesThePersonGraduationsAndSkipsAnUnknownInstitution() throws Exception {
		IDeGreeService service = TestHost.service();
		// A new institution per run, with a unique code, so its person and graduations are the
		// only ones found below.
		Instituicao instituicao = TestHost.instituicao(TestHost.unique("JOB"), null);
		TestHost.integrador(instituicao);
		PedidoIntegracao desconhecida = pedido(TestHost.unique("NONE"), "1001");
		PedidoIntegracao conhecida = pedido(instituicao.getCodigoRemoto(), "1001");
		// Wakes every registered job so processing starts without waiting for the jobs' own
		// timing.
		DIFJobsManager.getJobs().values().forEach(job -> job.wakeupWorker());
		TestHost.processado(desconhecida);
		TestHost.processado(conhecida);

		// The institution is new, so singleValue can only find the person the job imported.
		Pessoa pessoa = service.getPessoaDataSet().query().equals(Pessoa.FK().instituicao().ID(), instituicao.getId().toString())
				.singleValue();
		assertEquals("1001", pessoa.getCodigoRemoto());
		assertEquals("Ana Almeida", pessoa.getNome());
		assertEquals(ProcessarPedidoIntegracaoJob.NAO_ASSOCIADO, pessoa.getUtilizadorId());
		List<Graduacao> graduacoes = service.getGraduacaoDataSet().query()
				.equals(Graduacao.FK().pessoa().ID(), pessoa.getId().toString()).asList();
		assertEquals(2, graduacoes.size());
		Graduacao licenciatura = graduacoes.stream().filter(g -> "A2019001".equals(g.getCodigoEstudante())).findFirst().get();
		assertEquals("9001", licenciatura.getGrauCurso().getCurso().getCodigoRemoto());
		assertEquals(instituicao.getId(), licenciatura.getGrauCurso().getCurso().getInstituicao().getId());
		assertEquals("L", licenciatura.getGrauCurso().getTableGrau().getAbreviatura());
		assertEquals("Graduado", licenciatura.getTableSituacaoGraduado().getDescricao());
		// The request naming the unknown code must create no person under that code.
		assertEquals(0, service.getPessoaDataSet().query().equals("codigoRemoto", "1001")
				.equals(Pessoa.FK().instituicao().CODIGOREMOTO(), desconhecida.getCodigoRemotoInstituicao()).asList().size());

		// A second request of the same person updates, and adds nothing.
		PedidoIntegracao outro = pedido(instituicao.getCodigoRemoto(), "1001");
		DIFJobsManager.getJobs().values().forEach(job -> job.wakeupWorker());
		TestHost.processado(outro);
		// Still 2: the repeat import of person 1001 matched the existing graduations instead of
		// adding new ones.
		assertEquals(2, service.getGraduacaoDataSet().query().equals(Graduacao.FK().pessoa().ID(), pessoa.getId().toString()).asList().size());
	}
}
