/*
 * JPA entity for a queued integration request that refers to an institution and a person by their
 * codes as plain strings, not by entity references, so a request may name an institution that does
 * not exist. The integration job test inserts requests with processado false and polls that flag
 * until it turns true.
 */
package pt.bratevex.degree.model.data;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import pt.bratevex.utils.common.IBeanAttributes;

@Entity
public class PedidoIntegracao implements IBeanAttributes {

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Long id;

	private String codigoRemotoInstituicao;

	private String codigoRemotoPessoa;

	/**
	 * TIMESTAMP keeps both the date and the time of the request.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date dataPedido;

	private String origemPedido;

	/**
	 * A Boolean, so it can be null as well as true or false.
	 */
	private Boolean processado;

	public Long getId() {
		return id;
	}

	public String getCodigoRemotoInstituicao() {
		return codigoRemotoInstituicao;
	}

	public void setCodigoRemotoInstituicao(String codigoRemotoInstituicao) {
		this.codigoRemotoInstituicao = codigoRemotoInstituicao;
	}

	public String getCodigoRemotoPessoa() {
		return codigoRemotoPessoa;
	}

	public void setCodigoRemotoPessoa(String codigoRemotoPessoa) {
		this.codigoRemotoPessoa = codigoRemotoPessoa;
	}

	public Date getDataPedido() {
		return dataPedido;
	}

	public void setDataPedido(Date dataPedido) {
		this.dataPedido = dataPedido;
	}

	public String getOrigemPedido() {
		return origemPedido;
	}

	public void setOrigemPedido(String origemPedido) {
		this.origemPedido = origemPedido;
	}

	public Boolean getProcessado() {
		return processado;
	}

	public void setProcessado(Boolean processado) {
		this.processado = processado;
	}
}
