/*
 * JPA lookup entity for a graduate's situation, whose id is assigned by the caller through setId
 * rather than generated; TestHost.graduacao loads the row with id 1 for every graduation it
 * builds, and Relations gives query paths to ID and DESCRICAO.
 */
package pt.bratevex.degree.model.data;

import javax.persistence.Entity;
import javax.persistence.Id;

import pt.bratevex.utils.common.IBeanAttributes;

@Entity
public class TableSituacaoGraduado implements IBeanAttributes {

	@Id
	private Long id;

	private String descricao;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDescricao() {
		return descricao;
	}

	public void setDescricao(String descricao) {
		this.descricao = descricao;
	}

	public static Relations FK() {
		return new Relations(null);
	}

	// Dotted attribute paths from TableSituacaoGraduado: relations chain, upper-case methods name an attribute.
	public static class Relations extends AttributePath {

		Relations(String path) {
			super(path);
		}

		public String ID() {
			return path("id");
		}

		public String DESCRICAO() {
			return path("descricao");
		}
	}
}
