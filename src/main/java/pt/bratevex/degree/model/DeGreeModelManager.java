package pt.bratevex.degree.model;

import pt.bratevex.dif.controller.interfaces.IModelManager;

/**
 * The degree model, as the framework knows it.
 */
public class DeGreeModelManager implements IModelManager {

	public static final String MODEL_ID = "degree";
}
