/*
 * Names the five states of a degree registration request as fixed TableEstadoRegistoGrau objects.
 * The rules compare states by id, so ids 1 to 5 here must match the seeded rows; the descriptions
 * are only labels.
 */
package pt.bratevex.degree.business.types;

import pt.bratevex.degree.model.data.TableEstadoRegistoGrau;

/**
 * The states of a degree registration request, as the seeded rows of {@link TableEstadoRegistoGrau}.
 */
public class EstadoRegistoGrau {

	public static final TableEstadoRegistoGrau PENDENTE_GRADUACAO = new TableEstadoRegistoGrau(1L, "Pendente de graduação");

	/**
	 * The only state from which a request can be finalised.
	 */
	public static final TableEstadoRegistoGrau PENDENTE_NUMERO_GRAU = new TableEstadoRegistoGrau(2L, "Pendente de número de grau");

	public static final TableEstadoRegistoGrau FINALIZADO = new TableEstadoRegistoGrau(3L, "Finalizado");

	/**
	 * CANCELADO and INVALIDO let a new request be created for the same graduation.
	 */
	public static final TableEstadoRegistoGrau CANCELADO = new TableEstadoRegistoGrau(4L, "Cancelado");

	public static final TableEstadoRegistoGrau INVALIDO = new TableEstadoRegistoGrau(5L, "Inválido");
}
