/*
 * JPA entity for an institution with a description, an abbreviation and three external
 * identifiers, referred to by Pessoa. Its Relations builds query paths from FK(), ending in the
 * ID, DESCRICAO, ABREVIATURA or CODIGOREMOTO attribute.
 */
package pt.bratevex.degree.model.data;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;

import pt.bratevex.utils.common.IBeanAttributes;

@Entity
public class Instituicao implements IBeanAttributes {

	/**
	 * Generated by the database identity column on insert.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	private String descricao;

	private String abreviatura;

	private String codigoRemoto;

	/**
	 * TestHost.instituicaoAluno finds an institution by this value with an equality query and
	 * singleValue, so lookups expect at most one row per value.
	 */
	private String idAutenticacao;

	/**
	 * Names the academic integrator; TestHost.integrador stores it and writes that integrator's
	 * settings under a section ending in this institution's id.
	 */
	private String idIntegradorAcademico;

	public Long getId() {
		return id;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public String getAbreviatura() {
		return abreviatura;
	}

	public void setAbreviatura(String abreviatura) {
		this.abreviatura = abreviatura;
	}

	public String getCodigoRemoto() {
		return codigoRemoto;
	}

	public void setCodigoRemoto(String codigoRemoto) {
		this.codigoRemoto = codigoRemoto;
	}

	public String getIdAutenticacao() {
		return idAutenticacao;
	}

	public void setIdAutenticacao(String idAutenticacao) {
		this.idAutenticacao = idAutenticacao;
	}

	public String getIdIntegradorAcademico() {
		return idIntegradorAcademico;
	}

	public void setIdIntegradorAcademico(String idIntegradorAcademico) {
		this.idIntegradorAcademico = idIntegradorAcademico;
	}

	public static Relations FK() {
		return new Relations(null);
	}

	// Dotted attribute paths from Instituicao: relations chain, upper-case methods name an attribute.
	public static class Relations extends AttributePath {

		/**
		 * Package-private, so chains reach it through FK() or through
		 * Pessoa.Relations.instituicao().
		 */
		Relations(String path) {
			super(path);
		}

		public String ID() {
			return path("id");
		}

		public String DESCRICAO() {
			return path("descricao");
		}

		public String ABREVIATURA() {
			return path("abreviatura");
		}

		public String CODIGOREMOTO() {
			return path("codigoRemoto");
		}
	}
}
