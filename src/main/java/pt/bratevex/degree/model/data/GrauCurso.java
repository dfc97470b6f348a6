/*
 * JPA entity that ties one Curso to one TableGrau with a cycle number; Graduacao rows refer to it,
 * and the graduacaos set is the inverse side of that link. Its nested Relations builds attribute
 * paths for queries, starting at FK() and following curso, tableGrau or graduacaos into the other
 * entities' Relations classes.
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
public class GrauCurso implements IBeanAttributes {

	/**
	 * Assigned by the database identity column on insert; with no setter, it stays null until the
	 * row is stored.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	private String codigoRemoto;

	private Long ciclo;

	@ManyToOne
	private Curso curso;

	@ManyToOne
	private TableGrau tableGrau;

	/**
	 * Inverse side: the grauCurso field of Graduacao holds the foreign key, so changes made only
	 * to this set are not written.
	 */
	@OneToMany(mappedBy = "grauCurso")
	private Set<Graduacao> graduacaos;

	public Long getId() {
		return id;
	}

	public String getCodigoRemoto() {
		return codigoRemoto;
	}

	public void setCodigoRemoto(String codigoRemoto) {
		this.codigoRemoto = codigoRemoto;
	}

	public Long getCiclo() {
		return ciclo;
	}

	public void setCiclo(Long ciclo) {
		this.ciclo = ciclo;
	}

	public Curso getCurso() {
		return curso;
	}

	public void setCurso(Curso curso) {
		this.curso = curso;
	}

	public TableGrau getTableGrau() {
		return tableGrau;
	}

	public void setTableGrau(TableGrau tableGrau) {
		this.tableGrau = tableGrau;
	}

	/**
	 * Starts a path chain at this entity with a null base path; for example GrauCurso.FK().curso()
	 * continues into Curso.Relations.
	 */
	public static Relations FK() {
		return new Relations(null);
	}

	// Dotted attribute paths from GrauCurso: relations chain, upper-case methods name an attribute.
	public static class Relations extends AttributePath {

		Relations(String path) {
			super(path);
		}

		public Curso.Relations curso() {
			return new Curso.Relations(path("curso"));
		}

		public TableGrau.Relations tableGrau() {
			return new TableGrau.Relations(path("tableGrau"));
		}

		public Graduacao.Relations graduacaos() {
			return new Graduacao.Relations(path("graduacaos"));
		}

		public String ID() {
			return path("id");
		}

		public String CICLO() {
			return path("ciclo");
		}
	}
}
