/*
 * Resolves the Pessoa record for the current session user and caches it in the session. The lookup
 * tries institution plus user ID, then institution plus a remote code, and inserts a new record if
 * neither matches. After that, the process rules' person update runs once per session.
 */
package pt.bratevex.dif.dem.annotations.degree.users;

import pt.bratevex.degree.business.integration.pessoa.IDeGreeProcessor;
import pt.bratevex.degree.business.rules.PedidoRegistoGrauProcessRules;
import pt.bratevex.degree.model.data.Instituicao;
import pt.bratevex.degree.model.data.Pessoa;
import pt.bratevex.dif.controller.interfaces.IDIFContext;
import pt.bratevex.dif.ioc.DIFIoCRegistry;
import pt.bratevex.dif.model.dataset.DataSetException;
import pt.bratevex.dif.model.dataset.JoinType;
import pt.bratevex.dif.model.dataset.Query;
import pt.bratevex.utils.common.StringUtils;

public class DeGreeUser extends AbstractEventUser {

	/**
	 * Session flag marking that atualizarPessoa has already run in this session.
	 */
	public final String PESSOA_ATUALIZADA_SESSION_ID = "pessoaAtualizadaSessionID";
	public final String PESSOA_SESSION_ID = "pessoaSessionID";

	public DeGreeUser() {
		super(null);
	}

	public DeGreeUser(IDIFContext context) {
		super(context);
	}

	/**
	 * Needs a context with a session, since the first session read sits outside the try. Any later
	 * exception is printed and swallowed, so the caller gets whatever pessoa held at that point,
	 * possibly null.
	 */
	public Pessoa getPessoa(){
		Pessoa pessoa = (Pessoa) getSession().getAttribute(PESSOA_SESSION_ID);
		try{

			if( pessoa == null){

				IDeGreeProcessor deGreeProcessor = DIFIoCRegistry.getRegistry().getImplementation(IDeGreeProcessor.class);
				Instituicao instituicao = deGreeProcessor.getInstituicaoPessoa(getContext());

				String codigoRemotoPessoa = null;

				Query<Pessoa> queryPessoa = getDeGreeServiceInstance().getPessoaDataSet().query();
				queryPessoa.addJoin(Pessoa.FK().instituicao(), JoinType.NORMAL);
				queryPessoa.equals(Pessoa.FK().instituicao().ID(), instituicao.getId().toString());
				queryPessoa.equals("utilizadorId", getSession().getUser().getID());
				pessoa = queryPessoa.singleValue(); 					

				// Fallback match by the remote code from the processor; if the first query
				// matched, codigoRemotoPessoa stays null.
				if( pessoa == null){
					codigoRemotoPessoa = deGreeProcessor.getCodigoRemotoPessoa(instituicao, getContext());

					queryPessoa = getDeGreeServiceInstance().getPessoaDataSet().query();
					queryPessoa.addJoin(Pessoa.FK().instituicao(), JoinType.NORMAL);
					queryPessoa.equals(Pessoa.FK().instituicao().ID(), instituicao.getId().toString());
					queryPessoa.equals("codigoRemoto", codigoRemotoPessoa);
					pessoa = queryPessoa.singleValue(); 					
				}

				// Neither query matched: the new record takes the institution, the remote code
				// (null only if the processor returned null) and the session user's name and ID.
				if( pessoa == null){
					pessoa = new Pessoa();

					pessoa.setInstituicao(instituicao); 

					pessoa.setCodigoRemoto(codigoRemotoPessoa);

					pessoa.setNome(getSession().getUser().getName());
					pessoa.setUtilizadorId(getSession().getUser().getID());

					pessoa = getDeGreeServiceInstance().getPessoaDataSet().insert(pessoa);
					// Reloads by id so the returned object carries its joined institution, like
					// the query results.
					pessoa = this.getPessoa(pessoa.getId());
				}
				else{

					// A matched record with a blank user ID or the «nao_associado» marker is
					// claimed by the current user.
					if(StringUtils.isBlank(pessoa.getUtilizadorId()) || 
							"«nao_associado»".equalsIgnoreCase(pessoa.getUtilizadorId())){

						pessoa.setUtilizadorId(getSession().getUser().getID());

						pessoa = getDeGreeServiceInstance().getPessoaDataSet().update(pessoa);
						pessoa = this.getPessoa(pessoa.getId());
					}
				}

				getSession().addAttribute(PESSOA_SESSION_ID, pessoa);
			}

			// Also runs on cached pessoa. The flag is set only after atualizarPessoa returns, so
			// if that call throws, it is retried on the next call.
			Boolean pessoaAtualizada = (Boolean) getSession().getAttribute(PESSOA_ATUALIZADA_SESSION_ID);
			if( pessoaAtualizada == null || !pessoaAtualizada){
				PedidoRegistoGrauProcessRules.getInstance().atualizarPessoa(getSession().getUser(), pessoa);
				getSession().addAttribute(PESSOA_ATUALIZADA_SESSION_ID,true);
			}
		} catch(Exception e){
			e.printStackTrace();
		}
		return pessoa;
	}

	/**
	 * Primary-key lookup with the institution joined; returns null when no row matches.
	 */
	private Pessoa getPessoa(Long pessoaID)
			throws DataSetException {

		Query<Pessoa> queryPessoa = getDeGreeServiceInstance().getPessoaDataSet().query();
		queryPessoa.addJoin(Pessoa.FK().instituicao(), JoinType.NORMAL);
		queryPessoa.equals("id", pessoaID.toString());
		return queryPessoa.singleValue();
	}

	/**
	 * Each call gives a fresh user bound to the supplied context.
	 */
	@Override
	public Object newUser(IDIFContext context) {
		return new DeGreeUser(context);
	}

}
