/*
 * Maps a course of an institution; the integration job matches it by its remote code within its
 * institution and creates it from an academic record when missing. Its Relations build dotted
 * paths for queries that start from a course.
 */
package pt.bratevex.degree.model.data;

import java.util.Set;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;

import pt.bratevex.utils.common.IBeanAttributes;

@Entity
public class Curso implements IBeanAttributes {

	/**
	 * Assigned by the database on insert, so a course built from a record has no id until it is
	 * stored.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	private String descricao;

	private String abreviatura;

	private String codigoRemoto;

	/**
	 * The course's institution; the integration job sets it before inserting a new course.
	 */
	@ManyToOne
	private Instituicao instituicao;

	/**
	 * The course-degree side owns this link through its curso field; the set here is not what
	 * writes it.
	 */
	@OneToMany(mappedBy = "curso")
	private Set<GrauCurso> grauCursos;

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

	public Instituicao getInstituicao() {
		return instituicao;
	}

	public void setInstituicao(Instituicao instituicao) {
		this.instituicao = instituicao;
	}

	/**
	 * Starts with no path, so the first attribute has no leading dot:
	 * Curso.FK().instituicao().ID() gives "instituicao.id".
	 */
	public static Relations FK() {
		return new Relations(null);
	}

	// Dotted attribute paths from Curso: relations chain, upper-case methods name an attribute.
	public static class Relations extends AttributePath {

		Relations(String path) {
			super(path);
		}

		public Instituicao.Relations instituicao() {
			return new Instituicao.Relations(path("instituicao"));
		}

		public GrauCurso.Relations grauCursos() {
			return new GrauCurso.Relations(path("grauCursos"));
		}

		public String ID() {
			return path("id");
		}

		public String CODIGOREMOTO() {
			return path("codigoRemoto");
		}

		public String DESCRICAO() {
			return path("descricao");
		}
	}
}
