/*
 * JPA entity for a person, with a name, a code and a user id, tied to one Instituicao. Relations
 * builds query paths from FK(), such as Pessoa.FK().instituicao().ID() to filter people by
 * institution.
 */
package pt.bratevex.degree.model.data;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;

import pt.bratevex.utils.common.IBeanAttributes;

@Entity
public class Pessoa implements IBeanAttributes {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	private String nome;

	/**
	 * Nothing here makes it unique; TestHost.graduacao looks a person up by this code together
	 * with the institution's id.
	 */
	private String codigoRemoto;

	/**
	 * After an integration import the job test expects ProcessarPedidoIntegracaoJob.NAO_ASSOCIADO
	 * here.
	 */
	private String utilizadorId;

	@ManyToOne
	private Instituicao instituicao;

	public Long getId() {
		return id;
	}

	public String getNome() {
		return nome;
	}

	public void setNome(String nome) {
		this.nome = nome;
	}

	public String getCodigoRemoto() {
		return codigoRemoto;
	}

	public void setCodigoRemoto(String codigoRemoto) {
		this.codigoRemoto = codigoRemoto;
	}

	public String getUtilizadorId() {
		return utilizadorId;
	}

	public void setUtilizadorId(String utilizadorId) {
		this.utilizadorId = utilizadorId;
	}

	public Instituicao getInstituicao() {
		return instituicao;
	}

	public void setInstituicao(Instituicao instituicao) {
		this.instituicao = instituicao;
	}

	public static Relations FK() {
		return new Relations(null);
	}

	// Dotted attribute paths from Pessoa: relations chain, upper-case methods name an attribute.
	public static class Relations extends AttributePath {

		Relations(String path) {
			super(path);
		}

		public Instituicao.Relations instituicao() {
			return new Instituicao.Relations(path("instituicao"));
		}

		public String ID() {
			return path("id");
		}

		public String NOME() {
			return path("nome");
		}
	}
}
