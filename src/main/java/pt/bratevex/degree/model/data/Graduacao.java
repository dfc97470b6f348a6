/*
 * Maps one person's graduation in one course-degree: the student code, date, grade and graduate
 * situation the integration job copies from the academic system, plus the degree number and
 * registration request that the registration flow manages. The integration job keeps one row per
 * person and course-degree and updates it on later records. Relations builds dotted query paths
 * from a graduation, as in Graduacao.FK().pessoa().ID(), which gives "pessoa.id".
 */
package pt.bratevex.degree.model.data;

import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import pt.bratevex.utils.common.IBeanAttributes;

@Entity
public class Graduacao implements IBeanAttributes {

	/**
	 * Null until the row is inserted; the integration job uses that to choose between insert and
	 * update.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	private String codigoEstudante;

	/**
	 * Only the date part is stored; finalisation takes the year from this date as copied onto the
	 * request.
	 */
	@Temporal(TemporalType.DATE)
	private Date dataGraduacao;

	/**
	 * Replaced on each integration record and copied onto the registration request by the flow.
	 */
	private BigDecimal notaGraduacao;

	/**
	 * Set only by finalisation, to the same text as the request's number; the integration job
	 * never overwrites it.
	 */
	private String numeroGrau;

	@ManyToOne
	private Pessoa pessoa;

	@ManyToOne
	private GrauCurso grauCurso;

	@ManyToOne
	private TableSituacaoGraduado tableSituacaoGraduado;

	/**
	 * The latest registration request, set when one is created; a cancelled or invalidated one
	 * stays linked until a new request replaces it.
	 */
	@ManyToOne
	private PedidoRegistoGrau pedidoRegistoGrau;

	public Long getId() {
		return id;
	}

	public String getCodigoEstudante() {
		return codigoEstudante;
	}

	public void setCodigoEstudante(String codigoEstudante) {
		this.codigoEstudante = codigoEstudante;
	}

	public Date getDataGraduacao() {
		return dataGraduacao;
	}

	public void setDataGraduacao(Date dataGraduacao) {
		this.dataGraduacao = dataGraduacao;
	}

	public BigDecimal getNotaGraduacao() {
		return notaGraduacao;
	}

	public void setNotaGraduacao(BigDecimal notaGraduacao) {
		this.notaGraduacao = notaGraduacao;
	}

	public String getNumeroGrau() {
		return numeroGrau;
	}

	public void setNumeroGrau(String numeroGrau) {
		this.numeroGrau = numeroGrau;
	}

	public Pessoa getPessoa() {
		return pessoa;
	}

	public void setPessoa(Pessoa pessoa) {
		this.pessoa = pessoa;
	}

	public GrauCurso getGrauCurso() {
		return grauCurso;
	}

	public void setGrauCurso(GrauCurso grauCurso) {
		this.grauCurso = grauCurso;
	}

	public TableSituacaoGraduado getTableSituacaoGraduado() {
		return tableSituacaoGraduado;
	}

	public void setTableSituacaoGraduado(TableSituacaoGraduado tableSituacaoGraduado) {
		this.tableSituacaoGraduado = tableSituacaoGraduado;
	}

	public PedidoRegistoGrau getPedidoRegistoGrau() {
		return pedidoRegistoGrau;
	}

	public void setPedidoRegistoGrau(PedidoRegistoGrau pedidoRegistoGrau) {
		this.pedidoRegistoGrau = pedidoRegistoGrau;
	}

	/**
	 * Starts with no path, so each chain begins at an attribute of Graduacao itself.
	 */
	public static Relations FK() {
		return new Relations(null);
	}

	// Dotted attribute paths from Graduacao: relations chain, upper-case methods name an attribute.
	public static class Relations extends AttributePath {

		Relations(String path) {
			super(path);
		}

		public Pessoa.Relations pessoa() {
			return new Pessoa.Relations(path("pessoa"));
		}

		public GrauCurso.Relations grauCurso() {
			return new GrauCurso.Relations(path("grauCurso"));
		}

		public TableSituacaoGraduado.Relations tableSituacaoGraduado() {
			return new TableSituacaoGraduado.Relations(path("tableSituacaoGraduado"));
		}

		/**
		 * Lets a query reach the request's attributes, giving paths under "pedidoRegistoGrau.".
		 */
		public PedidoRegistoGrau.Relations pedidoRegistoGrau() {
			return new PedidoRegistoGrau.Relations(path("pedidoRegistoGrau"));
		}

		public String ID() {
			return path("id");
		}

		public String CODIGOESTUDANTE() {
			return path("codigoEstudante");
		}
	}
}
