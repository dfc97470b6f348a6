/*
 * JPA entity for a request to register a graduation's degree: it points to the Graduacao, holds
 * its grade and date, and carries a state row and a graduate-situation row. The flow tests move it
 * through the states of TableEstadoRegistoGrau and expect numeroGrau to be filled at finalisation.
 * Relations builds query paths from FK() into the three linked entities, plus the
 * pedidosDocumentosIds attribute.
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
public class PedidoRegistoGrau implements IBeanAttributes {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	/**
	 * DATE keeps only the day, so a time of day set here is not stored.
	 */
	@Temporal(TemporalType.DATE)
	private Date dataGraduacao;

	/**
	 * BigDecimal equality counts scale, so grades are compared with compareTo, as the flow test
	 * does.
	 */
	private BigDecimal notaGraduacao;

	/**
	 * Stays null until the request is finalised; the flow test expects the institution's
	 * abbreviation, the graduation year and this request's id, for example FU3-2023-42.
	 */
	private String numeroGrau;

	private String pedidosDocumentosIds;

	@ManyToOne
	private Graduacao graduacao;

	/**
	 * The current state; the rules test shows that every allowed action is decided from this
	 * state's id.
	 */
	@ManyToOne
	private TableEstadoRegistoGrau tableEstadoRegistoGrau;

	@ManyToOne
	private TableSituacaoGraduado tableSituacaoGraduado;

	public Long getId() {
		return id;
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

	public String getPedidosDocumentosIds() {
		return pedidosDocumentosIds;
	}

	public void setPedidosDocumentosIds(String pedidosDocumentosIds) {
		this.pedidosDocumentosIds = pedidosDocumentosIds;
	}

	public Graduacao getGraduacao() {
		return graduacao;
	}

	public void setGraduacao(Graduacao graduacao) {
		this.graduacao = graduacao;
	}

	public TableEstadoRegistoGrau getTableEstadoRegistoGrau() {
		return tableEstadoRegistoGrau;
	}

	public void setTableEstadoRegistoGrau(TableEstadoRegistoGrau tableEstadoRegistoGrau) {
		this.tableEstadoRegistoGrau = tableEstadoRegistoGrau;
	}

	public TableSituacaoGraduado getTableSituacaoGraduado() {
		return tableSituacaoGraduado;
	}

	public void setTableSituacaoGraduado(TableSituacaoGraduado tableSituacaoGraduado) {
		this.tableSituacaoGraduado = tableSituacaoGraduado;
	}

	public static Relations FK() {
		return new Relations(null);
	}

	// Dotted attribute paths from PedidoRegistoGrau: relations chain, upper-case methods name an attribute.
	public static class Relations extends AttributePath {

		Relations(String path) {
			super(path);
		}

		public Graduacao.Relations graduacao() {
			return new Graduacao.Relations(path("graduacao"));
		}

		public TableEstadoRegistoGrau.Relations tableEstadoRegistoGrau() {
			return new TableEstadoRegistoGrau.Relations(path("tableEstadoRegistoGrau"));
		}

		public TableSituacaoGraduado.Relations tableSituacaoGraduado() {
			return new TableSituacaoGraduado.Relations(path("tableSituacaoGraduado"));
		}

		public String PEDIDOSDOCUMENTOSIDS() {
			return path("pedidosDocumentosIds");
		}
	}
}
