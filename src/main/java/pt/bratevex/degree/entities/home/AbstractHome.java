/*
 * Common base type for the home stages; it adds nothing to the shared stage fields.
 */
package pt.bratevex.degree.entities.home;

import pt.bratevex.degree.entities.util.AbstractDeGreeStage;

public abstract class AbstractHome extends AbstractDeGreeStage {
}
